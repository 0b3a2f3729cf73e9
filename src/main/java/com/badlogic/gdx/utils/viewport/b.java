package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/** Manages a {@link com.badlogic.gdx.graphics.a} camera together with its world size and screen area. */
public abstract class b {
   /**
    * This field is null until k is called. b, c, d and n all need it set.
    */
   private com.badlogic.gdx.graphics.Camera a;
   private float b, c;
   private int d, e;
   private int f, g_3;
   /**
    * One scratch vector reused by n, so concurrent calls to n would overwrite each other's values.
    */
   private final Vector3 h = new Vector3();

   abstract public void o (int screenWidth, int screenHeight, boolean centerCamera);

   /** Calls {@link #b(boolean)} with false. */
   public void a () {
      // Never recentres the camera, so it keeps its current position.
      b(false);
   }

   /**
    * Applies the viewport to the camera and sets the glViewport.
    *
    * @param centerCamera If true, the camera position is set to the center of the world.
    */
   public void b (boolean centerCamera) {
      HdpiUtils.b(d, e, f, g_3);
      com.badlogic.gdx.graphics.Camera camera = a;
      // The world size goes onto the camera before camera.d() runs, so that call sees the new
      // values.
      camera.viewportWidth = b;
      camera.viewportHeight = c;
      // Centring puts the camera at half the world width and height.
      if (centerCamera) camera.position.l(b / 2, c / 2, 0);
      camera.d();
   }

   /** Calculates a scissor rectangle from the screen viewport, the camera and the batch transform. */
   public void c (Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
      // Uses the screen area from the last l call. Before that call, all four values are 0.
      ScissorStack.a(a, d, e, f, g_3, batchTransform, area, scissor);
   }

   public com.badlogic.gdx.graphics.Camera d () {
      return a;
   }

   /** Returns the height of the screen viewport. */
   public int e () {
      return g_3;
   }

   /** Returns the width of the screen viewport. */
   public int f () {
      return f;
   }

   /** Returns the left gutter (x=0) of the screen viewport. */
   public int g () {
      return d;
   }

   /** Returns the bottom gutter (y=0) of the screen viewport. */
   public int h () {
      return e;
   }

   /** Returns the height of the world viewport. */
   public float i () {
      return c;
   }

   /** Returns the width of the world viewport. */
   public float j () {
      return b;
   }

   public void k (com.badlogic.gdx.graphics.Camera camera) {
      a = camera;
   }

   /**
    * Sets the viewport's boundaries in screen coordinates.
    */
   public void l (int screenX, int screenY, int screenWidth, int screenHeight) {
      // These values are kept until the next call. Both b and c read them.
      this.d = screenX;
      this.e = screenY;
      this.f = screenWidth;
      this.g_3 = screenHeight;
   }

   /** Sets the viewport's world width and world height. */
   public void m (float worldWidth, float worldHeight) {
      this.b = worldWidth;
      this.c = worldHeight;
   }

   /**
    * Transforms the specified screen coordinates to world coordinates.
    *
    * @return The vector that was passed in, transformed to world coordinates.
    */
   public Vector2 n (Vector2 screenCoords) {
      // The argument is overwritten with the world result, so the caller's vector changes.
      h.l(screenCoords.x, screenCoords.y, 1);
      a.c(h, d, e, f, g_3);
      screenCoords.f(h.x, h.y);
      return screenCoords;
   }
}
