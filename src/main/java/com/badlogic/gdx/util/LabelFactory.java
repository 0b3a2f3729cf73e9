package com.badlogic.gdx.util;

import com.badlogic.gdx.actor.ui.ScalableLabel;

public class LabelFactory {
	/**
	 * A null value shows as "NULL"; anything else uses toString().
	 */
	public static ScalableLabel a(Object str){
		ScalableLabel label = new ScalableLabel(str == null ? "NULL": str.toString(),
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(UiFactory.j(), com.badlogic.gdx.graphics.Color.WHITE
						.c()));
		label.Y1();
		label.M1(1);
		GameUiUtils.n(label);
		return label;
	}

	public static ScalableLabel b(Object str,
												   com.badlogic.gdx.graphics.Color fontColor) {
		ScalableLabel label = a(str);
		label.d2(fontColor);
		return label;
	}

	/**
	 * Size is applied after the colour; Z1(true) follows the resize.
	 */
	public static ScalableLabel c(Object str,
											  com.badlogic.gdx.graphics.Color fontColor, float width, float height) {
		ScalableLabel label = b(str, fontColor);
		label.r1(width, height);
		label.Z1(true);
		return label;
	}
}
