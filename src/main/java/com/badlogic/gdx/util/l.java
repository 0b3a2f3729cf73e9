package com.badlogic.gdx.util;

import com.badlogic.gdx.actor.ui.b;

public class l {
	/**
	 * A null value shows as "NULL"; anything else uses toString().
	 */
	public static b a(Object str){
		b label = new b(str == null ? "NULL": str.toString(),
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(o.j(), com.badlogic.gdx.graphics.Color.WHITE
						.c()));
		label.Y1();
		label.M1(1);
		a0.n(label);
		return label;
	}

	public static b b(Object str,
												   com.badlogic.gdx.graphics.Color fontColor) {
		b label = a(str);
		label.d2(fontColor);
		return label;
	}

	/**
	 * Size is applied after the colour; Z1(true) follows the resize.
	 */
	public static b c(Object str,
											  com.badlogic.gdx.graphics.Color fontColor, float width, float height) {
		b label = b(str, fontColor);
		label.r1(width, height);
		label.Z1(true);
		return label;
	}
}
