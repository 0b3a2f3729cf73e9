/*
 * Enum singleton holding the player's PlayerProgress, loaded from a JSON file under Gdx.files.d()
 * on first access and written back only by saveToFile. Item counters live in the progress map
 * keyed by ItemType id and are created on demand. LifeRecordTime is stored as a string and read
 * back as a long.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.PlayerProgress;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.data.MaskedInt;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

public enum SaveDataManager {
    INSTANCE;

    private PlayerProgress data;

    private SaveDataManager() {
    }

    private MaskedInt getBananaData() {
        return getOrCreateEntry(ItemType.Banana.getId());
    }

    /**
     * Every access goes through here, so the file is read at most once per run; later changes stay
     * in memory until saveToFile.
     */
    private PlayerProgress ensureData() {
        if (data != null) return data;
        loadFromFile();
        return data;
    }

    /**
     * Loads the data on first use, as getSaveData does. A missing entry
     * is created and kept in the map.
     */
    private MaskedInt getOrCreateEntry(int i) {
        MaskedInt entry = ensureData().getStageInfos().get(i);
        if (entry == null) {
            entry = new MaskedInt();
            data.getStageInfos().put(i, entry);
        }
        return entry;
    }

    /**
     * A life entry created here starts at 5, so a fresh save begins full.
     */
    private MaskedInt getOrCreateLifeEntry() {
        MaskedInt entry = ensureData().getStageInfos().get(ItemType.Life.getId());
        if (entry == null) {
            entry = new MaskedInt();
            data.getStageInfos().put(ItemType.Life.getId(), entry);
            entry.set(5);
        }
        return entry;
    }

    private void loadFromFile() {
        // data is created before the file check, so a missing file leaves an empty PlayerProgress
        // rather than null.
        if (data == null) data = new PlayerProgress();
        FileHandle file = Gdx.files.c(getSavePath());
        if (file.f()) {
            String text = file.readString("UTF-8");
            com.badlogic.gdx.utils.JsonReader reader = new com.badlogic.gdx.utils.JsonReader();
            com.badlogic.gdx.utils.JsonValue json = null;
            try {
                // If parsing throws, json stays null and is still passed to load.
                json = reader.q(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.load(json);
        }
    }

    /**
     * Reads the field directly rather than through ensureData, so data must already be loaded. The
     * file is overwritten, not appended to, in UTF-8.
     */
    private void writeToFile() {
        String text = data.save().a0(OutputType.json);
        Gdx.files.c(getSavePath()).writeString(text, false, "UTF-8");
    }

    public static MaskedInt getBananaEntry() {
        return INSTANCE.getBananaData();
    }

    public static PlayerProgress getSaveData() {
        return INSTANCE.ensureData();
    }

    /**
     * A missing stamp is stored as "0" and saved at once, so the first read returns 0.
     */
    public static long getLifeRecordTime() {
        Long l = getSaveData().getLong("LifeRecordTime");
        if (l == null) {
            getSaveData().putRaw("LifeRecordTime", "0");
            l = getSaveData().getLong("LifeRecordTime");
            saveToFile();
        }
        return l;
    }

    private static String getSavePath() {
        return String.format("%s/%s", Gdx.files.d(), "/save.js.dat");
    }

    public static MaskedInt getEntry(ItemType itemType) {
        return INSTANCE.getOrCreateEntry(itemType.getId());
    }

    public static MaskedInt getLifeEntry() {
        return INSTANCE.getOrCreateLifeEntry();
    }

    public static void saveToFile() {
        INSTANCE.writeToFile();
    }

    /**
     * Changes only the in-memory value; it is persisted only after a call to saveToFile, as
     * LifeUtils makes.
     */
    public static void setLifeRecordTime(long time) {
        getSaveData().putRaw("LifeRecordTime", time + "");
        getSaveData().getLong("LifeRecordTime");
    }
}
