/*
 * Date helpers: a same-calendar-day test and a countdown formatter.
 */
package app.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {
	/**
	 * Both instants are read in the default time zone.
	 */
	public static boolean isSameDay(long time1, long time2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(time1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time2);

		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	}

	public static String formatCountdown(long time) {

		// Days are dropped by the mod 24. For example, 3,725,000 ms gives 01:02:05, 65,000 gives
		// 01:05 and 5,000 gives 05.
		long hours = TimeUnit.MILLISECONDS.toHours(time) % 24;
		long minutes = TimeUnit.MILLISECONDS.toMinutes(time) % 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(time) % 60;

		if (hours > 0)
			return ParseUtils.format("%02d:%02d:%02d", hours, minutes, seconds);

		if (minutes > 0)
			return ParseUtils.format("%02d:%02d", minutes, seconds);

		if (seconds > 0)
			return ParseUtils.format("%02d", seconds);

		// Reached when all units are zero, e.g. under one second, giving 00:00:00.
		return ParseUtils.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
}
