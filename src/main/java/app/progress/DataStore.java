/*
 * Holds in-memory game values in separate string-keyed maps by kind: booleans, doubles, longs,
 * item counters, strings, nested maps and observer lists. Typed put and get methods write and read
 * single maps; observer and getMap create an empty entry on first access and return that same
 * instance afterwards, so callers can fill it in place. getAllMaps hands out every map at once in
 * a fixed order.
 */
package app.progress;

import collections.ArrayList2;

import java.util.HashMap;
import java.util.Map;

public class DataStore {
    public DataStore() {
    }

    Map<String, Boolean> booleans;
    Map<String, Double> doubles;
    Map<String, Long> longs;
    Map<String, ItemStats> counters;
    Map<String, String> strings;
    Map<String, Map> mapStore;
    Map<String, ArrayList2> observers;

    public boolean autoSave = true;
    public boolean autoLoad = true;

    /**
     * The unchecked generic return lets each caller pick the element type; the same list comes
     * back for the same key on every later call.
     */
    public <T> ArrayList2<T> observer(String key) {
        ArrayList2<T> observer = observers.get(key);
        if (observer == null) {
            observer = new ArrayList2<>();
            observers.put(key, observer);
        }
        return observer;
    }

    public int getInt(String key, int defValue) {
        // Reads through the long map and narrows with a cast, so a stored long outside int range
        // wraps instead of failing.
        return (int) getLong(key, defValue);
    }

    public long getLong(String key, long defValue) {
        Long ret = findLong(key);
        if (ret != null) {
            return ret;
        } else {
            return defValue;
        }
    }

    public Long findLong(String key) {
        return longs.get(key);
    }

    /**
     * Creates and stores an empty HashMap the first time a key is asked for, so later callers get
     * the same map.
     */
    public <K, V> Map<K, V> getMap(String key) {
        Map<K, V> map = mapStore.get(key);
        if (map == null) {
            map = new HashMap<>();
            mapStore.put(key, map);
        }
        return map;
    }

    public void putDouble(String key, double value) {
        doubles.put(key, value);
    }

    public void putLong(String key, long value) {
        longs.put(key, value);
    }

    public void putCounter(String key, ItemStats value) {
        counters.put(key, value);
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        booleans.put(key, value);
    }

    /**
     * Built once by getAllMaps and then reused; it stays valid because the maps are only assigned
     * in the initializer block.
     */
    Map[] mapArray;

    /**
     * Order is fixed: booleans, counters, longs, doubles, strings, observers, mapStore. Callers
     * that index the array rely on this order.
     */
    public Map[] getAllMaps() {
        if (mapArray == null) {
            mapArray = new Map[] {
                    booleans, counters, longs, doubles, strings, observers, mapStore
            };
        }
        return mapArray;
    }

    {
        // The instance initializer runs before the constructor body, so every map exists before
        // any method can be called.
        doubles = new HashMap<>();
        longs = new HashMap<>();
        counters = new HashMap<>();
        strings = new HashMap<>();
        booleans = new HashMap<>();
        mapStore = new HashMap<>();
        observers = new HashMap<>();
    }
}
