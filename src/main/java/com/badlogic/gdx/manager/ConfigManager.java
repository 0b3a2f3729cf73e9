/*
 * Loads tab-separated tables into a lazily created singleton, one map from id to entry per
 * ConfigEntry class. load calls loadFile, which opens the file through compressedLoader when
 * useCompression is set or headerLoader otherwise, takes the first line as column names and turns
 * every later non-empty line into a new entry filled by its parse method. getConfig and getConfigs
 * read those maps afterwards, so a class must be loaded before it is looked up.
 * IntegrityChecker.check runs when the instance is first created and again for every file opened.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.apis.ConfigEntry;
import com.badlogic.gdx.apis.ConfigLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.compression.Lzma;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

	private static ConfigManager instance = null;
	public static final byte[] header = new byte[] {};

	public static boolean useCompression = false;
	public static boolean debug = false;

	/**
	 * Gathers what Lzma.a writes to output into memory and returns a stream over it; on any
	 * exception it prints the trace and returns null, which makes loadFile log and give up.
	 */
	public static ConfigLoader compressedLoader = new ConfigLoader() {
		@Override
		public InputStream getInputStream(FileHandle file) throws IOException {
			InputStream input = file.s();
			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				Lzma.a(input, output);
				return new ByteArrayInputStream(output.toByteArray());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				input.close();
			}

			return null;
		}
	};

	/**
	 * Compares the first header.length bytes with header; on a match the stream is returned
	 * positioned after them, otherwise it is closed and a new file.s() stream is returned.
	 */
	public static ConfigLoader headerLoader = new ConfigLoader() {
		@Override
		public InputStream getInputStream(FileHandle file) throws IOException {
			InputStream input = file.s();
			boolean filter = true;

			byte[] buffer = new byte[header.length];
			input.read(buffer, 0, buffer.length);

			for (int i = 0; i < header.length; i++) {
				if (buffer[i] != header[i]) {
					filter = false;
					break;
				}
			}

			if (!filter) {
				input.close();
				input = file.s();
			} else {
				if (debug) {
					GameGlobals.debugLog.log("ConfigManager:CM", "[" + file.m() + "");
				}
			}

			return input;
		}
	};

	private static ConfigManager getInstance() {
		if (instance == null) {
			IntegrityChecker.check();
			instance = new ConfigManager();
		}
		return instance;
	}

	public static <T extends ConfigEntry> T getConfig(Class<T> clazz, int key) {
		T result = getInstance().get2(clazz, key);
		if (result == null) {
			GameGlobals.debugLog.error("ConfigManager:CM",
					"loadConfig faild! config[" + clazz.getName() + "" + key + "] not found or loaded!");
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T extends ConfigEntry> Map<Integer, T> getConfigs(Class<T> clazz) {
		// Returns null for a class that was never loaded, while get2 throws for the same case.
		return (Map<Integer, T>) getInstance().configs.get(clazz);
	}

	public static void load(Class<? extends ConfigEntry> clazz, String path) {
		getInstance().loadFile(clazz, path);
	}

	private Map<Class<? extends ConfigEntry>, Map> configs = new HashMap<Class<? extends ConfigEntry>, Map>();

	/**
	 * Pairs columns with values by position: keys [id, name, hp] and line "3\tbob" give hp an
	 * empty string, and values beyond the last key are dropped.
	 */
	private Map<String, String> parseRow(String line, String[] keys) {
		String[] v = line.split("\t");
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			if (v.length <= i) {
				values.put(keys[i], "");
			} else {
				values.put(keys[i], v[i].trim());
			}
		}
		return values;
	}

	@SuppressWarnings("unchecked")
	public <T> T get2(Class<T> clazz, int id) {
		if (!configs.containsKey(clazz)) {
			throw new InvalidParameterException("没有找到配置项[" + clazz.getName() + "" + id + "]");
		}
		T config = (T) configs.get(clazz).get(id);
		return config;
	}

	public <T extends ConfigEntry> void loadFile(Class<T> clazz, String path) {
		InputStream input = null;
		BufferedReader buffer = null;
		try {
			if (debug) {
				GameGlobals.debugLog.log("ConfigManager:CM", "Load Config:" + path);
			}

			final FileHandle config = useCompression ? ResourceManager.resolveFile(path + "")
					: ResourceManager.resolveFile(path);
			input = useCompression ? compressedLoader.getInputStream(config)
					: headerLoader.getInputStream(config);

			if (input == null) {
				GameGlobals.debugLog.log("ConfigManager:CM", "ConfigLoader.getInputStream return null!!.");
				return;
			}

			IntegrityChecker.check();

			buffer = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));

			String line = buffer.readLine();
			if (debug) {
				GameGlobals.debugLog.log("ConfigManager:CM", "Fields:");
			}
			// An empty file makes line null here, so split throws and the load ends in the catch
			// below.
			String[] keys = line.split("\t");
			for (int i = 0; i < keys.length; i++) {
				keys[i] = keys[i].trim();
			}
			if (debug) {
				GameGlobals.debugLog.log("ConfigManager:CM", Arrays.toString(keys));
			}
			if (keys.length < 2) {
				throw new IllegalArgumentException("Unknow Config!");
			}

			Map<Integer, T> configs = new HashMap<Integer, T>();
			while ((line = buffer.readLine()) != null) {
				if (line.isEmpty())
					continue;

				Map<String, String> values = parseRow(line, keys);
				// Needs an accessible no-argument constructor; if creation fails the exception
				// abandons the whole file.
				T config2 = clazz.newInstance();
				if (!config2.parse(values)) {
					System.err.println("Config File Error! .." + line);
					System.err.println("ReadConfig[" + path + "] Error! DataLine:" + line);
					continue;
				}
				// A later row with the same id replaces the earlier entry.
				configs.put(config2.getId(), config2);

				if (debug) {
					GameGlobals.debugLog.log("ConfigManager:CM", "" + config2.getId() + " : " + values);
				}
			}
			// Stored only after the last row, so a failure partway leaves any earlier table for
			// clazz untouched.
			this.configs.put(clazz, configs);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
