/*
 * Keeps per-item LifeRecord entries and a few string values in one ProgressData store. The store
 * is loaded lazily from a JSON file on first access and written back only by saveData. Record
 * getters create and insert missing entries, with the life record starting at 5, but do not save
 * them. LifeRecordTime is stored as a string and read back as a Long. getLifeRecordTime seeds it
 * with "0" and saves when it is missing, while setLifeRecordTime only changes memory.
 */
package app.core;

import app.progress.ItemType;
import app.progress.ProgressData;
import app.record.LifeRecord;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public enum LifeRecordManager {

    INSTANCE;

    private LifeRecord getBananaRecord() {
        return getOrCreateRecord(ItemType.Banana.getId());
    }

    private ProgressData dataStore;

    /**
     * Loads on first use only; later calls return the cached store without rereading the file.
     */
    private ProgressData ensureDataStore() {
        ProgressData store = this.dataStore;
        if (store != null) {
            return store;
        }
        loadData();
        return this.dataStore;
    }

    /**
     * dataStore is non-null at the put, because ensureDataStore has just run.
     */
    private LifeRecord getOrCreateRecord(int itemId) {
        LifeRecord lifeRecord = ensureDataStore().getItems().get(itemId);
        if (lifeRecord == null) {
            lifeRecord = new LifeRecord();
            dataStore.getItems().put(itemId, lifeRecord);
        }
        return lifeRecord;
    }

    private LifeRecord getOrCreateLifeRecord() {
        LifeRecord lifeRecord = ensureDataStore().getItems().get(ItemType.Life.getId());
        if (lifeRecord == null) {
            lifeRecord = new LifeRecord();
            dataStore.getItems().put(ItemType.Life.getId(), lifeRecord);
            // 初始生命值为5
            lifeRecord.setValue(5);
        }
        return lifeRecord;
    }

    /**
     * When the f() check fails, the store stays empty. A JSON parse error is printed, and null is
     * then passed to ProgressData.load.
     */
    private void loadData() {
        if (dataStore == null) {
            dataStore = new ProgressData();
        }
        i1.a_2 file = o.f_2.e.c(getFilePath());
        if (file.f()) {
            String str = file.v("UTF-8");
            JsonReader parser = new JsonReader();
            JsonValue dataMap = null;
            try {
                dataMap = parser.parse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataStore.load(dataMap);
        }
    }

    /**
     * Serialises the whole store to JSON and hands the text to the file handle's C call at the
     * same path used for loading.
     */
    private void writeDataFile() {
        JsonValue dataMap = dataStore.save();
        String fileContent = dataMap.toJson(JsonWriter.OutputType.json);
        i1.a_2 file = o.f_2.e.c(getFilePath());
        file.C(fileContent, false, "UTF-8");
    }

    public static LifeRecord getBananaRecord2() {
        return INSTANCE.getBananaRecord();
    }

    public static ProgressData getDataStore() {
        return INSTANCE.ensureDataStore();
    }

    public static long getLifeRecordTime() {
        // getLong gives null when the key is missing, which triggers the seeding and save below.
        Long lifeRecordTime = getDataStore().getLong("LifeRecordTime");
        if (lifeRecordTime == null) {
            getDataStore().putString("LifeRecordTime","0");
            lifeRecordTime = getDataStore().getLong("LifeRecordTime");
            saveData();
        }
        return lifeRecordTime;
    }

    private static String getFilePath() {
        return String.format("", o.f_2.e.d(), "");
    }

    public static LifeRecord getRecord(ItemType t) {
        return INSTANCE.getOrCreateRecord(t.getId());
    }

    public static LifeRecord getLifeRecord() {
        return INSTANCE.getOrCreateLifeRecord();
    }

    public static void saveData() {
        INSTANCE.writeDataFile();
    }

    /**
     * Only updates memory; saveData must be called to keep the value, and the trailing getLong
     * result is discarded.
     */
    public static void setLifeRecordTime(long timestamp) {
        getDataStore().putString("LifeRecordTime",""+timestamp);
        getDataStore().getLong("LifeRecordTime");
    }

}
