/*
 * Creates scene2d labels in the game's fonts and prints tagged debug lines. Each font is loaded
 * once and then fetched from ResourceManager under its path string, so every label made from it
 * shares the same font object. The size-based creators scale by size / 46. The debug printers
 * write "prefix#msg#" followed by the arguments, only when DebugSettings.debug is on. c, logInfo
 * and m differ only in their prefixes "XX", "--" and "!!".
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.setting.DebugSettings;

import java.io.PrintStream;
import java.lang.reflect.Array;

public class UiFactory {
	/**
	 * The stream all debug printers write to; assigning another stream redirects them.
	 */
	public static PrintStream c = System.out;
	public static final Color lightColor = GameUiUtils.rgbColor(255, 243, 221);
	public static final Color tipColor = GameUiUtils.rgbColor(255, 228, 180);

	private static void a(String prefix, String msg, Object... args) {
		if(!DebugSettings.debug){
			return;
		}

		c.print(prefix);
		c.print('#');
		c.print(msg);
		c.print('#');
		// a("--", "hit", 1, null) prints "--#hit#1 null" followed by a newline. With no args, no
		// newline is printed after the second '#'.
		for (int i = 0; i < args.length; i++) {
			b(c, args[i]);
			if (i < args.length - 1) {
				c.print(' ');
			} else {
				c.println();
			}
		}
	}

	private static void b(PrintStream out, Object o) {
		if (o == null) {
			out.print("null");
		} else if (o.getClass().isArray()) {
			out.print('[');
			for (int i = 0; i < Array.getLength(o); i++) {
				b(out, Array.get(o, i));
				out.print(',');
			}
			out.print(']');
		} else {
			out.print(o);
		}
	}

	public static void c(String msg, Object... args) {
		a("XX", msg, args);
	}

	public static com.badlogic.gdx.actor.ui.OutlinedLabel createLabel() {
		com.badlogic.gdx.actor.ui.OutlinedLabel label = new com.badlogic.gdx.actor.ui.OutlinedLabel("",
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(h(), new Color(Color.WHITE)));
		label.Z1(0, -1);
		GameUiUtils.setDisabled(label);
		return label;
	}

	public static com.badlogic.gdx.actor.ui.OutlinedLabel createLabel(float size) {
		com.badlogic.gdx.actor.ui.OutlinedLabel label = createLabel();
		// O1 receives size / 46, so createLabel(23) passes 0.5.
		label.O1(size / 46f);
		return label;
	}

	public static com.badlogic.gdx.actor.ui.OutlinedLabel createEmptyLabel() {
		com.badlogic.gdx.actor.ui.OutlinedLabel label = new com.badlogic.gdx.actor.ui.OutlinedLabel("",
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(j(), new Color(Color.WHITE)));
		label.Z1(0, -1);
		GameUiUtils.setDisabled(label);
		return label;
	}

	public static com.badlogic.gdx.actor.ui.OutlinedLabel createCenteredLabel(float size) {
		com.badlogic.gdx.actor.ui.OutlinedLabel label = createEmptyLabel();
		label.O1(size / 46.0f);
		label.M1(1);
		return label;
	}

	public static com.badlogic.gdx.graphics.g2d.BitmapFont h() {
		String path = "xpic/ahei_std_monkey_46.fnt";
		com.badlogic.gdx.graphics.g2d.BitmapFont font = (com.badlogic.gdx.graphics.g2d.BitmapFont) com.badlogic.gdx.manager.ResourceManager.getKeyedDisposable(path);
		// A miss loads the font and stores it under its path, so later calls return the same
		// instance.
		if (font == null) {
			font = GameUiUtils.loadPngRegion(path);
			com.badlogic.gdx.manager.ResourceManager.putDisposable(path, font);
		}
		return font;
	}

	public static com.badlogic.gdx.scenes.scene2d.ui.Label createPlainLabel() {
		com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label("",
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(h(), new Color(Color.WHITE)));
		GameUiUtils.setDisabled(label);
		return label;
	}

	public static com.badlogic.gdx.graphics.g2d.BitmapFont j() {
		String path = "xpic/marbleblastBaseFont52.fnt";
		com.badlogic.gdx.graphics.g2d.BitmapFont font = (com.badlogic.gdx.graphics.g2d.BitmapFont) com.badlogic.gdx.manager.ResourceManager.getKeyedDisposable(path);
		if (font == null) {
			font = GameUiUtils.loadPngRegion(path);
			com.badlogic.gdx.manager.ResourceManager.putDisposable(path, font);
		}
		return font;
	}

	/**
	 * The font is built from one image per character in "0123456789m". ParseUtils.format combines the pattern
	 * with each character, and the result is cached under the pattern string itself.
	 */
	public static com.badlogic.gdx.scenes.scene2d.ui.Label createNumberLabel() {
		String path = "uinew/%s.png";
		com.badlogic.gdx.graphics.g2d.BitmapFont font = (com.badlogic.gdx.graphics.g2d.BitmapFont) com.badlogic.gdx.manager.ResourceManager.getKeyedDisposable(path);

		// Only the first call loads all eleven images; later calls find the font under the pattern
		// string and just build a new Label.
		if (font == null) {
			String chars = "0123456789m";
			com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureRegion> regions = new com.badlogic.gdx.utils.Array<>();

			for (int i = 0; i < chars.length(); i++) {
				regions.a(GameUiUtils.loadRegion(ParseUtils.format(path, chars.charAt(i))));
			}

			font = GameUiUtils.buildBitmapFont(chars, regions, 15);
			com.badlogic.gdx.manager.ResourceManager.putDisposable(path, font);
		}

		com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label("",
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, new Color(Color.WHITE)));
		GameUiUtils.setDisabled(label);
		return label;
	}

	public static void logInfo(String msg, Object... args) {
		a("--", msg, args);
	}

	public static void m(String msg, Object... args) {
		a("!!", msg, args);
	}
}
