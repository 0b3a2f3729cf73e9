/*
 * Builds a shadow pixmap for a source: createShadow reads four bytes per pixel from source.J() and
 * asks shadowAlpha for a coverage value at every position. It fills a new buffer with the colour
 * and that alpha, puts it into result.J(), then calls result.b(source, 0, 0). shadowAlpha scans a
 * square window around each pixel, so the work grows with the pixel count times the radius
 * squared. distance keeps its results in a static two-level map shared by every call.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;
import java.util.Map;

// builds a soft shadow pixmap around the covered pixels of a source pixmap
public class ShadowGenerator {
    // shadow alpha at (x, y): strongest covered pixel within radius, fading just past it
    private static float shadowAlpha(byte[] pixels, int w, int h, int x, int y, float radius) {
        // Byte 3 of a pixel is its alpha; -1 is 0xff, so a fully opaque pixel returns 1 without
        // scanning.
        if (pixels[((y * w + x) << 2) + 3] == -1) return 1;
        // The window is clamped to the image and rounded: radius 2.5 at x = 0 spans columns 0 to
        // 3.
        int minY = Math.round(Math.max(0, y - radius));
        int maxY = Math.round(Math.min(h - 1, y + radius));
        int minX = Math.round(Math.max(0, x - radius));
        int maxX = Math.round(Math.min(w - 1, x + radius));
        float result = 0;
        for (int pixelY = minY; pixelY <= maxY; pixelY++) {
            for (int pixelX = minX; pixelX <= maxX; pixelX++) {
                int currentIndex = ((pixelY * w + pixelX) << 2) + 3;
                if (pixels[currentIndex] != 0) {
                    float dist = distance(pixelX - x, pixelY - y);
                    float temp = 0;
                    // Example with radius 2: offset (2, 1) has a distance of about 2.24, so it
                    // falls in the 0.2 band; window corners beyond radius + 0.4 add nothing.
                    if (dist <= radius) temp = 1;
                    else if (dist <= radius + 0.2f) temp = 0.6f;
                    else if (dist <= radius + 0.4f) temp = 0.2f;
                    if (pixels[currentIndex] != -1) {
                        // Partial coverage scales the band: alpha byte 128 gives a factor of about
                        // 0.5.
                        temp *= ((pixels[currentIndex] & 0xff) / 255f);
                    }
                    // The strongest neighbour wins; overlapping neighbours do not add up.
                    if (result < temp) result = temp;
                }
            }
        }
        return result;
    }

    private static Map<Integer, Map<Integer, Float>> distanceCache = new HashMap<Integer, Map<Integer, Float>>();

    // distance for an offset, cached per absolute offset
    private static float distance(int x, int y) {
        x = Math.abs(x);
        y = Math.abs(y);
        Map<Integer, Float> row = distanceCache.get(x);
        if (row == null) {
            row = new HashMap<Integer, Float>();
            distanceCache.put(x, row);
        }
        Float result = row.get(y);
        if (result == null) {
            result = com.badlogic.gdx.math.Vector2.d(x, y);
            row.put(y, result);
        }
        return result;
    }

    public static com.badlogic.gdx.graphics.Pixmap createShadow(com.badlogic.gdx.graphics.Pixmap source,
                                                  float radius, Color color) {
        com.badlogic.gdx.graphics.Pixmap result = new com.badlogic.gdx.graphics.Pixmap(source.Q(), source.F(), com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        byte[] pixels = new byte[result.Q() * result.F() * 4];
        source.J().get(pixels);
        source.J().flip();
        byte[] shadow = new byte[result.Q() * result.F() * 4];
        for (int y = 0; y < result.F(); y++) {
            for (int x = 0; x < result.Q(); x++) {
                float alpha = shadowAlpha(pixels, result.Q(), result.F(), x, y, radius);
                int shadowIndex = (result.Q() * y + x) << 2;
                // Colour fields r, g and b fill bytes 0-2 of every pixel. Field a only scales the
                // alpha byte.
                shadow[shadowIndex] = (byte) (color.r * 255);
                shadow[shadowIndex + 1] = (byte) (color.g * 255);
                shadow[shadowIndex + 2] = (byte) (color.b * 255f);
                if (alpha > 0) {
                    // Zero alpha leaves this byte at 0 from array creation. Example: alpha 0.6 and
                    // color.a 0.5 give 76.
                    shadow[shadowIndex + 3] = (byte) (alpha * color.a * 255);
                }
            }
        }
        result.J().put(shadow);
        result.J().flip();
        result.b(source, 0, 0);
        return result;
    }
}
