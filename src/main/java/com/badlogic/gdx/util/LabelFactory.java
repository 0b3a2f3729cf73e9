/*
 * Creates ScalableLabels in the UiFactory.j() font, using toString for any object and the text
 * "NULL" for null. b adds a font color and createLabelAt also sets a size, each building on the
 * previous one. The style takes a copy of WHITE, so setting a label's color never changes the
 * shared constant.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.actor.ui.ScalableLabel;

public class LabelFactory {
	public static ScalableLabel createLabel(Object str){
		ScalableLabel label = new ScalableLabel(str == null ? "NULL": str.toString(),
				new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(UiFactory.j(), com.badlogic.gdx.graphics.Color.WHITE
						.cpy()));
		label.Y1();
		label.M1(1);
		GameUiUtils.setDisabled(label);
		return label;
	}

	public static ScalableLabel b(Object str,
												   com.badlogic.gdx.graphics.Color fontColor) {
		ScalableLabel label = createLabel(str);
		label.setFontColor(fontColor);
		return label;
	}

	public static ScalableLabel createLabelAt(Object str,
											  com.badlogic.gdx.graphics.Color fontColor, float width, float height) {
		ScalableLabel label = b(str, fontColor);
		label.r1(width, height);
		label.Z1(true);
		return label;
	}
}
