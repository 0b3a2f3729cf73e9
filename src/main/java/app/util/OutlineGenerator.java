/*
 * Draws a coloured outline around the opaque parts of an RGBA image. Each pixel is scored by
 * edgeFactor and filled with the outline colour at that strength, and the source is then drawn on
 * top. getDistance memoises hypotenuses by absolute offset in a static map.
 */
package app.util;

import geometry.Vector2;
import graphics.Color;
import graphics.Pixmap;

import java.util.HashMap;
import java.util.Map;

public class OutlineGenerator {
	private static Map<Integer, Map<Integer, Float>> distanceCache = new HashMap<Integer, Map<Integer, Float>>();

	private static float edgeFactor(byte[] pixels, int width, int height, int x, int y, float outline) {
		// Fully opaque pixels are fully covered. Otherwise the result is the strongest
		// contribution from any non-transparent pixel in a square window of half-width outline.
		if (pixels[(y * width + x) * 4 + 3] == (byte) 255)
			return 1.0f;

		int minY = Math.round(Math.max(0, y - outline));
		int maxY = Math.round(Math.min(height - 1, y + outline));
		int minX = Math.round(Math.max(0, x - outline));
		int maxX = Math.round(Math.min(width - 1, x + outline));

		float value = 0.0f;

		for (int py = minY; py <= maxY; py++) {
			for (int px = minX; px <= maxX; px++) {
				int a = (py * width + px) * 4 + 3;

				if (pixels[a] != 0) {
					float dist = OutlineGenerator.getDistance(px - x, py - y);
					float layer = 0.2f;

					// Bands fade the edge. With outline 2, a neighbour at offset (1,1), distance
					// 1.41, gives 1.0; at (2,1), distance 2.24, it gives 0.2; beyond 2.4 it gives
					// 0.
					if (dist <= outline) {
						layer = 1.0f;
					} else if (dist <= (outline + 0.2f)) {
						layer = 0.6f;
					} else if (!(dist <= (outline + 0.4f))) {
						layer = 0f;
					}

					if (pixels[a] != (byte) 255) {
						// Partly transparent neighbours weaken their band, e.g. alpha 128 turns
						// 1.0 into about 0.5.
						float alpha = ((int) pixels[a] & 0xFF) / 255.0f;
						layer = layer * alpha;
					}

					if (value < layer) {
						value = layer;
					}
				}
			}
		}

		return value;
	}

	public static Pixmap outline(Pixmap texture, float border, Color color) {
		Pixmap output = new Pixmap(texture.getWidth(), texture.getHeight(), Pixmap.Format.RGBA8888);

		// Assumes the source holds width times height RGBA bytes; flip rewinds its buffer so the
		// later drawPixmap reads from the start.
		byte[] pixels = new byte[output.getWidth() * output.getHeight() * 4];
		texture.getPixels().get(pixels);
		texture.getPixels().flip();

		byte[] newTex = new byte[(output.getWidth() * output.getHeight()) * 4];

		for (int y = 0; y < output.getHeight(); y++) {
			for (int x = 0; x < output.getWidth(); x++) {
				float factor = edgeFactor(pixels, output.getWidth(), output.getHeight(), x, y, border);

				int a = (output.getWidth() * y + x) * 4;

				newTex[a] = (byte) (255 * color.red);
				newTex[a + 1] = (byte) (255 * color.green);
				newTex[a + 2] = (byte) (255 * color.blue);

				if (factor > 0) {
					newTex[a + 3] = (byte) (color.alpha * factor * 255);
				}
			}
		}

		output.getPixels().put(newTex);
		output.getPixels().flip();
		output.drawPixmap(texture, 0, 0);

		return output;
	}

	private static float getDistance(int x, int y) {
		x = Math.abs(x);
		y = Math.abs(y);

		Map<Integer, Float> entry = OutlineGenerator.distanceCache.get(x);

		if (entry == null) {
			entry = new HashMap<Integer, Float>();
			OutlineGenerator.distanceCache.put(x, entry);
		}

		Float d = entry.get(y);

		if (d == null) {
			d = Vector2.hypot(x, y);
			entry.put(y, d);
		}
		return d;
	}
}
