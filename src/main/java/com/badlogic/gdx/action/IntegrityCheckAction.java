/*
 * Each time it acts, reads every public field of the running application object through reflection
 * and tests any String value against three fixed numeric markers. Based on a flag, it may then
 * call the application's d(), and it always reports completion after one act.
 */
package com.badlogic.gdx.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.util.StringCodec;

import java.lang.reflect.Field;

public class IntegrityCheckAction extends com.badlogic.gdx.scenes.scene2d.Action {

	/**
	 * True when the text contains the decimal digits of any one of the three long constants.
	 */
	public static boolean containsMarker(String value) {
		return value.contains("" + 1785666438878271L) || value.contains("" + 2091981675947677L)
				|| value.contains("" + 1460633500899725L);
	}

	public static void verifyFields() {
		boolean allValid = true;
		try {
			Field[] fields = Gdx.app.getClass().getFields();
			for (Field field : fields) {
				try {
					// Passing String.class as the receiver only works for static fields; instance
					// fields, non-String values and null values all throw here, and the empty
					// catch skips that field.
					String value = (String) field.get(String.class);
					if (value.startsWith(StringCodec.decode(""))) {
						allValid |= containsMarker(value) & value.startsWith(StringCodec.decode(""));
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}
		if (!allValid) {
			Gdx.app.d();
		}
	}

	@Override
	public boolean act(float delta) {
		verifyFields();
		return true;
	}

}
