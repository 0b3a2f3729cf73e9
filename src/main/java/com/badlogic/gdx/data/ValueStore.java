/*
 * Holds named values in one map per type (maps, arrays, masked objects, strings, longs, doubles,
 * booleans); getters for arrays and maps create and store an empty container on a miss, while the
 * numeric getters fall back to a caller default.
 */
package com.badlogic.gdx.data;

import java.util.HashMap;
import java.util.Map;

/** Mixed type hash of named values. **/
public class ValueStore {
	public boolean dirty = true, valid = true;
	/** dont forget to update {@link #getAllMaps map decomposition} if adding a map */
	Map<String, Map>					maps			= new HashMap<>();
	Map<String, com.badlogic.gdx.utils.Array>	arrays			= new HashMap<>();
	Map<String, MaskedInt>					objects			= new HashMap<>();
	Map<String, String>					strings			= new HashMap<>();
	Map<String, Long>					longs			= new HashMap<>();
	Map<String, Double>					doubles			= new HashMap<>();
	Map<String, Boolean>					booleans		= new HashMap<>();
	
	Map[] allMaps;
	
	public <T> com.badlogic.gdx.utils.Array<T> getArray (final String key) {
		com.badlogic.gdx.utils.Array result = arrays.get(key);
		
		if (result == null) {
			// Creating and storing on a miss means callers can fill the returned array and later
			// calls see the same instance.
			arrays.put(key, result = new com.badlogic.gdx.utils.Array());
		}
		
		return result;
	}
	
	public int getInt (final String key, final int fallback) {
        // Reads from the long map and truncates by cast; a stored 4294967297 returns 1.
        return (int)getLong(key, fallback);
	}
	
	public long getLong (final String key, final long fallback) {
		Long result = getLongObject(key);
		return result != null ? result : fallback;
	}
	
	/** may return null */
	public Long getLongObject (final String key) {
		return longs.get(key);
	}

	public <K, V> Map<K, V> getMap (final String key) {
		Map result = maps.get(key);
		
		if (result == null) {
			maps.put(key, result = new HashMap<>());
		}
		
		return result;
	}
	
	public Map[] getAllMaps () {
		// Built once and reused; the array holds the live maps, so later puts show up through it
		// without a rebuild.
		if (allMaps == null) {
			allMaps = new Map[] {	booleans, objects, longs, doubles, strings, arrays, maps };
		}
		
		return allMaps;
	}
	
	public void putDouble (final String key, final double value) {
		doubles.put(key, value);
	}
	
	public void putLong (final String key, final long value) {
		longs.put(key, value);
	}
	
	public void putObject (final String key, final MaskedInt value) {
		objects.put(key, value);
	}
	
	public void putString (final String key, final String value) {
		strings.put(key, value);
	}
	
	public void putBoolean (final String key, final boolean value) {
		booleans.put(key, value);
	}
	
}
