package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/** Manages a {@link com.badlogic.gdx.graphics.a} camera together with its world size and screen area. */
public abstract class BaseViewport {
   /**
    * This field is null until setCamera is called. apply, calculateScissors, getCamera and unproject
    * all need it set.
    */
   private com.badlogic.gdx.graphics.Camera camera;
   private float worldWidth, worldHeight;
   private int screenX, screenY;
   private int screenWidth, screenHeight;
   /**
    * One scratch vector reused by unproject, so concurrent calls to it would overwrite each other's values.
    */
   private final Vector3 tmp = new Vector3();

   abstract public void update (int screenWidth, int screenHeight, boolean centerCamera);

   /** Calls {@link #apply(boolean)} with false. */
   public void apply () {
      // Never recentres the camera, so it keeps its current position.
      apply(false);
   }

   /**
    * Applies the viewport to the camera and sets the glViewport.
    *
    * @param centerCamera If true, the camera position is set to the center of the world.
    */
   public void apply (boolean centerCamera) {
      HdpiUtils.b(screenX, screenY, screenWidth, screenHeight);
      com.badlogic.gdx.graphics.Camera camera = this.camera;
      // The world size goes onto the camera before camera.d() runs, so that call sees the new
      // values.
      camera.viewportWidth = worldWidth;
      camera.viewportHeight = worldHeight;
      // Centring puts the camera at half the world width and height.
      if (centerCamera) camera.position.l(worldWidth / 2, worldHeight / 2, 0);
      camera.d();
   }

   /** Calculates a scissor rectangle from the screen viewport, the camera and the batch transform. */
   public void calculateScissors (Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
      // Uses the screen area from the last setScreenBounds call. Before that call, all four values are 0.
      ScissorStack.a(camera, screenX, screenY, screenWidth, screenHeight, batchTransform, area, scissor);
   }

   public com.badlogic.gdx.graphics.Camera getCamera () {
      return camera;
   }

   /** Returns the height of the screen viewport. */
   public int getScreenHeight () {
      return screenHeight;
   }

   /** Returns the width of the screen viewport. */
   public int getScreenWidth () {
      return screenWidth;
   }

   /** Returns the left gutter (x=0) of the screen viewport. */
   public int getScreenX () {
      return screenX;
   }

   /** Returns the bottom gutter (y=0) of the screen viewport. */
   public int getScreenY () {
      return screenY;
   }

   /** Returns the height of the world viewport. */
   public float getWorldHeight () {
      return worldHeight;
   }

   /** Returns the width of the world viewport. */
   public float getWorldWidth () {
      return worldWidth;
   }

   public void setCamera (com.badlogic.gdx.graphics.Camera camera) {
      this.camera = camera;
   }

   /**
    * Sets the viewport's boundaries in screen coordinates.
    */
   public void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
      // These values are kept until the next call. Both apply and calculateScissors read them.
      this.screenX = screenX;
      this.screenY = screenY;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
   }

   /** Sets the viewport's world width and world height. */
   public void setWorldSize (float worldWidth, float worldHeight) {
      this.worldWidth = worldWidth;
      this.worldHeight = worldHeight;
   }

   /**
    * Transforms the specified screen coordinates to world coordinates.
    *
    * @return The vector that was passed in, transformed to world coordinates.
    */
   public Vector2 unproject (Vector2 screenCoords) {
      // The argument is overwritten with the world result, so the caller's vector changes.
      tmp.l(screenCoords.x, screenCoords.y, 1);
      camera.c(tmp, screenX, screenY, screenWidth, screenHeight);
      screenCoords.f(tmp.x, tmp.y);
      return screenCoords;
   }
}
