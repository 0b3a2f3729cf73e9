/*
 * Groups guide steps by their scene in a static map. register appends in call order and keeps
 * duplicates, and lookups hand back a new list built from the stored one.
 */
package app.util;

import app.collections.ArrayList2;
import app.progress.GuideStep;

import java.util.HashMap;
import java.util.Map;

public class ItemRegistry {

	private static final Map<GuideStep.GuideScene, ArrayList2<GuideStep>> registry = new HashMap<>();

	public static void register(GuideStep  step) {
		ArrayList2<GuideStep> items = registry.get(step.getScene());
		if (items == null) {
			items = new ArrayList2<>();
			registry.put(step.getScene(), items);
		}

		items.add(step);
	}

	public static ArrayList2<GuideStep> getByKey(GuideStep.GuideScene key) {
		ArrayList2<GuideStep> items = registry.get(key);
		// An unknown scene gives a new empty list instead of null.
		return items == null ? new ArrayList2<>() : new ArrayList2<>(items);
	}
}
