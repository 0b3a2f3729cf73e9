/*
 * Small text helpers: integer parsing with a fallback, and a split on a literal separator that
 * drops trailing empty parts.
 */
package app.ads;

import java.util.ArrayList;

public class TextUtil {
   /**
    * Returns defaultValue for null or unparsable text: "12" gives 12, "x" gives the default.
    */
   public static int parseIntOrDefault(String text, int defaultValue) {
      if(text == null) {
         return defaultValue;
      } else {
         try {
            defaultValue = Integer.parseInt(text);
         } catch (Exception e) {
            ;
         }

         return defaultValue;
      }
   }

   /**
    * The separator is matched literally, not as a regex. Null text, a null separator or an empty
    * one returns null. Example: "a,,b,," split on "," collects "a","","b","","" and then trims to
    * ["a","","b"].
    */
   public static String[] splitString(String text, String separator) {
      if(text != null && separator != null && separator.length() != 0) {
         ArrayList parts = new ArrayList();
         int start = 0;

         while(true) {
            while(true) {
               int index = text.indexOf(separator, start);
               if(index < 0) {
                  // Trailing empty parts are dropped.
                  for(parts.add(text.substring(start)); parts.size() - 1 >= 0 && ((String)parts.get(parts.size() - 1)).length() == 0; parts.remove(parts.size() - 1)) {
                     ;
                  }

                  return (String[])parts.toArray(new String[0]);
               }

               parts.add(text.substring(start, index));
               // Skips the whole separator, so multi-character separators work.
               start = separator.length() + index;
            }
         }
      } else {
         return null;
      }
   }
}
