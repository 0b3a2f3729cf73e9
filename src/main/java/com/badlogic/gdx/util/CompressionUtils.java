/*
 * Inflates zlib-format data carried in a string whose characters are the compressed bytes, since
 * ISO-8859-1 maps each char from 0 to 255 onto one byte. The output is decoded with the platform's
 * default charset. Null or empty input is returned as given, and any exception prints its stack
 * trace and yields an empty string.
 */
package com.badlogic.gdx.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

public class CompressionUtils {
   public static String decompress(String base64){
      if(base64==null||base64.length()==0)return base64;
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();

         ByteArrayInputStream in = new ByteArrayInputStream(base64.getBytes(StandardCharsets.ISO_8859_1));
         InflaterInputStream zipIn = new InflaterInputStream(in);
         byte[] buffer = new byte[1024];
         int offset = -1;
         while ((offset = zipIn.read(buffer)) > 0) {
            out.write(buffer, 0, offset);
         }
         out.flush();
         return new String(out.toByteArray());
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }
}
