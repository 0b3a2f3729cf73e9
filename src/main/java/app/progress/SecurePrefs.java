/*
 * Wraps a platform Prefs so that stored keys are MD5 hex strings and stored values are reversible
 * encodings of their text form. A value is shifted byte by byte with the plain key's bytes and
 * written as length-prefixed hex. That text is then scrambled through a custom alphabet with a
 * shift character and a check character. Typed puts turn values into strings and call putString,
 * and typed gets decode and parse. open returns one cached instance per name. openChecked can also
 * copy the plain preferences of the same name into the hashed store once.
 */
package app.progress;

import app.util.ParseUtils;
import app.util.RandomUtils;
import storage.AppContext;
import storage.Prefs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Preferences wrapper that stores keys as MD5 hashes and values in an
 * encoded form with a check character.
 */
public class SecurePrefs implements Prefs {
    /**
     * Alphabet for the scrambling step; every character bytesToPaddedHex emits (digits, A to F and
     * '#') appears here, so charIndex lookups on that text find an entry.
     */
    private static final String chars = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
    Prefs delegate;
    static MessageDigest md5Digest;
    static final Charset charset = StandardCharsets.UTF_8;

    /**
     * One wrapper per preferences name, so repeated opens share the same delegate.
     */
    final static Map<String, SecurePrefs> instances = new HashMap<>();
    final static Map<Character, Integer> charIndex = new HashMap<>();
    /**
     * Caches hashes by plain key, because every get and put hashes its key again.
     */
    final static Map<String, String> hashCache = new HashMap<>();

    /**
     * Minimum length of the hex text before scrambling; shorter text gets random hex digits
     * appended.
     */
    public static int padLength = 5;

    static {
        for (int i = 0; i < chars.length(); i++) {
            charIndex.put(chars.charAt(i), i);
        }
    }

    public static String decrypt(String key, String value) {
        // Needs at least the shift character and the check character.
        if (value == null || value.length() < 2) {
            return null;
        }
        // Recomputes the check character over everything but the last character, as encode did,
        // and rejects a mismatch by returning null.
        int sum = 0;
        for (int i = 0; i < value.length() - 1; i++) {
            sum += value.charAt(i);
        }
        if (sum > chars.length())
            sum %= chars.length();
        if (value.charAt(value.length() - 1) != chars.charAt(sum)) {
            return null;
        }
        // Undoes encode's shifting, then reads back only as many bytes as the length prefix says,
        // which drops any padding.
        byte[] bytes = hexToBytes(unscramble(value));
        if (bytes == null) {
            return null;
        }
        int index = 0;
        byte[] keyBytes = key.getBytes(charset);
        for (int i = 0; i < bytes.length; i++) {
            // Subtracts the plain key's bytes cyclically; the byte cast wraps mod 256, which
            // reverses encrypt's addition.
            bytes[i] = (byte) (bytes[i] - keyBytes[index++]);
            if (index >= keyBytes.length) {
                index = 0;
            }
        }
        return new String(bytes, charset);
    }

