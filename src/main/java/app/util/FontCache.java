/*
 * Lazily builds and caches outlined bitmap fonts, one per font and scale. A lazily created shared
 * instance loads the base font pixmap. getFont finds or creates the font for a scale by outlining
 * that pixmap and wrapping the result in a new texture region.
 */
package app.util;

import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import graphics.Color;
import graphics.Pixmap;
import graphics.Texture;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
	private static FontCache instance;

	/**
	 * Two-level cache from source font, then scale, to the built font; entries are never removed.
	 */
	Map<BitmapFont, Map<Integer, BitmapFont>> spritesByFont = new HashMap<BitmapFont, Map<Integer, BitmapFont>>();

	Map<BitmapFont.BitmapFontData, Pixmap> fontTextures = new HashMap<BitmapFont.BitmapFontData, Pixmap>();

	BitmapFont.BitmapFontData fontData = new BitmapFont.BitmapFontData(ResourceManager.resolveTextureFile("xpic/marbleblastBaseFont52.fnt"), false);

	public FontCache() {
		super();
		Pixmap texture = new Pixmap(ResourceManager.resolveTextureFile("xpic/marbleblastBaseFont52.png"));

		fontTextures.put(fontData, texture);
	}

	public static BitmapFont getFont(BitmapFont font, int scale) {
		Map<Integer, BitmapFont> lib = getInstance().spritesByFont.get(font);

		if (lib == null) {
			lib = new HashMap<Integer, BitmapFont>();

			getInstance().spritesByFont.put(font, lib);
		}

		BitmapFont sprite = lib.get(scale);

		if (sprite == null) {
			BitmapFont.BitmapFontData bitmapFont = font.getData();
			// The pixmap loaded in the constructor is used whatever font is passed in.
			Pixmap t = getInstance().fontTextures.get(getInstance().fontData);

			// The scale becomes the outline width, in pixels, around each glyph.
			sprite = new BitmapFont(font.getData(), getInstance().createRegion(bitmapFont, t, Color.OUTLINE, scale), true);
			sprite.G(true);

			lib.put(scale, sprite);
		}

		return sprite;
	}

	private static FontCache getInstance() {
		if (instance == null) {
			instance = new FontCache();
		}

		return instance;
	}

	/**
	 * Loads the base font files now rather than on the first getFont.
	 */
	public static void init() {
		getInstance();
	}

	protected TextureRegion createRegion(BitmapFont.BitmapFontData font, Pixmap t, Color color, float distance) {
		Pixmap processedTexture = OutlineGenerator.outline(t, distance, color);

		Texture t2 = new Texture(processedTexture);
		processedTexture.dispose();
		t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		return new TextureRegion(t2);
	}
}
