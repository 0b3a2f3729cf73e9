/*
 * Static helpers that convert between libGDX JsonValue objects and the maps held in a save. Each
 * read helper walks the object's children through their next links and uses each child's name as
 * the key; a null JsonValue yields an empty map. toJson goes the other way and turns every key
 * into a string, so the matching read helper can read its output back.
 */
package com.badlogic.gdx.oldapi;

import com.badlogic.gdx.data.MaskedInt;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the maps of a JSON save. A missing section reads as an empty map.
 */
public abstract class BaseSaveData {

    /**
     * Child names are parsed as ints, so a non-numeric name throws NumberFormatException.
     */
    protected static Map<Integer, Integer> readIntMap(JsonValue json) {
        Map<Integer, Integer> map = new HashMap<>();
        for (JsonValue child = json == null ? null : json.child; child != null; child = child.next) {
            map.put(Integer.parseInt(child.name), child.asInt());
        }
        return map;
    }

    protected static Map<String, Integer> readStringIntMap(JsonValue json) {
        Map<String, Integer> map = new HashMap<>();
        for (JsonValue child = json == null ? null : json.child; child != null; child = child.next) {
            map.put(child.name, child.asInt());
        }
        return map;
    }

    protected static Map<String, String> readStringMap(JsonValue json) {
        Map<String, String> map = new HashMap<>();
        for (JsonValue child = json == null ? null : json.child; child != null; child = child.next) {
            map.put(child.name, child.asString());
        }
        return map;
    }

    protected static Map<Integer, MaskedInt> readStageInfoMap(JsonValue json) {
        Map<Integer, MaskedInt> map = new HashMap<>();
        for (JsonValue child = json == null ? null : json.child; child != null; child = child.next) {
            // Each stored int is wrapped in a new MaskedInt, the reverse of toJson, which writes
            // MaskedInt.value(); e.g. {"3": 7} reads back as key 3 mapped to a MaskedInt built
            // from 7.
            map.put(Integer.parseInt(child.name), new MaskedInt(child.asInt()));
        }
        return map;
    }

    protected static JsonValue toJson(Map<?, ?> map) {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            JsonValue child;
            // MaskedInt is checked first and writes its value(). Other Numbers go through
            // longValue, so a float 2.7 is written as 2. Anything else, including a null value, is
            // written via String.valueOf.
            if (value instanceof MaskedInt) {
                child = new JsonValue(((MaskedInt) value).value());
            } else if (value instanceof Number) {
                child = new JsonValue(((Number) value).longValue());
            } else {
                child = new JsonValue(String.valueOf(value));
            }
            json.addChild(String.valueOf(entry.getKey()), child);
        }
        return json;
    }
}
