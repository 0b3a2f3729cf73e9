/*
 * Keeps the player's persistent progress: achievements, items, stage data, level stars, level
 * counts, raw string values and four flags. load merges a JSON save into the maps under short
 * keys, and save writes the same keys back, so both must change together. putRaw, putLevelStars
 * and setLevelCountIfAbsent only change memory; markGuideLevel also writes the save file through
 * SaveDataManager.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.oldapi.BaseSaveData;

import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class PlayerProgress extends BaseSaveData {
    public Map<String, Integer> achieves = new HashMap<>();
    public Map<Integer, Integer> levelStars = new HashMap<>();
    public Map<Integer, Integer> levelCounts = new HashMap<>();
    public Map<Integer, MaskedInt> stageInfos = new HashMap<>();
    /**
     * Free-form string values; guide level marks live here under keys made of "guide_level" plus a
     * name.
     */
    public Map<String, String> rawData = new HashMap<>();

    public Map<Integer, Integer> items = new HashMap<>();
    public boolean isRated;
    public boolean isSound = true;
    public boolean isMusic = true;
    public boolean isNotAsked = false;

    public Map<Integer, MaskedInt> getStageInfos() {
        return stageInfos;
    }

    /**
     * True only when a count is stored and above zero; a stored 0 stays false, since
     * setLevelCountIfAbsent never replaces it.
     */
    public boolean isLevelCounted(int id) {
        Integer count = levelCounts.get(id);
        if (count == null) {
            return false;
        }
        return count > 0;
    }

    /**
     * 获取关卡通过的星级
     */
    public int getLevelStars(int levelId) {
        Integer stars = levelStars.get(levelId);
        return stars != null ? stars : 0;
    }

    /**
     * 获取内置数据
     */
    public String getRaw(String key) {
        return rawData.get(key);
    }

    public Long getLong(String key) {
        String val = getRaw(key);
        // Returns null for a missing or empty value; text that does not parse goes to tryParseLong
        // with 0 as its fallback.
        if (val != null && !val.isEmpty()) {
            return ParseUtils.tryParseLong(val, 0L);
        }
        return null;
    }

    public boolean isGuideLevel(String key) {
        String value = getRaw("guide_level" + key);
        if (value != null) {
            // Only the exact text "true" counts, matching what markGuideLevel stores.
            return value.equals("true");
        }
        return false;
    }

    /**
     * 存入内置数据
     */
    public void putRaw(String key, String value) {
        rawData.put(key, value);
    }

    public void load(JsonValue save) {
        // A null save leaves every field as it is.
        if (save == null) {
            return;
        }

        JsonValue achieves = save.t("achieves");// 成就
        JsonValue itemList = save.t("il");// 物品
        JsonValue stageList = save.t("is");// 阶段
        JsonValue levelStars = save.t("lr");// 等级对应的星级
        JsonValue rawData = save.t("rds");// 原始数据
        JsonValue levelCounted = save.t("llr");

        // putAll merges, so keys already in memory but absent from the save keep their values,
        // while a loaded key overwrites the in-memory one.
        this.achieves.putAll(readStringIntMap(achieves));
        this.items.putAll(readIntMap(itemList));
        this.stageInfos.putAll(readStageInfoMap(stageList));
        this.levelStars.putAll(readIntMap(levelStars));
        this.rawData.putAll(readStringMap(rawData));
        this.levelCounts.putAll(readIntMap(levelCounted));
        // readFlag yields false when save.B(key) is false, so isSound and isMusic then lose their
        // true defaults.
        this.isRated = readFlag(save, "isr");
        this.isSound = readFlag(save, "iss");
        this.isMusic = readFlag(save, "ism");
        this.isNotAsked = readFlag(save, "isna");
    }


    private boolean readFlag(JsonValue save, String key) {
        if (save.B(key)) {
            return save.r(key);
        }
        return false;
    }

    public void markGuideLevel(String guideLevel) {
        putRaw("guide_level" + guideLevel, "true");
        SaveDataManager.saveToFile();
    }

    public void putLevelStars(int levelId, int stars) {
        levelStars.put(levelId, stars);
    }

    public void setLevelCountIfAbsent(int levelId) {
        // Only an absent key gets 1; a stored value, even 0, is left unchanged.
        if (levelCounts.get(levelId) == null) {
            levelCounts.put(levelId, 1);
        }
    }

    public JsonValue save() {
        // Keys must match those read in load, such as "il" for items and "llr" for level counts.
        JsonValue save = new JsonValue(JsonValue.ValueType.object);
        JsonValue achieves = toJson(this.achieves);
        JsonValue itemList = toJson(this.items);
        JsonValue stageList = toJson(this.stageInfos);
        JsonValue levelStars = toJson(this.levelStars);
        JsonValue levelCounted = toJson(this.levelCounts);
        JsonValue rawData = toJson(this.rawData);

        save.addChild("achieves", achieves);
        save.addChild("il", itemList);
        save.addChild("is", stageList);
        save.addChild("lr", levelStars);
        save.addChild("llr", levelCounted);
        save.addChild("rds", rawData);
        save.addChild("isr", new JsonValue(this.isRated));
        save.addChild("iss", new JsonValue(this.isSound));
        save.addChild("ism", new JsonValue(this.isMusic));
        save.addChild("isna", new JsonValue(this.isNotAsked));
        return save;
    }

}
