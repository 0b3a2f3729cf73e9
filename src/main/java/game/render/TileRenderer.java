/*
 * Draws a tile layer cell by cell, limited to the columns and rows that viewRect covers. Each cell
 * with a tile becomes one quad in the shared vertices array, tinted by the batch color with the
 * layer's opacity folded into alpha. The cell's flip flags and rotation are applied by swapping
 * texture coordinates between corners before the quad goes to the batcher. Rows are walked from
 * the top down while x runs left to right, and empty cells still advance x so later cells keep
 * their column position.
 */
package game.render;

import drawing.SpriteBatcher;

import graphics.RgbaColor;

import maps.LevelMap;
import maps.Tile;
import maps.TileLayer;

public class TileRenderer extends BaseRenderer {

	public TileRenderer(LevelMap viewport, float scale, SpriteBatcher renderer) {
		super(viewport, scale, renderer);
	}
	
	@Override
	public void renderTile(TileLayer tile) {
		final RgbaColor color = renderer.getColor();
		final float packedColor = RgbaColor.toFloatBits(color.r, color.g, color.b, color.a * tile.getOpacity());

		final int collums = tile.getWidth();
		final int rows = tile.getHeight();
		
		final float tileWidth = tile.getTileWidth() * scale;
		final float tileHeight = tile.getTileHeight() * scale;

		final float offsetX = tile.getOffsetX() * scale;
		// The layer's Y offset is negated before scaling, so a positive offset moves the layer
		// down.
		final float offsetY = -tile.getOffsetY() * scale;
		
		// 只绘制视野内的格子
		final int col1 = Math.max(0, (int)((viewRect.x - offsetX) / tileWidth));
		// Example: tileWidth 32, offsetX 0, viewRect.x 100, width 200 give col1 = 3 and col2 =
		// min(columns, 10); the added tileWidth keeps the partly visible column 9 (288 to 320) in
		// range.
		final int col2 = Math.min(collums, (int)((viewRect.x + viewRect.width + tileWidth - offsetX) / tileWidth));
		int row1 = Math.max(0, (int)((viewRect.y - offsetY) / tileHeight));
		int row2 = Math.min(rows, (int)((viewRect.y + viewRect.height + tileHeight - offsetY) / tileHeight));
		// Drawing starts at row2 at the top, and y drops one tileHeight per row.
		float y = row2 * tileHeight + offsetY;
		float startX = col1 * tileWidth + offsetX;

		float x = startX;
		final float vertices[] = this.vertices;
		// Both row bounds are inclusive, unlike the columns, where col2 is exclusive.
		for(int row = row2; row >= row1; row--) {
			x = startX;
			for (int col = col1; col < col2; col++) {
				
				TileLayer.Cell item = tile.getCell(col, row);
				// Skipped cells still advance x so the following cells stay on their own columns.
				if (item == null) {
					x += tileWidth;
					continue;
				}
				
				Tile texTile = item.getTile();
				if (texTile == null) {
					x += tileWidth;
					continue;
				}
				
				final boolean flipX = item.isFlipX();
				final boolean flipY = item.isFlipY();
				final int rotate = item.getRotation();
				final com.badlogic.gdx.graphics.g2d.TextureRegion texRegion = texTile.getRegion();

				// Each tile's own offset is added on top of the cell position.
				final float offsetX2 = x + texTile.getOffsetX() * this.scale;
				final float offsetY2 = y + texTile.getOffsetY() * this.scale;
				
				float x1 = offsetX2;
				float y1 = offsetY2;
				// The quad takes the region's size, not the cell's, so a region larger than the
				// grid overhangs into neighbouring cells.
				float x2 = offsetX2 + texRegion.getRegionWidth() * this.scale;
				float y2 = offsetY2 + texRegion.getRegionHeight() * this.scale;

				float u = texRegion.getU();
				float v = texRegion.j();
				float u2 = texRegion.getU2();
				float v2 = texRegion.i();

				vertices[0] = x1;
				vertices[1] = y1;
				vertices[2] = packedColor;
				vertices[3] = u;
				vertices[4] = v;
				
				vertices[5] = x1;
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
				vertices[16] = y1;
				vertices[17] = packedColor;
				vertices[18] = u2;
				vertices[19] = v;
				
				// 按格子的翻转和旋转交换纹理坐标
				if (flipX) {
					float temp = vertices[3]; vertices[3] = vertices[13]; vertices[13] = temp;
					temp = vertices[8]; vertices[8] = vertices[18]; vertices[18] = temp;
				}
				if (flipY) {
					float temp = vertices[4]; vertices[4] = vertices[14]; vertices[14] = temp;
					temp = vertices[9]; vertices[9] = vertices[19]; vertices[19] = temp;
				}
				// Rotation runs after the flips, and values other than 1, 2 and 3 leave the
				// coordinates unchanged.
				if (rotate != 0) {
					float temp;
					switch(rotate) {
					case 3:
						// Case 3 shifts the corners' coordinates one step the other way from case
						// 1: each corner takes the coordinates of the corner before it,
						// bottom-left taking bottom-right's.
						temp = vertices[4]; vertices[4] = vertices[19]; vertices[19] = vertices[14]; vertices[14] = vertices[9]; vertices[9] = temp;
						temp = vertices[3]; vertices[3] = vertices[18]; vertices[18] = vertices[13]; vertices[13] = vertices[8]; vertices[8] = temp;
						break;
					case 2:
						// Case 2 swaps both u and v across the quad, the same as applying flipX
						// and flipY together.
						temp = vertices[3]; vertices[3] = vertices[13]; vertices[13] = temp;
						temp = vertices[8]; vertices[8] = vertices[18]; vertices[18] = temp;
						temp = vertices[4]; vertices[4] = vertices[14]; vertices[14] = temp;
						temp = vertices[9]; vertices[9] = vertices[19]; vertices[19] = temp;
						break;
					case 1:
						// Case 1 hands each corner the coordinates of the next corner in order:
						// bottom-left takes top-left's, top-left takes top-right's, and so on,
						// wrapping to bottom-left.
						temp = vertices[4]; vertices[4] = vertices[9]; vertices[9] = vertices[14]; vertices[14] = vertices[19]; vertices[19] = temp;
						temp = vertices[3]; vertices[3] = vertices[8]; vertices[8] = vertices[13]; vertices[13] = vertices[18]; vertices[18] = temp;
						break;
					}
				}
				renderer.draw(texRegion.getTexture(), vertices, 0, 20);
				x += tileWidth;
			}
			y -= tileHeight;
		}
	}
}
