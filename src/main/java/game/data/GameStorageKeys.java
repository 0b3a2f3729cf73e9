/*
 * Shares the game preferences store among three indexed keys whose stored names are formatted with
 * an integer index.
 */
package game.data;

import storage.IndexedPref;
import storage.PrefsProvider;

import prefs.Prefs;

public class GameStorageKeys {
    private static final Prefs storage = PrefsProvider.getGamePrefs();
    public static final IndexedPref taskProKey = new IndexedPref("taskPro%d", storage);

    public static final IndexedPref itemCountKey = new IndexedPref("itemCount%d", storage);
    public static final IndexedPref gameMoveBestKey = new IndexedPref("game_movebest%d", storage);
}