    /**
     * An index below zero makes encode pick a random shift, so the same value can be stored as
     * different text each time.
     */
    public static String encrypt(String key, String value, int index) {
        byte[] keyBytes = key.getBytes(charset);
        byte[] bytes = value.getBytes(charset);
        int keyIndex = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Adds key bytes cyclically: with a two-byte key the value bytes take key byte 0, 1,
            // 0, 1 and so on.
            bytes[i] = (byte) (bytes[i] + keyBytes[keyIndex++]);
            if (keyIndex >= keyBytes.length) {
                keyIndex = 0;
            }
        }
        return encode(bytesToPaddedHex(bytes), index);
    }

    public static String md5Hex(String key) {
        if (hashCache.containsKey(key)) {
            return hashCache.get(key);
        }
        if (md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
        }
        // Without an MD5 implementation the plain key is used as the stored name.
        if (md5Digest == null) {
            return key;
        }
        byte[] digest = md5Digest.digest(key.getBytes(charset));

        StringBuilder sb = new StringBuilder(digest.length * 2);
        String s = "0123456789ABCDEF";
        for (int i = 0; i < digest.length; i++) {
            // Masking makes the byte unsigned before it is split into high and low nibbles.
            int b = digest[i] & 255;

            sb.append(s.charAt(b >> 4));
            sb.append(s.charAt(b & 15));
        }
        String value = sb.toString();
        hashCache.put(key, value);
        return value;
    }

    public static SecurePrefs open(String key) {
        return openChecked(key, false);
    }

    public static SecurePrefs openChecked(String key, boolean check) {
        if (instances.containsKey(key)) {
            SecurePrefs p = instances.get(key);
            if (p != null) {
                return p;
            }
        }
        Prefs prefs = AppContext.app.getPreferences(md5Hex(key));
        SecurePrefs sp = new SecurePrefs();
        sp.delegate = prefs;
        // Copy the plain preferences of the same name over once
        if (check && sp.getString("#CheckNoMixed", null) == null) {
            sp.putAll(AppContext.app.getPreferences(key).get());
            sp.putLong("#CheckNoMixed", System.currentTimeMillis());
            sp.flush();
        }
        instances.put(key, sp);
        return sp;
    }

    public static byte[] hexToBytes(String hex) {
        // Expects "length#hexdigits"; a non-numeric or zero length gives null.
        int index = hex.indexOf('#');
        int length = ParseUtils.tryParseInt(hex.substring(0, index), 0);

        if (length < 1) {
            return null;
        }
        byte[] bytes = new byte[length];
        int charIndex = index + 1;
        int byteIndex = 0;

        while (byteIndex < length) {
            char a = hex.charAt(charIndex++), b = hex.charAt(charIndex++);
            int value = ("0123456789ABCDEF".indexOf(a) << 4) | "0123456789ABCDEF".indexOf(b);
            bytes[byteIndex++] = (byte) value;
        }
        return bytes;
    }

    public static String encode(String origin, int ensureIndex) {
        int index = 0;
        StringBuilder sb = new StringBuilder(origin.length());
        if (ensureIndex < 0) {
            index = RandomUtils.nextIndex(chars.length());
        } else {
            int sum = 0;
            for (int i = 0; i < origin.length(); i++) {
                sum += origin.charAt(i);
            }
            // A fixed index comes from the sum of the character codes mod the text length, so
            // equal text always gets the same shift.
            index = sum % origin.length();
        }

        for (int i = 0; i < origin.length(); i++) {
            char c = origin.charAt(i);
            // Shifts each character by its position plus the common index, wrapping at the
            // alphabet length.
            int newIndex = i + charIndex.get(c) + index;
            if (newIndex >= chars.length()) {
                newIndex = newIndex % chars.length();
            }
            sb.append(chars.charAt(newIndex));
        }
        // Appends the shift character, which unscramble reads from the second-to-last position.
        sb.append(chars.charAt(index));
        int sum = 0;
        for (int i = 0; i < sb.length(); i++) {
            sum += sb.charAt(i);
        }
        if (sum > chars.length()) {
            sum %= chars.length();
        }
        // Appends the check character computed over everything before it, which decrypt verifies
        // first.
        sb.append(chars.charAt(sum));
        return sb.toString();
    }

    public static String bytesToPaddedHex(byte[] bytes) {
        StringBuilder chars = new StringBuilder(bytes.length * 2 + 2);

        // For example, a single byte 0x41 gives "1#41", four characters, so one random hex digit
        // is appended to reach padLength.
        chars.append(bytes.length);
        chars.append('#');
        for (int i = 0; i < bytes.length; ++i) {
            int value = bytes[i] & 0xFF;

            chars.append("0123456789ABCDEF".charAt(value >> 4));
            chars.append("0123456789ABCDEF".charAt(value & 0x0F));
        }
        if (chars.length() < padLength) {
            int padSize = padLength - chars.length();
            int padChar;

            for (int i = 0; i < padSize; i++) {
                padChar = RandomUtils.nextIndex(16);
                chars.append("0123456789ABCDEF".charAt(padChar));
            }
        }
        return chars.toString();
    }

    public static String unscramble(String value) {
        // Skips the trailing shift and check characters; the shift character sits just before the
        // check character.
        int first = value.length() - 2;
        int shift = charIndex.get(value.charAt(first));
        StringBuilder sb = new StringBuilder(first);
        for (int i = 0; i < first; i++) {
            char c = value.charAt(i);
            int index = charIndex.get(c) - i - shift;
            // Adds the alphabet length until the index is non-negative, reversing encode's
            // wrap-around.
            while (index < 0) {
                index += chars.length();
            }
            sb.append(chars.charAt(index));
        }
        return sb.toString();
    }

    @Override
    public Prefs putString(String key, String value) {
        delegate.putString(md5Hex(key), encrypt(key, value, -1));
        return this;
    }

    @Override
    public long getLong(String key, long defValue) {
        String value = delegate.getString(md5Hex(key));
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        // If the check fails, decrypt returns null and Long.parseLong then throws
        // NumberFormatException.
        return Long.parseLong(decrypt(key, value));
    }

    @Override
    public int getInteger(String key, int defValue) {
        String value = delegate.getString(md5Hex(key));
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        return Integer.parseInt(decrypt(key, value));
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(md5Hex(key));
    }

    @Override
    public Prefs putLong(String key, long value) {
        putString(key, Long.valueOf(value).toString());
        return this;
    }

    @Override
    public Prefs putInteger(String key, int value) {
        putString(key, Integer.valueOf(value).toString());
        return this;
    }

    @Override
    public Prefs putBoolean(String key, boolean value) {
        putString(key, Boolean.valueOf(value).toString());
        return this;
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    @Override
    public Map<String, ?> get() {
        // Entries keep their hashed keys and encoded text; only the values are converted with
        // toString, nothing is decoded.
        Map<String, Object> map = new HashMap<>();

        for (Map.Entry<String, ?> entry : delegate.get().entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = delegate.getString(md5Hex(key));
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        // A value whose check fails decodes to null, which Boolean.parseBoolean reads as false.
        return Boolean.parseBoolean(decrypt(key, value));
    }

    @Override
    public String getString(String key) {
        String value = delegate.getString(md5Hex(key));
        return value == null ? value : decrypt(key, value);
    }

    /**
     * Only Boolean, Integer, Long, String and Float values are copied; entries of any other type
     * are skipped.
     */
    public Prefs putAll(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                putInteger(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                putFloat(entry.getKey(), (Float) entry.getValue());
            }
        }
        return this;
    }

    public Prefs putFloat(String key, float value) {
        putString(key, Float.valueOf(value).toString());
        return this;
    }

    @Override
    public void remove(String key) {
        delegate.remove(md5Hex(key));
    }

    @Override
    public String getString(String key, String defValue) {
        String value = delegate.getString(md5Hex(key));
        // A stored value that fails the check gives null here, not defValue.
        return value == null ? defValue : decrypt(key, value);
    }
}
