/*
 * Two global int counters in static fields, both starting at zero.
 */
package app.core;

public class Totals {
    public static int firstCounter = 0;
    public static int secondCounter = 0;
}
