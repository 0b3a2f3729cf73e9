/*
 * Lazily created singleton that holds one ValueStore read from a save file and a Preferences
 * object taken from ResourceCache. The constructor installs SaveDataOperation as the storage
 * format if none was set, then loads the file. If the file does not exist, an empty store is
 * created and written. save() serialises that same store back. The accumulated price is kept in
 * the preferences, not in the save file.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.data.ResourceCache;
import com.badlogic.gdx.data.SaveDataOperation;
import com.badlogic.gdx.data.ValueStore;

public class SaveManager {

    private static SaveManager instance;

    /**
     * Read only when the singleton is built and when saving. Setting it before the first call
     * keeps SaveDataOperation from being installed.
     */
    public static com.badlogic.gdx.apis.SaveDataHandler storage;
    public static String saveFileName = "savedata.dat";
    ValueStore saveData;
    private com.badlogic.gdx.Preferences playerPrefs;

    private SaveManager() {

        playerPrefs = ResourceCache.get("core_playerData");

        if (storage == null) {

            storage = new SaveDataOperation();
        }
        loadSaveFile();
    }

    private static SaveManager but() {

        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    private void writeSaveFile() {

        // Written to memory first, so a save that fails leaves the old file whole.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            storage.save(saveData, bytes);
        } catch (RuntimeException e) {
            // A failed serialisation returns quietly, without logging or rethrowing.
            return;
        }
        // Passing false overwrites the file instead of appending to it.
        getSaveFile().writeBytes(bytes.toByteArray(), false);
    }

    public static void addUpPrice(int addition) {

        // getInteger gives 0 when the key has never been set, so the sum starts from zero.
        int oldValue = but().playerPrefs.getInteger(".player@addup_price");
        but().playerPrefs.e(".player@addup_price", (oldValue + addition));
    }

    public static ValueStore getSaveData() {
        return but().saveData;
    }

    public static int getAddUpPrice() {
        return but().playerPrefs.getInteger(".player@addup_price");
    }

    public static com.badlogic.gdx.files.FileHandle getSaveFile() {
        return com.badlogic.gdx.Gdx.files.c(com.badlogic.gdx.Gdx.files.d() + "/" + saveFileName);
    }

    private void loadSaveFile() {

        com.badlogic.gdx.files.FileHandle savefile = getSaveFile();
        // A missing file gets an empty store that is written at once.
        if (!savefile.exists()) {

            saveData = new ValueStore();
            writeSaveFile();
        } else {

            saveData = storage.load(savefile.s());
        }
    }

    public static void save() {
        but().writeSaveFile();
    }
}
