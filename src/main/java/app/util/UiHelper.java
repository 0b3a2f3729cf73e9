package app.util;

import app.collections.ArrayList2;
import app.color.Color;
import app.core.ResourceManager;
import app.ui.label.ColorTarget;
import app.ui.view.UiLabel;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.flags.Flags;

import java.io.PrintStream;
import java.lang.reflect.Array;

/**
 * UI helper methods.
 */
public class UiHelper {

	/**
	 * Creates a new empty Label with no text (uses blank font).
	 *
	 * @return an empty label
	 */
	public static ColorTarget createEmptyLabel() {
		ColorTarget label = new ColorTarget("", new UiLabel.Style(loadBlankTexture(), new Color(Color.WHITE)));
		label.setTextOffset(0, -1);
		SpriteFactory.initActor(label);
		return label;
	}

	/**
	 * Creates a Label of the specified size, using the blank font.
	 *
	 * @param size font size; the font scale is size / 46
	 * @return a sized, empty label
	 */
	public static ColorTarget createSizedEmptyLabel(float size) {
		ColorTarget label = createEmptyLabel();
		label.setFontScale(size / 46f);
		return label;
	}

	/**
	 * Creates a Label using base font.
	 *
	 * @return empty text label with base font
	 */
	public static ColorTarget createFontLabel() {
		ColorTarget label = new ColorTarget("", new UiLabel.Style(loadBaseFont(), new Color(Color.WHITE)));
		label.setTextOffset(0, -1);
		SpriteFactory.initActor(label);
		return label;
	}

	/**
	 * Creates a sized, centered Label with base font.
	 *
	 * @param size label size
	 * @return sized base font label
	 */
	public static ColorTarget createFontLabelSized(float size) {
		ColorTarget label = createFontLabel();
		label.setFontScale(size / 46f);
		label.setAlignment(1);
		return label;
	}

	/**
	 * Gets the font registered under the empty key, loading and caching it
	 * in the resource manager on first use.
	 *
	 * @return the shared font
	 */
	public static BitmapFont loadBlankTexture() {
		BitmapFont texture =
				(BitmapFont) ResourceManager.getDisposable("");
		if (texture == null) {
			texture = SpriteFactory.loadFont("");
			ResourceManager.addDisposable(
					"", texture
			);
		}
		return texture;
	}

	/**
	 * Creates an empty label using {@link #loadBlankTexture()}.
	 *
	 * @return an empty label with the blank font
	 */
	public static UiLabel createEmptyTable() {
		UiLabel table =
				new UiLabel("", new UiLabel.Style(loadBlankTexture(), new Color(Color.WHITE)));
		SpriteFactory.initActor(table);
		return table;
	}

	/**
	 * Loads the base game font (xpic/marbleblastBaseFont52.fnt), caching it
	 * in the resource manager on first use.
	 *
	 * @return resource-managed base font
	 */
	public static BitmapFont loadBaseFont() {
		BitmapFont texture = (BitmapFont) ResourceManager.getDisposable(
				"xpic/marbleblastBaseFont52.fnt");
		if (texture == null) {
			texture = SpriteFactory.loadFont("xpic/marbleblastBaseFont52.fnt");
			ResourceManager.addDisposable("xpic/marbleblastBaseFont52.fnt", texture);
		}
		return texture;
	}

	/**
	 * Creates a label using a digit font built from the uinew/%s.png images,
	 * caching the font in the resource manager on first use.
	 *
	 * @return a label with the digit font
	 */
	public static UiLabel createNumberLabel() {

		BitmapFont texture = (BitmapFont) ResourceManager.getDisposable(
				"uinew/%s.png");

		if (texture == null) {
			ArrayList2<TextureRegion> regions = new ArrayList2<>();
			for (int i = 0; i < 11; ++i) {
				regions.add(SpriteFactory.loadRegion(ParseUtils.format("uinew/%s.png", "0123456789m".charAt(i))));
			}

			texture = SpriteFactory.createFontFromRegions("0123456789m", regions, 15);

			ResourceManager.addDisposable(
					"uinew/%s.png", texture);
		}

		UiLabel table =
				new UiLabel("", new UiLabel.Style(texture, new Color(Color.WHITE)));
		SpriteFactory.initActor(table);

		return table;
	}

	public static PrintStream out = System.out;
	public static final Color colorCream = SpriteFactory.rgb(0xFF, 0xE4, 0xB4);
	public static final Color colorLightCream = SpriteFactory.rgb(0xFF, 0xF3, 0xDD);
	private static void logImpl(String logType, String tag, Object... contents) {
		if ( Flags.sandboxMode) {
			out.print(logType);
			out.print('#');
			out.print(tag);
			out.print('#');
			for ( int i = 0; i < contents.length; ++ i ) {
				printValue(out, contents[i]);
				if ( i < contents.length - 1 ) {
					out.print(' ');
				} else {
					out.println();
				}
			}
		}
	}

	private static void printValue(PrintStream out, Object value) {
		if ( value == null ) {
			out.print("null");
		} else if ( value.getClass().isArray() ) {
			out.print('[');
			for ( int i = 0; i < Array.getLength(value); ++ i ) {
				printValue(out, Array.get(value, i));
				out.print(',');
			}
			out.print(']');
		} else {
			out.print(value);
		}
	}
	
	public static void logInfo(String tag, Object... content) {
		logImpl("", tag, content);
	}
	
	public static void logWarn(String tag, Object... content) {
		logImpl("", tag, content);
	}
	
	public static void logDebug(String tag, Object... content) {
		logImpl("", tag, content);
	}
}
