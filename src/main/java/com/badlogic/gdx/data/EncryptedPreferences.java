package com.badlogic.gdx.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.RandomUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class EncryptedPreferences implements Preferences {
	/**
	 * Lower bound on the length of bytesToHex output; shorter output is topped up with random hex
	 * digits that hexToBytes skips because it reads only the prefixed count of pairs.
	 */
	public static int minPadLength = 5;
	static MessageDigest md5Digest;
	static final Map<String, EncryptedPreferences> instances = new HashMap<>();
	/**
	 * Reverse lookup from an alphabet character to its position, used by encode and decode to
	 * shift characters.
	 */
	static final Map<Character, Integer> charIndex = new HashMap<>();
	static final Map<String, String> hashCache = new HashMap<>();
	private static final String characters = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
	static final Charset utf8 = StandardCharsets.UTF_8;
	private Preferences delegate;
	
	static {
		// Fills charIndex for the first 65 positions of the alphabet.
		for (int i = 0; i < 65; i++) {
			charIndex.put(characters.charAt(i), i);
		}
	}
	
	/**
	 * Returns null when text is null, shorter than two characters, fails the checksum, or carries
	 * a length prefix below 1; the key must be the same plain key used by encrypt, because its
	 * bytes are subtracted cyclically.
	 */
	public static String decrypt (String key, String text) {
		if (text != null && text.length() >= 2) {
			int padLength = 0;
			
			// Checksum: sums every character except the last, reduces it when above 65, and
			// requires the last character to be the alphabet letter at that position.
			for (int i = 0; i < text.length() - 1; i++) {
				padLength += (int)text.charAt(i);
			}
			
			if (padLength > 65) padLength %= 65;
			
			char check = text.charAt(text.length() - 1);
			
			if (check != characters.charAt(padLength)) return null;
			
			byte[] data = hexToBytes(decode(text));
			
			if (data == null) return null;
			
			byte[] keyBytes = key.getBytes(utf8);
			int index = 0;
			
			// Undoes encrypt byte by byte; for key "ab", byte -60 minus 97 gives -157, which wraps
			// to 99 ('c').
			for (int i = 0; i < data.length; i++) {
				byte b = data[i];
				int next = index + 1;
				data[i] = (byte)(b - keyBytes[index]);
				index = next >= keyBytes.length ? 0 : next;
			}
			
			return new String(data, utf8);
		}
		
		return null;
	}
	
	/**
	 * A negative padLength makes encode pick a random shift, so the same value encrypts to
	 * different strings on each call.
	 */
	public static String encrypt (String key, String text, int padLength) {
		byte[] keyBytes = key.getBytes(utf8);
		byte[] data = text.getBytes(utf8);
		int index = 0;
		
		// Adds key bytes cyclically with byte wrap-around; for key "ab" and text "cd", 99+97=196
		// becomes -60 and 100+98=198 becomes -58, written as hex C4C6.
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			int next = index + 1;
			data[i] = (byte)(b + keyBytes[index]);
			index = next >= keyBytes.length ? 0 : next;
		}
		
		text = bytesToHex(data);
		return encode(text, padLength);
	}
	
	/** MD5 wrapper. Caches requested hashes. **/
	public static String hashKey (String key) {
		if (hashCache.containsKey(key)) return hashCache.get(key);
		
		// The digest is created once on first use and then shared by all calls.
		if (md5Digest == null) {
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		// Without MD5 the key is returned unchanged and not cached, so keys are stored in plain
		// form.
		if (md5Digest == null) {
			return key;
		}
		
		String chars = "0123456789ABCDEF";
		byte[] bytes = md5Digest.digest(key.getBytes(utf8));
		StringBuilder hexString = new StringBuilder(bytes.length * 2);
		
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			hexString.append(chars.charAt((b >> 4) & 0x0F));
			hexString.append(chars.charAt(b & 0x0F));
		}
		
		String hashed = hexString.toString();
		hashCache.put(key, hashed);
		return hashed;
	}
	
	public static EncryptedPreferences getPreferences (String prefId) {
		return getPreferencesVerified(prefId, false);
	}
	
	/** If check is set and this store has no "#CheckNoMixed" entry yet, copies all values of the plain preferences named prefId
	 * into it and stores the time of the copy under that entry. */
	public static EncryptedPreferences getPreferencesVerified (String prefId, boolean check) {
		if (instances.containsKey(prefId)) {
			EncryptedPreferences result = instances.get(prefId);
			
			if (result != null) {
				return result;
			}
		}
		
		// The backing store is named after the hash of prefId, so it is a different file from the
		// plain preferences named prefId.
		Preferences prefs = Gdx.app.getPreferences(hashKey(prefId));
		EncryptedPreferences result = new EncryptedPreferences();
		result.delegate = prefs;
		
		// The "#CheckNoMixed" entry makes the copy run only once per store, even across restarts.
		if (check) {
			String flag = result.getString("#CheckNoMixed", null);
			
			if (flag == null) {
				result.putAll(Gdx.app.getPreferences(prefId).get());
				result.putLong("#CheckNoMixed", System.currentTimeMillis());
				result.flush();
			}
		}
		
		// Cached per prefId, so a later call returns this instance whatever check value it passes.
		instances.put(prefId, result);
		return result;
	}
	
	@Override
	public void flush () {
		delegate.flush();
	}
	
	@Override
	public Preferences putString (String key, String val) {
		// The plain key is also the encryption key, so a value can only be read back under the key
		// it was written with.
		delegate.putString(hashKey(key), encrypt(key, val, -1));
		return this;
	}
	
	public Preferences putFloat (String key, float val) {
		putString(key, Float.toString(val));
		return this;
	}
	
	@Override
	public Preferences putLong (String key, long val) {
		putString(key, Long.toString(val));
		return this;
	}
	
	@Override
	public Preferences putInteger (String key, int val) {
		putString(key, Integer.toString(val));
		return this;
	}
	
	@Override
	public Preferences putBoolean (String key, boolean val) {
		putString(key, Boolean.toString(val));
		return this;
	}
	
	public Preferences putAll (Map<String, ?> vals) {
		for (Map.Entry<String, ?> entry : vals.entrySet()) {
			// Values of any type other than Boolean, Integer, Long, String or Float are skipped.
			if (entry.getValue() instanceof Boolean) this.putBoolean(entry.getKey(), (Boolean)entry.getValue());
			else if (entry.getValue() instanceof Integer) this.putInteger(entry.getKey(), (Integer)entry.getValue());
			else if (entry.getValue() instanceof Long) this.putLong(entry.getKey(), (Long)entry.getValue());
			else if (entry.getValue() instanceof String) this.putString(entry.getKey(), (String)entry.getValue());
			else if (entry.getValue() instanceof Float) this.putFloat(entry.getKey(), (Float)entry.getValue());
		}
		
		return this;
	}
	
	@Override
	public String getString (String key, String defValue) {
		// A stored value that fails the checksum comes back as null, not as defValue.
		String val = delegate.getString(hashKey(key));
		if (val == null) return defValue;
		return decrypt(key, val);
	}
	
	@Override
	public String getString (String key) {
		String val = delegate.getString(hashKey(key));
		if (val == null) return val;
		return decrypt(key, val);
	}
	
	@Override
	public boolean getBoolean (String key, boolean defValue) {
		String val = delegate.getString(hashKey(key));
		
		if (val == null || val.isEmpty()) {
			return defValue;
		}
		
		// A value that fails to decrypt parses as false, since parseBoolean treats null as false.
		return Boolean.parseBoolean(decrypt(key, val));
	}
	
	@Override
	public int getInteger (String key) {
		return getInteger(key, 0);
	}
	
	@Override
	public int getInteger (String key, int defValue) {
		String val = delegate.getString(hashKey(key));
		
		if (val == null || val.isEmpty()) {
			return defValue;
		}
		
		// Integer.parseInt throws when the stored text fails to decrypt or is not an integer;
		// getLong and getFloat parse in the same way.
		return Integer.parseInt(decrypt(key, val));
	}
	
	@Override
	public long getLong (String key, long defValue) {
		String val = delegate.getString(hashKey(key));
		
		if (val == null || val.isEmpty()) {
			return defValue;
		}
		
		return Long.parseLong(decrypt(key, val));
	}
	
	@Override
	public Preferences put (Map<String, ?> vals) {
		return putAll(vals);
	}
	
	@Override
	public float getFloat (String key, float defValue) {
		String val = delegate.getString(hashKey(key));
		
		if (val == null || val.isEmpty()) {
			return defValue;
		}
		
		return Float.parseFloat(decrypt(key, val));
	}
	
	@Override
	public boolean getBoolean (String key) {
		return getBoolean(key, false);
	}
	
	@Override
	public long getLong (String key) {
		return getLong(key, 0);
	}
	
	@Override
	public float getFloat (String key) {
		return getFloat(key, 0);
	}
	
	@Override
	public Map<String, ?> get () {
		// Returns the raw entries: keys are hashed names and values are the stored encrypted
		// strings, not decrypted values.
		Map<String, String> hash = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : delegate.get().entrySet()) {
			hash.put(entry.getKey(), entry.getValue().toString());
		}
		return hash;
	}
	
	@Override
	public boolean contains (String key) {
		return delegate.contains(hashKey(key));
	}
	
	@Override
	public void clear () {
		delegate.clear();
	}
	
	@Override
	public void remove (String name) {
		delegate.remove(hashKey(name));
	}
	
	public static byte[] hexToBytes (String hex) {
		// Reads the decimal count before '#', then exactly that many hex pairs; input "1#1F" plus
		// any padding digit yields the single byte 0x1F.
		int index = hex.indexOf('#');
		final int len = ParseUtils.tryParseInt(hex.substring(0, index), 0);
		
		if (len < 1) {
			return null;
		}
		
		byte[] data = new byte[len];
		index += 1;
		
		for (int i = 0; i < len; i++) {
			char hi = hex.charAt(index++);
			char lo = hex.charAt(index++);
			data[i] = (byte)(("0123456789ABCDEF".indexOf(hi) << 4) | "0123456789ABCDEF".indexOf(lo));
		}
		
		return data;
	}
	
	/**
	 * Every character of text must be in the alphabet, or charIndex.get returns null and unboxing
	 * throws; output is the shifted text, then the shift letter, then a checksum letter.
	 */
	public static String encode (String text, int padLength) {
		StringBuilder result = new StringBuilder(text.length());
		int index;
		
		if (padLength < 0) {
			index = RandomUtils.randomIndex(characters.length());
		} else {
			int indexSum = 0;
			
			for (int i = 0; i < text.length(); i++) {
				indexSum += (int)text.charAt(i);
			}
			
			index = indexSum % text.length();
		}
		
		for (int i = 0, len = text.length(); i < len; i++) {
			char letter = text.charAt(i);
			// Each character moves forward by its own position plus the shared shift and wraps
			// over the alphabet length, so equal characters at different positions encode
			// differently.
			int offset = charIndex.get(letter) + i;
			offset += index;
			
			if (offset >= characters.length()) {
				offset %= characters.length();
			}
			
			result.append(characters.charAt(offset));
		}
		
		// decode reads this letter at length-2 to recover the shift.
		result.append(characters.charAt(index));
		int indexSum = 0;
		
		// The checksum covers all shifted characters and the shift letter, matching what decrypt
		// sums before it compares the last character.
		for (int i = 0; i < result.length(); i++) {
			indexSum += result.charAt(i);
		}
		
		if (indexSum > characters.length()) {
			indexSum %= characters.length();
		}
		
		result.append(characters.charAt(indexSum));
		return result.toString();
	}
	
	public static String decode (String crypt) {
		// Drops the two trailing letters and subtracts position and shift, adding the alphabet
		// length until the offset is non-negative.
		int len = crypt.length() - 2;
		char padLetter = crypt.charAt(len);
		int padding = charIndex.get(padLetter);
		StringBuilder result = new StringBuilder(len);
		
		for (int i = 0; i < len; i++) {
			char c = crypt.charAt(i);
			int offset = charIndex.get(c);
			offset -= i;
			offset -= padding;
			
			while (offset < 0) {
				offset += characters.length();
			}
			
			result.append(characters.charAt(offset));
		}
		
		return result.toString();
	}
	
	public static String bytesToHex (byte[] data) {
		StringBuilder result = new StringBuilder(data.length * 2 + 2);
		// The decimal byte count before '#' tells hexToBytes how many pairs to read, so random
		// padding after them is ignored.
		result.append(data.length);
		result.append('#');
		
		for (int i = 0; i < data.length; i++) {
			int v = data[i] & 0xFF;
			result.append("0123456789ABCDEF".charAt((v >> 4) & 0x0F));
			result.append("0123456789ABCDEF".charAt(v & 0x0F));
		}
		
		if (result.length() < minPadLength) {
			int amountToPad = minPadLength - result.length();
			
			for (int i = 0; i < amountToPad; i++) {
				result.append("0123456789ABCDEF".charAt(RandomUtils.randomIndex(16)));
			}
		}
		
		return result.toString();
	}
	
}
