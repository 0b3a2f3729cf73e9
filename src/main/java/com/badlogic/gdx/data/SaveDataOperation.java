/*
 * Reads and writes a ValueStore as a tagged binary stream through DataInputStream and
 * DataOutputStream. A file holds FILE_SIGN, the dirty and valid flags under tags 97 and 98, then
 * keyed entries from all the store's maps, then 153. Each entry is a key tag, 145 with a String or
 * 144 with an Integer, followed by a value tag and its payload; maps and arrays nest recursively
 * and each ends with its own 153. On load, top-level entries go into the store by key and nested
 * ones into the enclosing Map or Array, while depth only indents debug output.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.apis.SaveDataHandler;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SaveDataOperation implements SaveDataHandler {
    /**
     * Written first and checked first on load; a mismatch makes load log an error and return an
     * empty store.
     */
    private static final int FILE_SIGN = 9017378;

    /**
     * Static, so one switch turns logInfo and logRead output on or off for every instance;
     * logError ignores it.
     */
    public static boolean debugEnabled;

    /**
     * Current nesting level during load, raised and lowered around each map or array so logRead
     * can indent.
     */
    int depth;

    private void readArray(Array<Object> parent, Map<Object, Object> map, Object key, DataInputStream in, ValueStore store) throws IOException {
        logRead("Array", key);

        Array<Object> arr;
        // Without a key, the array must sit inside a parent array; a keyless array at top level or
        // directly inside a map aborts the load.
        if(key == null){
            if(parent == null){
                fail("inputReadArray error! none key array!");
                // fail always throws, so this assignment only satisfies Java's definite-assignment
                // rule.
                arr = null;
            }else{
                parent.a(arr = new Array<Object>());
            }
        } else if (map != null) {
            arr = new Array<Object>();
            map.put(key, arr);
        } else {
            // A top-level key takes its array from store.getArray and fills it in place.
            arr = store.getArray(key.toString());
        }

        depth += 1;
        // Elements are read without keys into arr until the 153 that writeArray appends; nested
        // containers raise depth by one more.
        while (readEntry(arr, null, null, in, store) != 153) {
        }
        depth -= 1;
    }

    private void readBoolean(Array<Object> arr, Map<Object, Object> map, Object key, boolean value, ValueStore store) {
        logRead("boolean", value);

        // Every scalar reader routes the same three ways: with no key the value is appended to the
        // array, with a key and a map it is put into the map, and with a key alone it is stored at
        // top level.
        if(key == null){
            if(arr == null){
                fail("ReadError!  readBoolean -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putBoolean(key.toString(), value);
    }

    private void readByte(Array<Object> arr, Map<Object, Object> map, Object key, byte value, ValueStore store) {
        logRead("byte", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readByte -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putLong(key.toString(), value);
    }

    private void readDouble(Array<Object> arr, Map<Object, Object> map, Object key, double value, ValueStore store) {
        logRead("Double", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readDouble -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putDouble(key.toString(), value);
    }

    /**
     * Floats stored at top level go through putDouble; inside maps and arrays they stay Float.
     */
    private void readFloat(Array<Object> arr, Map<Object, Object> map, Object key, float value, ValueStore store) {
        logRead("Float", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readFloat -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putDouble(key.toString(), value);
    }

    /**
     * At top level an int goes to putLong, as bytes and shorts do, while maps and arrays keep the
     * boxed Integer.
     */
    private void readInt(Array<Object> arr, Map<Object, Object> map, Object key, int value, ValueStore store) {
        logRead("int", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readInt -> key is null!");
            }else arr.a(value);
        }
        else if (map != null) {
            map.put(key, value);
        }
        else store.putLong(key.toString(), value);
    }

    private void readLong(Array<Object> arr, Map<Object, Object> map, Object key, long value, ValueStore store) {
        logRead("Long", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readLong -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putLong(key.toString(), value);
    }

    private void readMap(Array<Object> arr, Map<Object, Object> parentMap, Object key, DataInputStream in, ValueStore store) throws IOException {
        logRead("Map", key);

        Map<Object, Object> map;

        if(key == null){
            if(arr == null){
                fail("inputReadMap error! none key array");
                map = null;
            }else {
                arr.a(map = new HashMap<Object, Object>());
            }
        }else if (parentMap != null) {
            map = new HashMap<Object, Object>();
            parentMap.put(key, map);
        }else{
            map = store.getMap(key.toString());
        }

        depth += 1;
        // Entries inside a map must carry a key tag; the loop stops at the 153 that writeMap
        // appends.
        while (readEntry(null, map, null, in, store) != 153) {
        }
        depth -= 1;
    }

    private void readMaskInt(Array<Object> arr, Map<Object, Object> map, Object key, int value, ValueStore store) {
        logRead("MaskInt", value);

        // Each read builds a new MaskedInt from the plain int, so it gets a fresh split from set
        // rather than the one that was saved.
        MaskedInt mask = new MaskedInt(value);
        if(key == null){
            if(arr == null){
                fail("ReadError!  readDouble -> key is null!");
            }else arr.a(mask);
        } else if (map != null) {
            map.put(key, mask);
        } else store.putObject(key.toString(), mask);
    }

    /**
     * Handles top-level tags only, the two flags and keyed entries, and returns the tag so load
     * stops at 153.
     */
    private int readType(DataInputStream in, ValueStore store) throws IOException {
        int type = in.readInt();
        switch (type) {
            case 97:
                logInfo(">ReadType: MusicOn");
                store.dirty = in.readBoolean();
                logInfo("    " + store.dirty);
                break;
            case 98:
                logInfo(">ReadType: SoundOn");
                store.valid = in.readBoolean();
                logInfo("    " + store.valid);
                break;

            case 144:
                logInfo(">ReadType: KEY Int");
                // Top-level keyed values reach readEntry with no container, so scalars land in the
                // store under key.toString().
                readEntry(null, null, in.readInt(), in, store);
                break;
            case 145:
                logInfo(">ReadType: KEY String");
                readEntry(null, null, in.readUTF(), in, store);
                break;
        }

		return type;
	}

    private void readShort(Array<Object> arr, Map<Object, Object> map, Object key, short value, ValueStore store) {
        logRead("short", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readShort -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putLong(key.toString(), value);
    }

    private void readString(Array<Object> arr, Map<Object, Object> map, Object key, String value, ValueStore store) {
        logRead("String", value);

        if(key == null){
            if(arr == null){
                fail("ReadError!  readString -> key is null!");
            }else arr.a(value);
        } else if (map != null) {
            map.put(key, value);
        } else store.putString(key.toString(), value);
    }

    /**
     * Reads one tag and its payload into arr, map or the store, and returns the tag so container
     * loops can stop at 153, which consumes no further bytes.
     */
    private int readEntry(Array<Object> arr, Map<Object, Object> map, Object key, DataInputStream in, ValueStore store) throws IOException {
        if(key != null)logRead(" KEY ", key);

        int type = in.readInt();
        switch (type) {
            case 144:
                // A key tag reads the key, then recurses to read the value tag and payload into
                // the same container.
                readEntry(arr, map, in.readInt(), in, store);
                break;

            case 145:
                readEntry(arr, map, in.readUTF(), in, store);
                break;

            case 17:
                readBoolean(arr, map, key, in.readBoolean(), store);
                break;

            case 18:
                readByte(arr, map, key, in.readByte(), store);
                break;
            case 19:
                readShort(arr, map, key, in.readShort(), store);
                break;
            case 20:
                readInt(arr, map, key, in.readInt(), store);
                break;
            case 21:
                readLong(arr, map, key, in.readLong(), store);
                break;
            case 85:
                readMap(arr, map, key, in, store);
                break;
            case 32:
                readFloat(arr, map, key, in.readFloat(), store);
                break;
            case 49:
                readMaskInt(arr, map, key, in.readInt(), store);
                break;
            case 33:
                readDouble(arr, map, key, in.readDouble(), store);
                break;
            case 68:
                readArray(arr, map, key, in, store);
                break;

            case 48:
                readString(arr, map, key, in.readUTF(), store);
                break;
        }

		return type;
	}

    /**
     * Elements go out without keys, then 153 closes the array for readArray.
     */
    private void writeArray(DataOutputStream out, Array<Object> arr) throws IOException {
        for (int i = 0; i < arr.size; ++i)
            writeValue(out, arr.get(i));

        out.writeInt(153);
    }

    /**
     * String keys get tag 145 and writeUTF, Integer keys tag 144 and writeInt, matching the key
     * cases in readEntry.
     */
    private void writeEntry(DataOutputStream out, Object key, Object value) throws IOException {
        if(key instanceof String){
            out.writeInt(145);
            out.writeUTF(key.toString());
        }
        else if (key instanceof Integer) {
            out.writeInt(144);
            out.writeInt((Integer) key);
        }

        writeValue(out, value);
    }

    /**
     * Checks run in order: Boolean, MaskedInt, the six boxed number types, Array, Map, and
     * otherwise the value's toString() as a String under tag 48, so an unlisted object comes back
     * as text.
     */
    private void writeValue(DataOutputStream out, Object value) throws IOException {
        if(value instanceof Boolean){
            out.writeInt(17);
            out.writeBoolean((Boolean) value);
        }

        else if(value instanceof MaskedInt){
            out.writeInt(49);
            // Only the current int is stored; the two masking doubles are not written.
            out.writeInt(((MaskedInt) value).value());
        }

        else if (value instanceof Number) {

            if(value instanceof Byte){
                out.writeInt(18);
                out.writeByte(((Number) value).byteValue());
            }
            else if (value instanceof Short) {
                out.writeInt(19);
                out.writeShort(((Number) value).shortValue());
            }
            else if (value instanceof Integer) {
                out.writeInt(20);
                out.writeInt(((Number) value).intValue());
            }
            else if (value instanceof Long) {
                out.writeInt(21);
                out.writeLong(((Number) value).longValue());
            }
            else if (value instanceof Float) {
                out.writeInt(32);
                out.writeFloat(((Number) value).floatValue());
            }
            else if (value instanceof Double) {
                out.writeInt(33);
                out.writeDouble(((Number) value).doubleValue());
            }
        }

        else if (value instanceof Array) {
            out.writeInt(68);
            writeArray(out, (Array<Object>) value);
        }

        else if(value instanceof Map) {
            out.writeInt(85);
            writeMap(out, (Map) value);
        }

        else {
            out.writeInt(48);
            // writeUTF throws UTFDataFormatException above 65535 encoded bytes, which save turns
            // into a RuntimeException.
            out.writeUTF(value.toString());
        }
    }

    private void writeMap(DataOutputStream out, Map map) throws IOException {
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            writeEntry(out, e.getKey(), e.getValue());
        }

        out.writeInt(153);
    }

    @Override
    public void save(ValueStore store, OutputStream out) {
        // A null store is saved as an empty one: the sign, both flags and the closing 153.
        if(store == null) store = new ValueStore();
        DataOutputStream os = null;

        try {
            os = new DataOutputStream(out);
            os.writeInt(FILE_SIGN);

            // The flags always come before the entries, though readType accepts tags 97 and 98
            // wherever it reads a top-level tag.
            os.writeInt(97);
            os.writeBoolean(store.dirty);

            os.writeInt(98);
            os.writeBoolean(store.valid);

            // Entries of all maps form one run with no separator, so load sees a single flat
            // sequence and routes each entry by its key and value tag alone.
            for(Map<String, Object> map : store.getAllMaps()){
                for (Object entry : map.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    writeEntry(os, e.getKey(), e.getValue());
                }
            }

            os.writeInt(153);

        } catch (Exception e1) {
            e1.printStackTrace();
            // Any write failure surfaces as a RuntimeException with the cause attached, after the
            // stack trace is printed.
            throw new RuntimeException("Save failed", e1);
        } finally{
            if(os!=null){
                try {
                    // Closing the DataOutputStream also closes the caller's OutputStream.
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SaveDataOperation() {
    }

    @Override
    public ValueStore load(InputStream in) {
		DataInputStream is = null;
		ValueStore store = new ValueStore();
		
		try {
			is = new DataInputStream(in);
			logInfo("StartReading.");

            // Reset so indentation starts at zero even if an earlier load threw while nested.
            depth = 0;

            if (is.readInt() != FILE_SIGN) {
                logError("Not saveFile. FileSign not valid!");
            } else {
                logInfo("Read FileSign OK.");

                while(readType(is, store) != 153) {
                }

                logInfo("Read FileEnd StackReturn! Read done!");
            }

		} catch (Exception e) {
			// Failures such as an EOFException from a truncated file are only printed, and the
			// store read so far is still returned.
			e.printStackTrace();
		} finally	{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		return store;
	}

    public void logInfo(String msg) {
		if(debugEnabled)
			GameGlobals.debugLog.log("[DefaultSaveDataOperation]", msg);
	}

    /**
     * Pads with (depth + 1) × 4 spaces: at depth 1 the format is %-8s, so the line starts with
     * eight spaces.
     */
    public void logRead(String typeName, Object key) {
		if (debugEnabled)
			GameGlobals.debugLog.log("[DefaultSaveDataOperation]", 
					String.format("%-" + (depth + 1) * 4 + "s >readType[%s][%s]", " ", typeName, key));
	}

	/**
	 * Always throws; the readers use it to abort a load, which load then catches.
	 */
	public void fail(String fmt) {
		throw new RuntimeException(fmt);
	}

	/**
	 * Logs whether or not debugEnabled is set.
	 */
	public void logError(String string) {
		GameGlobals.debugLog.error("DefaultSaveDataOperate>", string);
	}
}
