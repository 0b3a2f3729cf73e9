/*
 * Estimates server time as the last server date plus local time elapsed since then. setTimeSource
 * must be called first, and until a date arrives now returns the raw source value.
 */
package app.util;

import functions.Function0;

import java.util.Date;

public class ServerClock {
	private static Function0<Long> timeSource;

	private static long offset;

	private static long baseTime;

	public static long now() {
		return baseTime + timeSource.invoke() - offset;
	}

	public static boolean hasServerTime() {
		return baseTime != 0;
	}

	public static void setServerDate(String date) {
		if (date == null || date.length() <= 0)
			return;

		baseTime = new Date(date).getTime();
		offset = timeSource.invoke();
	}

	public static void setTimeSource(Function0<Long> value) {
		timeSource = value;
	}
}
