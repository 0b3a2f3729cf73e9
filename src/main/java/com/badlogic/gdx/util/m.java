package com.badlogic.gdx.util;

import com.badlogic.gdx.utils.a;

import java.util.HashMap;
import java.util.Map;

public class m {
	/**
	 * Items grouped by their g() key, appended in registration order; duplicates are kept.
	 */
	private static final Map<com.badlogic.gdx.data.h.a, a<com.badlogic.gdx.data.h>> a = new HashMap<>();

	public static void a(com.badlogic.gdx.data.h item) {
		a<com.badlogic.gdx.data.h> group = a.get(item.g());

		if (group == null) {
			group = new a<>();
			a.put(item.g(), group);
		}

		group.a(item);
	}

	/**
	 * Returns a new array built from the stored group for that scene.
	 */
	public static a<com.badlogic.gdx.data.h> b(com.badlogic.gdx.data.h.a scene) {
		return new a<>(a.get(scene));
	}
}
