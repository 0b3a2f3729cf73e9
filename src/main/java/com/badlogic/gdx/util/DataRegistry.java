/*
 * Groups GuideStep items by their GuideScene in a static map. register appends in call order with
 * no duplicate check. getGroup returns a new Array built from the stored group, or an empty one
 * for a scene that was never registered.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class DataRegistry {
	private static final Map<com.badlogic.gdx.data.GuideStep.GuideScene, Array<com.badlogic.gdx.data.GuideStep>> a = new HashMap<>();

	public static void register(com.badlogic.gdx.data.GuideStep item) {
		Array<com.badlogic.gdx.data.GuideStep> group = a.get(item.getScene());

		if (group == null) {
			group = new Array<>();
			a.put(item.getScene(), group);
		}

		group.a(item);
	}

	public static Array<com.badlogic.gdx.data.GuideStep> getGroup(com.badlogic.gdx.data.GuideStep.GuideScene scene) {
		Array<com.badlogic.gdx.data.GuideStep> group = a.get(scene);
		return group == null ? new Array<>() : new Array<>(group);
	}
}
