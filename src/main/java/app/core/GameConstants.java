/*
 * Holds one shared, mutable string, lastValue, and no logic.
 */
package app.core;

public class GameConstants {

    public static String lastValue;

}
