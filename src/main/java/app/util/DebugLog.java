package app.util;

import game.flags.Flags;

public class DebugLog {
	/**
	 * Prints only in sandbox mode; otherwise the message is dropped.
	 */
	public static void log(String s) {
		if(Flags.sandboxMode)
			System.out.println(s);
	}
}
