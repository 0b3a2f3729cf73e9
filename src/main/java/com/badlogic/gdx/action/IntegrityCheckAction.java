package com.badlogic.gdx.action;

import com.badlogic.gdx.f;
import com.badlogic.gdx.util.StringDecoder;

import java.lang.reflect.Field;

public class IntegrityCheckAction extends com.badlogic.gdx.scenes.scene2d.a {

	public static boolean containsMarker(String value) {
		return value.contains("" + 1785666438878271L) || value.contains("" + 2091981675947677L)
				|| value.contains("" + 1460633500899725L);
	}

	public static void verifyFields() {
		boolean allValid = true;
		try {
			Field[] fields = f.a.getClass().getFields();
			for (Field field : fields) {
				try {
					String value = (String) field.get(String.class);
					if (value.startsWith(StringDecoder.decode(""))) {
						allValid |= containsMarker(value) & value.startsWith(StringDecoder.decode(""));
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}
		if (!allValid) {
			f.a.d();
		}
	}

	@Override
	public boolean a(float delta) {
		verifyFields();
		return true;
	}

}
