/*
 * Declares the drawing contract used by render code. It brackets drawing with begin and end,
 * offers draw calls for texture regions, texture parts, sprites with source rectangles and flips,
 * and raw vertex arrays, and exposes state for tint color, blending, shader, and projection and
 * transform matrices. It also extends Walker. Only the method signatures are given here; how
 * batching, flushing and release behave is left to the implementing classes.
 */
package app.render;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import app.core.Color;
import app.core.Texture;

import app.common.Walker;

public interface RenderBatch extends Walker {
   Matrix4 getTransformMatrix();

   void setShader(ShaderProgram shader);

   Matrix4 getProjectionMatrix();

   void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation);

   boolean isDrawing();

   ShaderProgram getShader();

   int getBlendSrcFunc();

   void drawSprite(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY);

   int getBlendDstFunc();

   void setTransformMatrix(Matrix4 transform);

   void begin();

   void end();

   void setColorRgba(float red, float green, float blue, float alpha);

   void drawVertices(Texture texture, float[] vertices, int offset, int count);

   void flush();

   void enableBlending();

   void setProjectionMatrix(Matrix4 projection);

   void setBlendFunction(int srcFunc, int dstFunc);

   void drawTexture(TextureRegion region, float x, float y, float width, float height);

   void release();

   void drawTexturePart(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2);

   Color getColor();

   void setColor(Color color);
}
