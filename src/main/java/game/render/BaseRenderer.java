/*
 * Draws a LevelMap's layers through a SpriteBatcher, multiplying map coordinates by a fixed scale.
 * updateBounds loads the camera's combined matrix and recomputes viewRect, the visible area, which
 * the culling tests read, so it should run before render. render wraps one batch begin/end around
 * a recursive walk of the layers: image layers go to renderSprite, tile layers to renderTile (left
 * to subclasses), and any other layer's objects to visitItem, which draws nothing here. The shared
 * vertices array holds one quad and is overwritten for every draw.
 */
package game.render;

import drawing.SpriteBatcher;

import geom.Rect;

import graphics.Camera2D;
import graphics.RgbaColor;

import maplayers.Layer;
import maplayers.LayerGroup;
import maplayers.LayerList;
import maplayers.LayerObject;

import maps.ImageLayer;
import maps.LayerRenderer;
import maps.LevelMap;
import maps.TileLayer;

import maptiles.AnimatedTile;

import utils.Flushable;

public abstract class BaseRenderer implements LayerRenderer, Flushable {

	protected LevelMap viewport;
	protected float scale;
	
	protected Rect viewRect, drawRect;
	protected float vertices[];
	
	protected SpriteBatcher renderer;
	protected boolean active;

	public BaseRenderer(LevelMap viewport, float scale, SpriteBatcher renderer) {
		super();
		this.drawRect = new Rect();
		// Twenty floats: four corners, each with x, y, packed color, u and v.
		this.vertices = new float[4 * 5];
		this.viewport = viewport;
		this.scale = scale;
		this.viewRect = new Rect();
		this.renderer = renderer;
		this.active = false;
	}
	
	// LayerRenderer
	public void updateBounds(Camera2D transform) {
		renderer.setProjectionMatrix(transform.combined);
		
		final float width = transform.viewportWidth * transform.zoom;
		final float height = transform.viewportHeight * transform.zoom;
		
		// 相机旋转后视野的外接矩形
		float w = Math.abs(transform.up.y) * width + Math.abs(transform.up.x) * height;
		float h = Math.abs(transform.up.y) * height + Math.abs(transform.up.x) * width;
		// A camera rotated 90 degrees has up = (±1, 0), so an 800x480 view at zoom 1 gives w =
		// 480, h = 800; the box is centered on the camera position.
		viewRect.set(transform.position.x - w * 0.5f, transform.position.y - h * 0.5f, w, h);
	}
	
	protected void beginFrame() {
		AnimatedTile.updateAnimationTime();
		renderer.begin();
	}
	
	protected void endFrame() {
		renderer.end();
	}
	
	// Flushable
	@Override
	public void flush() {
		if (active) {
			renderer.flush();
		}
	}
	
	public void render() {
		beginFrame();
		for (Layer entity : viewport.getLayers()) {
			renderNode(entity);
		}
		endFrame();
	}
	
	public void renderSprite(ImageLayer sprite) {
		final RgbaColor color = renderer.getColor();
		// Layer opacity scales only the batch color's alpha: opacity 0.5 under alpha 1 draws at
		// 0.5.
		final float packedColor = RgbaColor.toFloatBits(color.r, color.g, color.b, color.a * sprite.getOpacity());

		final float vertices[] = this.vertices;
		final com.badlogic.gdx.graphics.g2d.TextureRegion texRegion = sprite.getRegion();
		// An image layer with no region draws nothing.
		if (texRegion == null) {
			return;
		}
		
		float x = sprite.getX() * scale;
		float y = sprite.getY() * scale;
		float x2 = x + texRegion.getRegionWidth() * scale;
		float y2 = y + texRegion.getRegionHeight() * scale;
		drawRect.set(x, y, x2 - x, y2 - y);
		// Sprites wholly outside viewRect are culled; any that lie inside or partly overlap are
		// drawn.
		if (viewRect.contains(drawRect) || viewRect.overlaps(drawRect)) {
			final float u = texRegion.getU();
			final float v = texRegion.j();
			final float u2 = texRegion.getU2();
			final float v2 = texRegion.i();
			
			// Corners run bottom-left, top-left, top-right, bottom-right; u pairs with x and u2
			// with x2, v with y and v2 with y2.
			vertices[0] = x;
			vertices[1] = y;
			vertices[2] = packedColor;
			vertices[3] = u;
			vertices[4] = v;
			
			vertices[5] = x;
			vertices[6] = y2;
			vertices[7] = packedColor;
			vertices[8] = u;
			vertices[9] = v2;
			
			vertices[10] = x2;
			vertices[11] = y2;
			vertices[12] = packedColor;
			vertices[13] = u2;
			vertices[14] = v2;

			vertices[15] = x2;
			vertices[16] = y;
			vertices[17] = packedColor;
			vertices[18] = u2;
			vertices[19] = v;
			
			renderer.draw(texRegion.getTexture(), vertices, 0, 20);
		}
	}
	
	protected void renderNode(Layer node) {
		// A hidden node returns before its children are visited, so hiding a group hides every
		// descendant.
		if (!node.isVisible()) {
			return;
		}
		if (node instanceof LayerGroup) {
			final LayerList parent = ((LayerGroup) node).getLayers();
			for (int i = 0; i < parent.size(); i++) {
				final Layer entity = parent.getLayer(i);
				if (entity.isVisible()) {
					renderNode(entity);
				}
			}
		}
		else if (node instanceof TileLayer) {
			renderTile((TileLayer) node);
		}
		else if (node instanceof ImageLayer) {
			renderSprite((ImageLayer) node);
		}
		else {
			// Layers that are neither groups, tile layers nor image layers are drawn object by
			// object through visitItem.
			renderChildren(node);
		}
	}

	public void renderChildren(Layer entity) {
		for (LayerObject item : entity.getObjects()) {
			visitItem(item);
		}
	}
	
	public void visitItem(LayerObject item) {
		// 默认不绘制地图对象
	}
}
