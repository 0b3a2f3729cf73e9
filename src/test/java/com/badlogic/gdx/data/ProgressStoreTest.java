/*
 * Checks that the three progress stores keep their values across a write and a fresh read: JSON
 * save data through SaveDataManager, the binary ValueStore through SaveManager and
 * SaveDataOperation, and encrypted preferences. forget nulls a manager's cached field by
 * reflection, and the getter's next call then reads the file again. The binary test also checks
 * that a corrupted signature loads as an empty store and logs a message.
 */
package com.badlogic.gdx.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Headless;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SaveManager;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.preference.data.GameProgressPreferences;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class ProgressStoreTest {
    @BeforeClass
    public static void start() {
        Headless.start();
        // The resource registry starts as an empty map before any store is touched.
        ResourceCache.registry = new java.util.HashMap<>();
    }

    /** Forgets what a manager holds in memory, as a restart of the game does. */
    private static void forget(Object owner, Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // For a static field the owner is null, as in the binary test.
        f.set(owner, null);
    }

    @Test
    public void jsonProgressSurvivesSaveAndReload() throws Exception {
        // A fresh save holds 5 lives, so after subtracting 2 the reloaded value is 3.
        assertEquals(5, SaveDataManager.getLifeEntry().value());
        SaveDataManager.getBananaEntry().set(120);
        SaveDataManager.getLifeEntry().subtract(2);
        SaveDataManager.getSaveData().putLevelStars(2, 3);
        SaveDataManager.getSaveData().setLevelCountIfAbsent(2);
        SaveDataManager.getSaveData().isSound = false;
        SaveDataManager.saveToFile();

        forget(SaveDataManager.INSTANCE, SaveDataManager.class, "data");
        assertEquals(120, SaveDataManager.getBananaEntry().value());
        assertEquals(3, SaveDataManager.getLifeEntry().value());
        assertEquals(3, SaveDataManager.getSaveData().getLevelStars(2));
        assertTrue(SaveDataManager.getSaveData().isLevelCounted(2));
        // Only level 2 was marked counted, so level 3 stays uncounted after reload.
        assertFalse(SaveDataManager.getSaveData().isLevelCounted(3));
        assertFalse(SaveDataManager.getSaveData().isSound);
        // Music was never changed, so it keeps its default of on.
        assertTrue(SaveDataManager.getSaveData().isMusic);
    }

    @Test
    public void binaryStoreSurvivesSaveAndReload() throws Exception {
        SaveManager.getSaveData().putLong("coins", 77L);
        SaveManager.getSaveData().putString("name", "monkey");
        SaveManager.save();

        forget(null, SaveManager.class, "instance");
        assertEquals(77L, SaveManager.getSaveData().getLong("coins", 0));
        assertEquals("monkey", SaveManager.getSaveData().strings.get("name"));
    }

    @Test
    public void binaryLoadRejectsAForeignFile() {
        SaveDataOperation operation = new SaveDataOperation();
        ValueStore store = new ValueStore();
        store.putLong("coins", 5L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        operation.save(store, out);
        byte[] bytes = out.toByteArray();
        assertEquals(5L, operation.load(new ByteArrayInputStream(bytes)).getLong("coins", 0));

        // Flipping the lowest bit of the first byte breaks the file signature. The log is cleared
        // so its first entry is the load's message.
        bytes[0] ^= 1;
        Headless.log.clear();
        assertEquals(0L, operation.load(new ByteArrayInputStream(bytes)).getLong("coins", 0));
        assertTrue(Headless.log.get(0).contains("FileSign not valid"));
    }

    @Test
    public void encryptedStoreHidesAndRestoresValues() {
        GameProgressPreferences.itemCount.putInt(7, 42);
        assertEquals(42, GameProgressPreferences.itemCount.getInt(7));

        Preferences store = PreferenceStores.getMiscStore();
        // The store is flushed before the raw preferences file is read. The entry's key is the
        // hashed item name plus its index, 7.
        store.flush();
        Preferences file = Gdx.app.getPreferences(EncryptedPreferences.hashKey(".monkeyrq1ujUQ"));
        String raw = (String) file.get().get(EncryptedPreferences.hashKey("itemCount7"));
        assertNotEquals("42", raw);
        assertEquals("42", EncryptedPreferences.decrypt("itemCount7", raw));
    }
}
