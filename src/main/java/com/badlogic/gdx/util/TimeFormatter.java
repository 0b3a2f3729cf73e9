/*
 * Formats a countdown from its largest non-zero unit: 3,725,000 ms gives "01:02:05", 65,000 gives
 * "01:05", 9,000 gives "09", and 0 gives "00:00:00". Hours wrap at 24.
 */
package com.badlogic.gdx.util;

import java.util.concurrent.TimeUnit;

public class TimeFormatter {
	public static String formatCountdown(long timeMillis) {
		long hours = TimeUnit.MILLISECONDS.toHours(timeMillis) % 24;
		long minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillis) % 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis) % 60;
		if (hours > 0) {
			return ParseUtils.format("%02d:%02d:%02d", hours, minutes, seconds);
		}
		if (minutes > 0) {
			return ParseUtils.format("%02d:%02d", minutes, seconds);
		}
		if (seconds > 0) {
			return ParseUtils.format("%02d", seconds);
		}
		return ParseUtils.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
}
