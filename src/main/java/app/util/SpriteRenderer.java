/*
 * Static helpers that draw a texture region using an actor's position, origin, scale, rotation and
 * alpha-scaled color, and that put the batch color back afterward. saveBlend and restoreBlend
 * share static fields, so they must be called as a non-nested pair around drawing that needs their
 * fixed blend function.
 */
package app.util;

import app.color.Color;
import app.render.RenderBatch;
import app.scene.Actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 精灵渲染工具类
 */
public class SpriteRenderer {
	/**
	 * Written by saveBlend and read back by restoreBlend; a second saveBlend before restoring
	 * overwrites them.
	 */
	static int blendSrc;
	static int blendDst;
	static boolean blendEnabled;
	private static final Color tempColor = new Color();

	/**
	 * Ends the batch only when saveBlend had to begin it, which returns the batch to the drawing
	 * state it had before.
	 */
	public static void restoreBlend(RenderBatch batch) {
		if (!blendEnabled) {
			batch.end();
		}
		batch.setBlendFunction(blendSrc, blendDst);
	}

	public static void saveBlend(RenderBatch batch) {
		blendEnabled = batch.isDrawing();
		blendSrc = batch.getBlendSrcFunc();
		blendDst = batch.getBlendDstFunc();
		if (!blendEnabled) {
			batch.begin();
		}

		batch.setBlendFunction(770, 1);
	}

	/**
	 * Here srcX, srcY, srcWidth and srcHeight are destination values, and offset is the fraction
	 * of the height that is kept. Example: with region height 100 and offset 0.25, the source
	 * starts 75 rows into the region and is 25 rows tall, and the destination height becomes
	 * srcHeight times 0.25.
	 */
	public static void drawScaled(
			RenderBatch batch,
			float parentAlpha,
			TextureRegion region,
			Actor actor,
			float srcX, float srcY,
			float srcWidth, float srcHeight, float offset) {

		drawRegion(batch, parentAlpha, region, actor, srcX, srcY, srcWidth, srcHeight * offset,
				region.getRegionX(), region.getRegionY() + (int)(region.getRegionHeight() * (1 - offset)),
				region.getRegionWidth(), (int)(region.getRegionHeight() * offset)
		);
	}

	/**
	 * 在 Actor 周围按给定边距绘制区域
	 */
	public static void drawPadded(
			RenderBatch batch,
			float parentAlpha,
			TextureRegion region,
			Actor actor,
			float[] margins) {

		// The batch color is copied because tempColor is shared and reused, and the copy is what
		// gets restored at the end.
		Color originalColor = new Color(batch.getColor());
		Color oc = actor.getColor();
		// Example: actor alpha 0.5 under parentAlpha 0.8 is drawn at 0.4.
		tempColor.set(oc.r, oc.g, oc.b, oc.a * parentAlpha);

		batch.setColor(tempColor);
		// Margins are read as left, right, bottom, top. Example: width 100 with margins 10 and 20
		// draws 130 wide, starting 10 to the left of the actor.
		batch.draw(
				region,
				actor.getX() - margins[0],
				actor.getY() - margins[2],
				actor.getOriginX(),
				actor.getOriginY(),
				actor.getWidth() + margins[0] + margins[1],
				actor.getHeight() + margins[2] + margins[3],
				actor.getScaleX(),
				actor.getScaleY(),
				actor.getRotation()
		);
		batch.setColor(originalColor);
	}

	/**
	 * 在 Actor 中居中绘制区域
	 */
	public static void drawCentered(
			RenderBatch batch,
			float parentAlpha,
			TextureRegion region,
			Actor actor) {

		Color originalColor = new Color(batch.getColor());
		Color oc = actor.getColor();
		tempColor.set(oc.r, oc.g, oc.b, oc.a * parentAlpha);

		// The region size is an int, so its half is truncated. Example: actor width 100 and region
		// width 31 give an offset of 50 - 15 = 35.
		float x = actor.getWidth() / 2 - region.getRegionWidth() / 2;
		float y = actor.getHeight() / 2 - region.getRegionHeight() / 2;

		batch.setColor(tempColor);
		batch.draw(
				region,
				actor.getX() + x,
				actor.getY() + y,
				actor.getOriginX(),
				actor.getOriginY(),
				region.getRegionWidth(),
				region.getRegionHeight(),
				actor.getScaleX(),
				actor.getScaleY(),
				actor.getRotation()
		);
		batch.setColor(originalColor);
	}

	public static void drawRegion(
			RenderBatch batch,
			float parentAlpha,
			TextureRegion region,
			Actor actor,
			float x,
			float y,
			float width,
			float height,
			int srcX, int srcY, int srcWidth, int srcHeight) {

		Color originalColor = new Color(batch.getColor());
		Color oc = actor.getColor();
		tempColor.set(oc.r, oc.g, oc.b, oc.a * parentAlpha);
		batch.setColor(tempColor);
		batch.drawSprite(region.getTexture(), x, y, actor.getOriginX(), actor.getOriginY(), width,
				height, actor.getScaleX(), actor.getScaleY(), actor.getRotation(), srcX, srcY, srcWidth, srcHeight, false, false);

		batch.setColor(originalColor);
	}
}
