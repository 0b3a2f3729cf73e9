package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.g2d.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton that caches derived fonts per source font and size.
 */
public class p {
	private static p d;

	Map<b, Map<Integer, b>> b_3 = new HashMap<>();
	Map<b.a, com.badlogic.gdx.graphics.k> c = new HashMap<>();
	b.a a;
	
	public p(){
		// The texture map only ever holds this one entry, so every shadow font uses this texture
		// whatever font is passed to b.
		a = new b.a(com.badlogic.gdx.manager.n.x("xpic/marbleblastBaseFont52.fnt"), false);
		com.badlogic.gdx.graphics.k t = new com.badlogic.gdx.graphics.k(com.badlogic.gdx.manager.n.x("xpic/marbleblastBaseFont52.png"));
		c.put(a, t);
	}
	
	/**
	 * size is both the cache key and the ov value given to t.b.
	 */
	public static b b(b font, int size) {
		Map<Integer, b> sizedFonts = c().b_3.get(font);
		if (sizedFonts == null) {
			sizedFonts = new HashMap<>();
			c().b_3.put(font, sizedFonts);
		}

		b shadowFont = sizedFonts.get(size);
		if (shadowFont == null) {
			b.a fontData = font.c();

			com.badlogic.gdx.graphics.k fontTexture = c().c.get(c().a);

			// The new font shares font.c() data with the source font and uses the generated
			// region.
			shadowFont = new b(font.c(), c().a(fontData, fontTexture, com.badlogic.gdx.graphics.b.e, size), true);
			shadowFont.J(true);
			sizedFonts.put(size, shadowFont);
		}
		return shadowFont;
	}
	
	private static p c(){
		if(d == null) {
			d = new p();
		}
		return d;
	}

	/**
	 * Forces the singleton to be created, which loads the font files above.
	 */
	public static void d() {
		c();
	}

	protected com.badlogic.gdx.graphics.g2d.o a(b.a fontData, com.badlogic.gdx.graphics.k fontTexture,
			com.badlogic.gdx.graphics.b shadowColor, float ov) {
		com.badlogic.gdx.graphics.k shadowTexture = t.b(fontTexture, ov, shadowColor);
		com.badlogic.gdx.graphics.m shadowTextureRegion = new com.badlogic.gdx.graphics.m(
				shadowTexture);
		shadowTexture.dispose();
		com.badlogic.gdx.graphics.m.b filter = com.badlogic.gdx.graphics.m.b.Linear;
		shadowTextureRegion.x(filter, filter);
		return new com.badlogic.gdx.graphics.g2d.o(shadowTextureRegion);
	}
}
