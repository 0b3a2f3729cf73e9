package com.badlogic.gdx.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Headless;
import com.badlogic.gdx.config.LevelConfig;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigTablesTest {
    @BeforeClass
    public static void start() {
        Headless.start();
    }

    @Test
    public void badRowsAreHandledAsTheLoaderSays() {
        ConfigManager configs = new ConfigManager();
        configs.loadFile(LevelConfig.class, "config/levelConfig.txt");

        // A row with one target group throws in parse: the whole file is dropped and the table
        // loaded before stays.
        configs.loadFile(LevelConfig.class, "config/badTargets.txt");
        assertArrayEquals(new int[] {4, 3}, configs.get2(LevelConfig.class, 2).getTargetCounts()[0]);
        assertEquals(3, configs.get2(LevelConfig.class, 3).getMainGroupId());

        // Missing columns read as empty: stageId falls back to -1, the others to 0.
        configs.loadFile(LevelConfig.class, "config/shortRow.txt");
        LevelConfig row = configs.get2(LevelConfig.class, 7);
        assertEquals(-1, row.getStage());
        assertEquals(0, row.getMainGroupId());
        assertNull(configs.get2(LevelConfig.class, 1));

        // An id that no row has is null, and the static accessor reports it.
        ConfigManager.load(LevelConfig.class, "config/levelConfig.txt");
        Headless.log.clear();
        assertNull(ConfigManager.getConfig(LevelConfig.class, 99));
        assertTrue(Headless.log.get(0).contains("not found"));
    }
}
