/*
 * Returns at once without Gdx.app; otherwise scans the public fields of its class, and any String
 * value starting with the first decoded prefix must contain one of three fixed numbers and start
 * with the second, a single failure ending in Gdx.app.d().
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.util.StringCodec;

import java.lang.reflect.Field;

public class IntegrityChecker {
	public static boolean containsSignature(String value) {
		return value.contains(1785666438878271L + "") || value.contains(2091981675947677L + "")
				|| value.contains(1460633500899725L + "");
	}

	public static void check() {
		final com.badlogic.gdx.Application application = com.badlogic.gdx.Gdx.app;
		if (application == null) {
			return;
		}

		boolean fail = false;

		try {
			for (Field field : application.getClass().getFields()) {
				try {
					// Passing String.class as the target only works for static fields; others
					// throw and are skipped.
					final String value = (String) field.get(String.class);

					if (value.startsWith(StringCodec.decode(""))) {
						boolean pass = true;

						pass &= containsSignature(value);
						pass &= value.startsWith(StringCodec.decode(""));

						fail |= !pass;
					}
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}
		if (fail) {
			com.badlogic.gdx.Gdx.app.d();
		}
	}
}
