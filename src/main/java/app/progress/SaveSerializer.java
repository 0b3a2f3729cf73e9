/*
 * Binary save format for a DataStore. Every value is written as an int type tag followed by its
 * payload, optionally preceded by an int-tagged String or Integer key, and arrays and maps nest
 * recursively until a 0x99 end tag. write emits a signature, two boolean settings and then each
 * entry of every map from getAllMaps; read checks the signature and loops readTag until 0x99. A
 * value that has been read is routed by context: it is appended to the enclosing list when there
 * is no key, put into the enclosing map under its key, or stored in the DataStore under the key's
 * string form.
 */
package app.progress;

import app.core.GameState;
import save.SaveDataOperation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SaveSerializer implements SaveDataOperation
{
	/**
	 * Nesting level of the arrays and maps being read; it is raised and lowered around each nested
	 * loop and used only to indent log output.
	 */
	int							depth;
	/**
	 * Controls logDebug and logRead; logError logs regardless.
	 */
	public 	  static boolean 	logEnabled;
	
	/**
	 * Creates the list that receives the elements: it is appended to the parent list when there is
	 * no key, put in the parent map under the key, or taken from DataStore.observer for a
	 * top-level key; elements are then read until the 0x99 tag.
	 */
	private void readArray (collection.ArrayList2 list, Map map, Object key, DataInputStream stream, DataStore dataStore) throws IOException
	{
		logRead("Array", key);
		collection.ArrayList2 arrayList = null;
		
		if (key == null)
		{
			if (list == null)
			{
				// An unkeyed array with no parent list has nowhere to go, so reading stops with an
				// exception.
				fail("inputReadArray error! none key array!");
			}else{
				arrayList = new collection.ArrayList2();
				list.add(arrayList);
			}
		}else if (map != null){
			arrayList = new collection.ArrayList2();
			map.put(key, arrayList);
		}else{
			arrayList = dataStore.observer(key.toString());
		}
	
		depth++;
		int code = 0;
		do
		{
			// writeArray writes elements without keys, so each element takes the list branch of
			// its read method.
			code = readEntry(arrayList, null, null, stream, dataStore);
			
		}while(code != 0x99);
		depth--;
	}
	
	private void readBoolean (collection.ArrayList2 list, Map map, Object key, boolean value, DataStore dataStore)
	{
		logRead("boolean", value);
		if (key == null)
		{
			if (list == null)
			{
				fail("ReadError!  readBoolean -> key is null!");
			}else{
				list.add(value);
			}
		}else if (map != null){
			map.put(key, value);
		}else{
			dataStore.putBoolean(key.toString(), value);
		}
	}
	
	private void readByte (collection.ArrayList2 list, Map map, Object nameOrIndex, byte value, DataStore dataStore)
	{
		logRead("byte", value);
		if (nameOrIndex == null)
		{
			if (list == null)
			{
				fail("ReadError!  readByte -> key is null!");
			}else{
				list.add(value);
			}
		}else if (map != null){
			map.put(nameOrIndex, value);
		}else{
			// Bytes, shorts and ints all reach the store as longs through putLong.
			dataStore.putLong(nameOrIndex.toString(), value);
		}
	}
	
	private void readDouble (collection.ArrayList2 list, Map map, Object key, double value, DataStore dataStore)
	{
		logRead("Double", value);
		if (key == null)
		{
			if (list == null)
			{
				fail("ReadError!  readDouble -> key is null!");
			}else
			{
				list.add(value);
			}
		}
		else
		if (map != null) 	map.put(key,                  value);
		else 				dataStore.putDouble(key.toString(), value);
	}
	
	private void readFloat (collection.ArrayList2 list, Map map, Object key, float value, DataStore dataStore)
	{
		// Floats stay floats inside lists and maps but are stored as doubles at top level.
		logRead("Float", value);
		if (key == null)
		{
			if (list == null)
			{
				fail("ReadError!  readFloat -> key is null!");
			}else
			{
				list.add(value);
			}
		}
		else if(map !=null) 	map.put(key, value);
		else 					dataStore.putDouble(key.toString(), value);
	}
	
	private void readInt (collection.ArrayList2 list, Map map, Object nameOrIndex, int value, DataStore dataStore)
	{
		logRead("int", value);
		if (nameOrIndex == null)
		{
			if (list == null)
			{
				fail("ReadError!  readInt -> key is null!");
			}
			else
			{
				list.add(value);
			}
		}else if (map != null)
			{
				map.put(nameOrIndex, value);
			}
		else dataStore.putLong(nameOrIndex.toString(), value);
	}
	
	private void readLong(collection.ArrayList2 list, Map map, Object key, long value, DataStore dataStore)
	{
		logRead("Long", value);
		if (key == null)
		{
			if (list == null)
			{
				fail("ReadError!  readLong -> key is null!");
			}else
			{
				list.add(value);
			}
		}else
		    if (map != null) 	map.put(key, value);
		else
		{
			dataStore.putLong(key.toString(), value);
		}
	}
	
	private void readMap(collection.ArrayList2 list, Map map, Object key, DataInputStream stream, DataStore dataStore) throws IOException
	{
		logRead("Map", key);
		Map dict = null;
		if (key == null)
		{
			if (list == null)
			{
				fail("inputReadMap error! none key array");
			}else{
				dict = new HashMap();
				list.add(dict);
			}
		}
		else if (map != null)
			{
				dict = new HashMap();
				map.put(key, dict);
			}else {
			// A top-level map is merged into the map that DataStore.getMap returns for the key
			// rather than into a new HashMap.
			dict = dataStore.getMap(key.toString());
		}
		depth++;
		
		int code = 0;
		do
		{
			// Each map entry arrives as a key tag; this call consumes the key, recurses once to
			// read the value into dict, and returns the key tag, so the loop continues until 0x99.
			code = readEntry(null, dict, null, stream, dataStore);
			
		}while(code != 0x99);
		depth--;
	}
	
	private void readMaskInt(collection.ArrayList2 list, Map dictibary, Object key, int value, DataStore dataStore)
	{
		logRead("MaskInt", value);
		ObfuscatedInt val = new ObfuscatedInt(value);
		if (key == null)
		{
			if (list == null)
			{
				fail("ReadError!  readDouble -> key is null!");
			}
			else
			{
				list.add(val);
			}
		}else if (dictibary != null)
		{
			dictibary.put(key, val);
		}else
		{
			dataStore.putCounter(key.toString(), val);
		}
	}

	private int readTag(DataInputStream stream, DataStore dataStore) throws IOException
	{
		// Keyed tags recurse into readEntry with no list or map, so their values go into the
		// store; 0x61 and 0x62 set autoSave and autoLoad. Any other code, including 0x99, consumes
		// nothing more and is returned to the loop in read.
		int code = stream.readInt();
		switch (code)
		{
			case 0x91 : // 'String key';
			{
				logDebug(">ReadType: KEY String");
				readEntry(null, null, stream.readUTF(), stream, dataStore);
			}
			break;
			case 0x90 :        			// 'Int key';
			{
				logDebug(">ReadType: KEY Int");
				readEntry(null, null, stream.readInt(), stream, dataStore);
			}
			break;
			case 0x61:       // 'MusicOn';
			{
				logDebug(">ReadType: MusicOn");
				dataStore.autoSave = stream.readBoolean();
				logDebug("    " + dataStore.autoSave);
			}
			break;
			case 0x62 :        			// 'SoundOn';
			{
				logDebug(">ReadType: SoundOn");
				dataStore.autoLoad = stream.readBoolean();
				logDebug("    " + dataStore.autoLoad);
			}
		}
		return code;
	}

	private void readString (collection.ArrayList2 list, Map map, Object key, String value, DataStore dataStore)
	{
		logRead("String", value);
		if (key == null)
		{
			if (list == null)
			{
				fail("ReadError!  readString -> key is null!");
			}else
			{
				list.add(value);
			}
		}
		else
		if (map !=null) 	map.put(key, value);
		else 				dataStore.putString(key.toString(), value);
	}

	private int readEntry(collection.ArrayList2 list, Map map, Object key, DataInputStream stream, DataStore dataStore) throws IOException
	{
		if (key != null)
		{
			logRead(" KEY ", key);
		}
		// Returns the tag it read so that loops can stop on 0x99; for key tags this is the key tag
		// rather than the value's. Codes not listed read no payload.
		int code = stream.readInt();
		switch (code)
		{
			case 0x91 :		// 'String key'
			{
				// The key is passed down with the same parent, so the next tag's value is stored
				// under it.
				readEntry(list, map, stream.readUTF(), stream, dataStore);
				break;
			}
			
			case 0x90:        			// 'Int key'
			{
				readEntry(list, map, stream.readInt(), stream, dataStore);
				break;
			}
			
			case 0x11 :
			{
				readBoolean(list, map, key, stream.readBoolean(), dataStore);
				break;
			}
			
			case 0x31 :
			{
				readMaskInt(list, map, key, stream.readInt(), dataStore);
				break;
			}
			
			case 0x12 :
			{
				readByte(list, map, key, stream.readByte(), dataStore);
				break;
			}
			
			case 0x13 :
			{
				readShort(list, map, key, stream.readShort(), dataStore);
				break;
			}
			
			case 0x14 :
			{
				readInt(list, map, key, stream.readInt(), dataStore);
				break;
			}
			
			case 0x15 :
			{
				readLong(list, map, key, stream.readLong(), dataStore);
				break;
			}
			
			case 0x30 :
			{
				readString(list, map, key, stream.readUTF(), dataStore);
				break;
			}
			
			case 0x20 :
			{
				readFloat(list, map, key, stream.readFloat(), dataStore);
				break;
			}
			
			case 0x21 :
			{
				readDouble(list, map, key, stream.readDouble(), dataStore);
				break;
			}
			
			case 0x44 :
			{
				readArray(list, map, key, stream, dataStore);
				break;
			}
			
			case 0x55 :
			{
				readMap(list, map, key, stream, dataStore);
				break;
			}
			
		}
		return code;
	}

	private void writeArray(DataOutputStream stream, collection.ArrayList2 arrayList) throws IOException
	{
		for (int i = 0, c = arrayList.size; i < c; ++i)
		{
			Object value   = arrayList.get(i);
			writeValue(stream, value);
		}
		
		// This terminator stops the loop in readArray.
		stream.writeInt(0x99);
	}

	private void writeEntry(DataOutputStream stream, Object nameOrIndex, Object value) throws IOException
	{
		// Keys that are neither String nor Integer get no key tag, so their values read back as
		// unkeyed.
		if (nameOrIndex instanceof String)
		{
			stream.writeInt(0x91);
			stream.writeUTF(nameOrIndex.toString());
		}else if (nameOrIndex instanceof Integer)
		{
			stream.writeInt(0x90);
			stream.writeInt((Integer)nameOrIndex);
		}
		writeValue (stream, value);
	}

	private void writeValue(DataOutputStream stream, Object value) throws IOException
	{
		// Each Java type maps to one tag in the readEntry switch; for example, Integer 5 is
		// written as tag 0x14 followed by the int 5.
		if (value instanceof Boolean)
		{
			stream.writeInt(0x11);
			stream.writeBoolean((Boolean) value);
		}else if (value instanceof ObfuscatedInt)
		{
			stream.writeInt(0x31);
			stream.writeInt(((ObfuscatedInt)value).get());
		}else if (value instanceof Number)
		{
			if (value instanceof Byte)
			{
				stream.writeInt(0x12);
				stream.writeByte(((Number)value).byteValue());
			}else if (value instanceof Short)
			{
				stream.writeInt(0x13);
				stream.writeShort(((Number)value).shortValue());
			}else if (value instanceof Integer)
			{
				stream.writeInt(0x14);
				stream.writeInt(((Number)value).intValue());
			}else if (value instanceof Long)
			{
				stream.writeInt(0x15);
				stream.writeLong(((Number)value).longValue());
			}else if (value instanceof Float)
			{
				stream.writeInt(0x20);
				stream.writeFloat(((Number)value).floatValue());
			}
			else if (value instanceof Double)
			{
				stream.writeInt(0x21);
				stream.writeDouble(((Number)value).doubleValue());
			}
		}else if (value instanceof collection.ArrayList2)
		{
			stream.writeInt(0x44);
			writeArray(stream, (collection.ArrayList2)value);
		}else if (value instanceof Map)
		{
			stream.writeInt(0x55);
			writeMap(stream, (Map)value);
		}else
		{
			// Any other value, such as a String, is written as its toString text and reads back as
			// a String.
			stream.writeInt(0x30);
			stream.writeUTF(value.toString());
		}
	}

	private void writeMap(DataOutputStream stream, Map dict) throws IOException
	{
		Set<Map.Entry<Object, Object>> set = dict.entrySet();
		for (Map.Entry<Object, Object> entry : set)
		{
			writeEntry(stream, entry.getKey(), entry.getValue());
		}
		
		stream.writeInt(0x99);
	}
	
	// ***************  publics ******************
	
	@Override
	public void write(DataStore dataStore, OutputStream out)
	{
		// A null store is replaced by a new DataStore, so the header, settings and end tag are
		// still written.
		if (dataStore == null) dataStore = new DataStore();
		
		DataOutputStream dataOutputStream = null;
		try
		{
			dataOutputStream = new DataOutputStream(out);
			
			// read checks this signature before anything else.
			dataOutputStream.writeInt(9017378);
			// Each setting is an int tag followed by a boolean, and readTag maps these back to
			// autoSave and autoLoad.
			dataOutputStream.writeInt(0x61);   	 	// 97 -> 	MusicOn
			dataOutputStream.writeBoolean(dataStore.autoSave);
			dataOutputStream.writeInt(0x62);    // 98 ->   SoundOn
			dataOutputStream.writeBoolean(dataStore.autoLoad);
			
			Map[] maps = dataStore.getAllMaps();
			for (Map map : maps)
			{
				Set<Map.Entry<Object, Object>> set = map.entrySet();
				for (Map.Entry<Object, Object> entry : set)
				{
					// Entries from all maps go into one flat top level, each with a key tag so
					// that readTag can route it.
					writeEntry(dataOutputStream, entry.getKey(), entry.getValue());
				}
			}
			
			// Ends the top-level loop in read.
			dataOutputStream.writeInt(0x99);
			
		} catch (Exception e)
		{
			// Errors are printed and rethrown unchecked, so the caller sees that the save did not complete.
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally
		{
			if (dataOutputStream != null)
			{
				try
				{
					// Closing the DataOutputStream also closes the caller's stream.
					dataOutputStream.close();
				} catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public DataStore read (InputStream in)
	{
		DataStore store = new DataStore();
		DataInputStream dataInputStream = null;
		try
		{
			dataInputStream = new DataInputStream(in);
			
			logDebug("StartReading.");
			// Reset so that log indentation starts from zero on each read.
			depth = 0;
			// read Sign
			int sign = dataInputStream.readInt();
			if (sign != 9017378)
			{
				logError("Not saveFile. FileSign not valid!");
				
				// A wrong signature returns the untouched new store without reading further.
				return store;
			}
			
			logDebug("Read FileSign OK.");
			
			int code = 0;
			do
			{
				code = readTag(dataInputStream, store);
				
			} while(code != 0x99);
			
			logDebug("Read FileEnd StackReturn! Read done!");
			
		} catch( Exception e)
		{
			// Read errors, including a stream that ends before 0x99, are printed, and whatever was
			// already stored is returned.
			e.printStackTrace();
		} finally
		{
			if (dataInputStream != null)
			{
				try
				{
					dataInputStream.close();
				} catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
		return store;
	}
	
	private void readShort (collection.ArrayList2 list, Map map, Object nameOrIndex, short value, DataStore dataStore)
	{
		logRead("short", value);
		if (nameOrIndex == null)
		{
			if (list == null)
			{
				fail("ReadError!  readShort -> key is null!");
			}else
			{
				list.add(value);
			}
		}else if (map != null)
		{
			map.put(nameOrIndex, value);
		}
		else dataStore.putLong(nameOrIndex.toString(), value);
	}
	
	public void logDebug (String debugInfo)
	{
		if (logEnabled)
		{
			GameState.logger.log("[DefaultSaveDataOperation]", debugInfo);
		}
	}
	
	public void logRead(String readType, Object value)
	{
		if (logEnabled)
		{
			// The pad width is four spaces per level; at depth 1 this gives %-8s, which pads one
			// space out to eight.
			GameState.logger.log("[DefaultSaveDataOperation]", String.format("%-"+(4*(depth+1))+"s >readType[%s][%s]", " ", readType, value));
		}
	}
	
	public void fail(String msg)
	{
		// Called only on read paths; the catch in read turns the exception into a printed error
		// and a partial result.
		throw new RuntimeException(msg);
	}
	
	public void logError (String debugInfo)
	{
		GameState.logger.error("DefaultSaveDataOperate>", debugInfo);
	}
}
