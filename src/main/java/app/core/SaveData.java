/*
 * Keeps one lazily created store of player data, read with a shared serializer from a file in
 * local storage on first access and written back whenever save() is called. If that file is
 * missing, an empty store is created and written at once. A running addup price lives in a
 * separate preferences entry, not in the save file.
 */
package app.core;

import app.progress.DataStore;
import app.progress.SaveSerializer;
import app.progress.SharedCache;

import common.DataSerializer;

import files.FileRef;

import platform.AppContext;
import platform.Prefs;

public class SaveData {
    private static SaveData instance;
    public static String saveFileName = "savedata.dat";
    /**
     * Static and replaceable; the constructor installs a SaveSerializer only if none was set
     * before the first access.
     */
    public static DataSerializer serializer;
    DataStore playerData;
    /**
     * Field initialisers run before the constructor body, so the prefs are fetched before the save
     * file is read.
     */
    private Prefs playerPrefs = SharedCache.fetch("core_playerData");

    private SaveData() {
        if (serializer == null) {
            serializer = new SaveSerializer();
        }

        loadFromFile();
    }

    private static SaveData getInstance() {
        if (instance == null) {
            instance = new SaveData();
        }
        return instance;
    }

    private void saveToFile() {
        // Written to memory first, so a save that fails leaves the old file whole. write(false)
        // overwrites the file instead of appending.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            serializer.write(playerData, bytes);
        } catch (RuntimeException e) {
            return;
        }
        try (java.io.OutputStream out = getSaveFile().write(false)) {
            out.write(bytes.toByteArray());
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public static void addAddupPrice(int delta) {
        // Read-then-write with no locking; e.g. a stored 90 with delta 15 becomes 105, and an int
        // sum past Integer.MAX_VALUE wraps to a negative value.
        int current = getInstance().playerPrefs.getInt(".player@addup_price");
        getInstance().playerPrefs.putInt(".player@addup_price", current + delta);
    }

    public static DataStore getPlayerData() {
        return getInstance().playerData;
    }

    public static int getAddupPrice() {
        return getInstance().playerPrefs.getInt(".player@addup_price");
    }

    public static FileRef getSaveFile() {
        return AppContext.files.local(AppContext.files.getLocalStoragePath() + "/" + saveFileName);
    }

    private void loadFromFile() {
        FileRef file = getSaveFile();
        // First run: an empty store is written right away, so the next start finds a file.
        if (!file.exists()) {
            playerData = new DataStore();
            saveToFile();
        } else {
            // An exception from read escapes the constructor, so instance stays null and the next
            // access tries again.
            playerData = serializer.read(file.read());
        }
    }

    public static void save() {
        getInstance().saveToFile();
    }
}
