/*
 * Loads tab-separated config tables into per-class maps of entries keyed by id and serves lookups
 * from a lazily created singleton. loadFromPath resolves the file and opens it through
 * bufferingLoader when encrypted is set, or headerLoader otherwise. It takes the first line as
 * column names, turns each later non-empty line into a field map, builds a new instance of the
 * entry class and keeps it if its parse succeeds. The finished map replaces the earlier one for
 * that class only after the whole file is read, so a failure midway leaves the previous table in
 * place.
 */
package app.core;

import app.config.ConfigEntry;
import app.config.ConfigLoader;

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

    private static ConfigManager instance;

    /**
     * headerLoader compares these bytes with the start of each file, and their length sets how
     * many bytes it reads.
     */
    public static final byte[] emptyBytes = {};
    /**
     * Chooses bufferingLoader over headerLoader in loadFromPath.
     */
    public static boolean encrypted = false;
    /**
     * Turns on logging of the path, the column names and each parsed entry during loads.
     */
    public static boolean debug = false;

    public static ConfigLoader bufferingLoader = new ConfigLoader() {

        @Override
        public InputStream open(i1.a_2 fileHandle) throws IOException {
            InputStream is = fileHandle.s();
            InputStream result = null;
            // Copies the whole stream into memory and returns a new in-memory stream. If the copy
            // fails, the stack trace is printed and null is returned, which loadFromPath logs
            // before stopping; the source stream is closed either way.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                h3.a_2.a(is, baos);
                result = new ByteArrayInputStream(baos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                is.close();
            }
            return result;
        }

    };

    // 文件头与emptyBytes一致时跳过文件头，否则重新打开文件
    public static ConfigLoader headerLoader = new ConfigLoader() {

        @Override
        public InputStream open(i1.a_2 fileHandle) throws IOException {
            InputStream headerChecker = fileHandle.s();
            byte[] header = new byte[emptyBytes.length];
            // A single read may return fewer bytes than asked for; the unfilled slots stay zero
            // and are compared as zero.
            headerChecker.read(header, 0, header.length);
            boolean matching = true;
            for (int i = 0; i < emptyBytes.length; i++) {
                if (header[i] != emptyBytes[i]) {
                    matching = false;
                    break;
                }
            }
            InputStream result = headerChecker;
            if (!matching) {
                headerChecker.close();
                result = fileHandle.s();
            } else if (debug) {
                Config.logger.log("ConfigManager:CM", "[" + fileHandle.m() + "");
            }
            return result;
        }

    };

    /**
     * Not synchronized; the integrity check runs before the first instance is created.
     */
    private static ConfigManager getInstance() {
        if (instance == null) {
            IntegrityChecker.verifyIntegrity();
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Logs an error and returns null when the id is absent, and the cast to T is unchecked. Throws
     * if the class was never loaded, through getConfigItem.
     */
    public static <T extends ConfigEntry> T getConfig(Class<T> klas, int id) {
        ConfigEntry item = getInstance().getConfigItem(klas, id);
        if (item == null) {
            Config.logger.error("ConfigManager:CM", "loadConfig faild! config["
                    + klas.getName() + ""
                    + id + "] not found or loaded!");
        }
        return (T) item;
    }

    public static <T extends ConfigEntry> Map<Integer, T> getConfigs(Class<T> klas) {
        // Returns null for a class that was never loaded, whereas getConfigItem throws.
        return getInstance().configsByClass.get(klas);
    }

    public static void loadConfig(Class<? extends ConfigEntry> klas, String file) {
        getInstance().loadFromPath(klas, file);
    }

    /**
     * Pairs each column name with the trimmed segment at the same position and fills missing
     * segments with empty strings; extra segments are dropped. For example, columns [id, name, hp]
     * and the line "3\tfoo" give {id=3, name=foo, hp=}.
     */
    private Map<String, String> parseLine(String str, String[] fields) {
        String[] segs = str.split("\t");
        Map<String, String> ret = new HashMap<String, String>();
        for (int i = 0; i < fields.length; i++) {
            if (segs.length <= i) {
                ret.put(fields[i], "");
            } else {
                ret.put(fields[i], segs[i].trim());
            }
        }
        return ret;
    }

    /**
     * One id-to-entry map per entry class, replaced as a whole on each successful load.
     */
    private Map<Class<? extends ConfigEntry>, Map> configsByClass = new HashMap<>();

    public <T> T getConfigItem(Class<T> klas, int id) {
        if (!configsByClass.containsKey(klas)) {
            throw new InvalidParameterException("没有找到配置项[" + klas.getName() + ""+id+"]");
        }
        return (T) configsByClass.get(klas).get(id);
    }

    public <T extends ConfigEntry> void loadFromPath(Class<T> klas, String path) {
        BufferedReader r = null;
        InputStream is = null;
        try {
            if (debug) {
                Config.logger.log("ConfigManager:CM", "Load Config:" + path);
            }
            i1.a_2 fileHandle;
            if (encrypted) {
                fileHandle = ResourceManager.resolveTextureFile(path + "");
            } else {
                fileHandle = ResourceManager.resolveTextureFile(path);
            }
            if (encrypted) {
                is = bufferingLoader.open(fileHandle);
            } else {
                is = headerLoader.open(fileHandle);
            }

            if (is == null) {
                Config.logger.log("ConfigManager:CM", "ConfigLoader.getInputStream return null!!.");
                return;
            }

            // Runs the integrity check on every load as well, not only when the singleton is first
            // created.
            IntegrityChecker.verifyIntegrity();

            r = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            // The first line holds the column names; an empty file makes str null, so the split
            // below throws and the table is not stored.
            String str = r.readLine();

            if (debug) {
                Config.logger.log("ConfigManager:CM", "Fields:");
            }

            String[] columns = str.split("\t");
            for (int i = 0; i < columns.length; i++) {
                columns[i] = columns[i].trim();
            }
            if (debug) {
                Config.logger.log("ConfigManager:CM", Arrays.toString(columns));
            }

            // A header with fewer than two columns is rejected as an unknown table.
            if (columns.length < 2)
                throw new IllegalArgumentException("Unknow Config!");

            Map<Integer, ConfigEntry> configs = new HashMap<Integer, ConfigEntry>();

            while ((str = r.readLine()) != null) {
                if (str.isEmpty())
                    continue;

                Map<String, String> data = parseLine(str, columns);
                // klas needs an accessible no-argument constructor. When ids repeat, a later line
                // overwrites an earlier one, so the last line in the file wins.
                ConfigEntry instance = klas.newInstance();
                boolean bCreate = instance.parse(data);
                if (!bCreate) {
                    System.err.println("Config File Error! .." + str);
                    System.err.println("ReadConfig[" + path + "] Error! DataLine:" + str);
                } else {
                    configs.put(instance.getId(), instance);
                    if (debug) {
                        Config.logger.log("ConfigManager:CM", "" + instance.getId() + " : " + data);
                    }
                }
            }

            configsByClass.put(klas, configs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
