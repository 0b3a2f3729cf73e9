package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton that caches derived fonts per source font and size.
 */
public class p {
	private static p d;

	Map<BitmapFont, Map<Integer, BitmapFont>> b_3 = new HashMap<>();
	Map<BitmapFont.BitmapFontData, com.badlogic.gdx.graphics.Pixmap> c = new HashMap<>();
	BitmapFont.BitmapFontData a;
	
	public p(){
		// The texture map only ever holds this one entry, so every shadow font uses this texture
		// whatever font is passed to b.
		a = new BitmapFont.BitmapFontData(com.badlogic.gdx.manager.ResourceManager.getFileHandle("xpic/marbleblastBaseFont52.fnt"), false);
		com.badlogic.gdx.graphics.Pixmap t = new com.badlogic.gdx.graphics.Pixmap(com.badlogic.gdx.manager.ResourceManager.getFileHandle("xpic/marbleblastBaseFont52.png"));
		c.put(a, t);
	}
	
	/**
	 * size is both the cache key and the ov value given to t.b.
	 */
	public static BitmapFont b(BitmapFont font, int size) {
		Map<Integer, BitmapFont> sizedFonts = c().b_3.get(font);
		if (sizedFonts == null) {
			sizedFonts = new HashMap<>();
			c().b_3.put(font, sizedFonts);
		}

		BitmapFont shadowFont = sizedFonts.get(size);
		if (shadowFont == null) {
			BitmapFont.BitmapFontData fontData = font.c();

			com.badlogic.gdx.graphics.Pixmap fontTexture = c().c.get(c().a);

			// The new font shares font.c() data with the source font and uses the generated
			// region.
			shadowFont = new BitmapFont(font.c(), c().a(fontData, fontTexture, com.badlogic.gdx.graphics.Color.WHITE, size), true);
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

	protected com.badlogic.gdx.graphics.g2d.TextureRegion a(BitmapFont.BitmapFontData fontData, com.badlogic.gdx.graphics.Pixmap fontTexture,
			com.badlogic.gdx.graphics.Color shadowColor, float ov) {
		com.badlogic.gdx.graphics.Pixmap shadowTexture = t.b(fontTexture, ov, shadowColor);
		com.badlogic.gdx.graphics.Texture shadowTextureRegion = new com.badlogic.gdx.graphics.Texture(
				shadowTexture);
		shadowTexture.dispose();
		com.badlogic.gdx.graphics.Texture.TextureFilter filter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
		shadowTextureRegion.x(filter, filter);
		return new com.badlogic.gdx.graphics.g2d.TextureRegion(shadowTextureRegion);
	}
}
