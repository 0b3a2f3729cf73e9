/*
 * Formats a millisecond duration with its two largest meaningful units, using SimpleTimespan to
 * split it into days, hours, minutes and seconds.
 */
package app.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeFormatter {
	/**
	 * Formats the given duration as a timespan string.
	 *
	 * @param duration
	 *            The duration to format, in milliseconds
	 * @return The formatted timespan.
	 */
	public static String formatDuration(long duration) {
		TimeFormatter.SimpleTimespan timespan = new TimeFormatter.SimpleTimespan(duration);
		long day = timespan.getDays();
		long h = timespan.getHours();
		long m = timespan.getMinutes();
		long s = timespan.getSeconds();

		// E.g. 93,784,000 ms is 1d 2h 3m 4s and gives 1d:02h; minutes and seconds are not shown.
		if (day > 0) {
			return String.format(Locale.getDefault(), "%dd:%02dh", day, h);
		}

		if (h > 0) {
			return String.format(Locale.getDefault(), "%02dh:%02dm", h, m);
		}

		// Under an hour shows minutes and seconds, e.g. 65,000 ms gives 01:05.
		return String.format(Locale.getDefault(), "%02d:%02d", m, s);
	}

	public static class SimpleTimespan {
		private final long days, hours, minutes, seconds;

		/**
		 * Each unit is taken from what remains after subtracting the larger ones, truncating, so
		 * leftover milliseconds below a second are dropped and hours stay below 24.
		 */
		public SimpleTimespan(long duration) {
			this.days = TimeUnit.MILLISECONDS.toDays(duration);
			this.hours = TimeUnit.MILLISECONDS.toHours(duration - TimeUnit.DAYS.toMillis(days));
			this.minutes = TimeUnit.MILLISECONDS
					.toMinutes(duration - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours));
			this.seconds = TimeUnit.MILLISECONDS.toSeconds(duration - TimeUnit.DAYS.toMillis(days)
					- TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
		}

		public long getDays() {
			return days;
		}

		public long getHours() {
			return hours;
		}

		public long getMinutes() {
			return minutes;
		}

		public long getSeconds() {
			return seconds;
		}

		@Override
		public String toString() {
			return "TimeSpans.SimpleTimespan(days=" + this.getDays() + ", hours=" + this.getHours() + ", minutes="
					+ this.getMinutes() + ", seconds=" + this.getSeconds() + ")";
		}
	}
}
