/*
 * Holds process-wide mutable boolean switches as public static fields; only enabled starts true.
 */
package game.flags;

public class Flags {
	public static boolean enabled = true;
	public static boolean sandboxMode = false;
	public static boolean ready = false;
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static boolean logEnabled = false;
}
