/*
 * Lenient integer parsing and literal-string splitting for ad lists and config text.
 */
package com.badlogic.gdx.oldad;

import java.util.ArrayList;

public class StringUtils {
    /**
     * Returns defaultvalue for null or any text Integer.parseInt rejects, e.g. "3 " with a
     * trailing space.
     */
    public static int parseIntOrDefault(String svalue, int defaultvalue) {
        if (svalue == null) {
            return defaultvalue;
        } else {
            try {
                return Integer.parseInt(svalue);
            } catch (Exception e) {
                return defaultvalue;
            }
        }
    }

    /**
     * Splits on the literal delimiter, not a regex, keeping inner empty parts but dropping
     * trailing ones: "a::b::" with ":" gives [a, "", b]. Null text, a null delimiter or an empty
     * delimiter returns null.
     */
    public static String[] split(String text, String regex) {
        if (text != null && regex != null && regex.length() != 0) {
            ArrayList<String> parts = new ArrayList<String>();
            int p1 = 0;

            int p2;
            while((p2 = text.indexOf(regex, p1)) >= 0) {
                parts.add(text.substring(p1, p2));
                p1 = p2 + regex.length();
            }

            parts.add(text.substring(p1));

            // drop trailing empty entries
            for(p1 = parts.size() - 1; p1 >= 0 && ((String)parts.get(p1)).length() == 0; --p1) {
                parts.remove(p1);
            }

            return parts.toArray(new String[0]);
        } else {
            return null;
        }
    }

}
