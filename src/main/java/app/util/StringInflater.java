/*
 * Decompresses zlib data held in a string whose characters are each one byte, mapped through
 * ISO-8859-1. Null or empty input is returned as is, and any failure prints the stack trace and
 * returns an empty string.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

public class StringInflater {

    /**
     * Decompresses a string using InflaterInputStream.
     *
     * @param str string to inflate
     * @return inflated string or the original/empty on failure
     */
    public static String inflate(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes(StandardCharsets.ISO_8859_1));
            InflaterInputStream iis = new InflaterInputStream(bis);

            byte[] buffer = new byte[1024];
            int len;
            // read gives -1 at end of stream, which ends the loop.
            while ((len = iis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            out.flush();
            // The bytes are decoded with the platform default charset.
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
