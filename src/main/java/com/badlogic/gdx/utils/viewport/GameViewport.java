/*
 * Fits the minimum world into the screen, then grows the world along the axis that has spare room,
 * up to the max size when that is positive. The constructors keep their own copies of the four
 * sizes for update. update sets the world size and centred screen bounds before calling apply.
 */
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class GameViewport extends ExtendViewport {
   private float minWorldWidth, minWorldHeight;
   private float maxWorldWidth, maxWorldHeight;

   /** Creates a new viewport using a new {@link j}. */
   public GameViewport (float minWorldWidth, float minWorldHeight) {
      // Max sizes of 0 leave the growth uncapped.
      this(minWorldWidth, minWorldHeight, 0, 0, new OrthographicCamera());
   }

   @Override
   public void update (int screenWidth, int screenHeight, boolean centerCamera) {
      float worldWidth = minWorldWidth;
      float worldHeight = minWorldHeight;

      Vector2 scaled = Scaling.fit.a(worldWidth, worldHeight, screenWidth, screenHeight);
      int viewportWidth = Math.round(scaled.x);
      int viewportHeight = Math.round(scaled.y);

      // Extend in the short direction.
      if (viewportWidth < screenWidth) {
         float toViewportSpace = viewportHeight / worldHeight;
         float toWorldSpace = worldHeight / viewportHeight;
         float lengthen = (screenWidth - viewportWidth) * toWorldSpace;
         if (maxWorldWidth > 0) lengthen = Math.min(lengthen, maxWorldWidth - minWorldWidth);
         worldWidth += lengthen;
         viewportWidth += Math.round(lengthen * toViewportSpace);
      } else if (viewportHeight < screenHeight) {
         float toViewportSpace = viewportWidth / worldWidth;
         float toWorldSpace = worldWidth / viewportWidth;
         // Example: min 480×800 on a 1080×1920 screen, with scaled at 1080×1800, gives 2.25 screen
         // pixels per world unit and a lengthen of about 53.3. The world becomes 480×853.3 and the
         // viewport 1080×1920.
         float lengthen = (screenHeight - viewportHeight) * toWorldSpace;
         // With maxWorldHeight 840 the growth stops at 40, the viewport becomes 1890 high and the
         // bounds start at y = 15.
         if (maxWorldHeight > 0) lengthen = Math.min(lengthen, maxWorldHeight - minWorldHeight);
         worldHeight += lengthen;
         viewportHeight += Math.round(lengthen * toViewportSpace);
      }

      setWorldSize(worldWidth, worldHeight);
      setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

      apply(centerCamera);
   }

   public GameViewport (float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight, com.badlogic.gdx.graphics.Camera camera) {
      super(minWorldWidth, minWorldHeight, maxWorldWidth, maxWorldHeight, camera);
      this.minWorldWidth = minWorldWidth;
      this.minWorldHeight = minWorldHeight;
      this.maxWorldWidth = maxWorldWidth;
      this.maxWorldHeight = maxWorldHeight;
      // The camera must be stored here, because update and every Viewport method read it.
      setCamera(camera);
   }
}
