/*
 * Lazily creates and caches shadow versions of bitmap fonts, keyed first by the source BitmapFont
 * and then by an integer size. One lazily created instance loads the base font data and its pixmap
 * once. getShadowFont runs that pixmap through ShadowGenerator.createShadow, uploads the result as
 * a linearly filtered Texture, and wraps it in a new BitmapFont that reuses the source font's
 * data. init only makes that loading happen at a chosen moment instead of on the first lookup.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
	private static FontCache instance;

	Map<BitmapFont, Map<Integer, BitmapFont>> shadowFonts = new HashMap<>();
	Map<BitmapFont.BitmapFontData, com.badlogic.gdx.graphics.Pixmap> fontPixmaps = new HashMap<>();
	BitmapFont.BitmapFontData baseFontData;
	
	public FontCache(){
		// The texture map only ever holds this one entry, so every shadow font uses this texture
		// whatever font is passed to getShadowFont.
		baseFontData = new BitmapFont.BitmapFontData(com.badlogic.gdx.manager.ResourceManager.getFileHandle("xpic/marbleblastBaseFont52.fnt"), false);
		com.badlogic.gdx.graphics.Pixmap t = new com.badlogic.gdx.graphics.Pixmap(com.badlogic.gdx.manager.ResourceManager.getFileHandle("xpic/marbleblastBaseFont52.png"));
		fontPixmaps.put(baseFontData, t);
	}
	
	/**
	 * size is both the cache key and the ov value given to ShadowGenerator.createShadow.
	 */
	public static BitmapFont getShadowFont(BitmapFont font, int size) {
		// Two-level lookup: a miss at either level creates the entry, so later calls with the same
		// font and size return the same BitmapFont object.
		Map<Integer, BitmapFont> sizedFonts = getInstance().shadowFonts.get(font);
		if (sizedFonts == null) {
			sizedFonts = new HashMap<>();
			getInstance().shadowFonts.put(font, sizedFonts);
		}

		BitmapFont shadowFont = sizedFonts.get(size);
		if (shadowFont == null) {
			BitmapFont.BitmapFontData fontData = font.c();

			com.badlogic.gdx.graphics.Pixmap fontTexture = getInstance().fontPixmaps.get(getInstance().baseFontData);

			shadowFont = new BitmapFont(font.c(), getInstance().createShadowRegion(fontData, fontTexture, com.badlogic.gdx.graphics.Color.WHITE, size), true);
			shadowFont.J(true);
			sizedFonts.put(size, shadowFont);
		}
		return shadowFont;
	}
	
	private static FontCache getInstance(){
		if(instance == null) {
			instance = new FontCache();
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	protected com.badlogic.gdx.graphics.g2d.TextureRegion createShadowRegion(BitmapFont.BitmapFontData fontData, com.badlogic.gdx.graphics.Pixmap fontTexture,
			com.badlogic.gdx.graphics.Color shadowColor, float ov) {
		com.badlogic.gdx.graphics.Pixmap shadowTexture = ShadowGenerator.createShadow(fontTexture, ov, shadowColor);
		com.badlogic.gdx.graphics.Texture shadowTextureRegion = new com.badlogic.gdx.graphics.Texture(
				shadowTexture);
		// The Pixmap can be disposed right after the Texture is built from it, because the Texture
		// holds its own copy of the pixel data.
		shadowTexture.dispose();
		com.badlogic.gdx.graphics.Texture.TextureFilter filter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
		shadowTextureRegion.x(filter, filter);
		return new com.badlogic.gdx.graphics.g2d.TextureRegion(shadowTextureRegion);
	}
}
