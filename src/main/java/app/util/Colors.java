/*
 * Holds shared libGDX colors built from packed RGBA8888 integers; the fields are public, static
 * and not final, so changing one changes it for every later reader.
 */
package app.util;

import com.badlogic.gdx.graphics.Color;

public class Colors {

    public static Color colorPrimary = new Color(318701823);

    public static Color colorSecondary = new Color(963841279);

    public static Color colorWarm = new Color(-210433);

    public static Color colorAccent = new Color(1915555071);

    public static Color colorLight = new Color(1115063295);

    public static Color colorDark = new Color(-1743253505);

    public static Color colorHighlight = new Color(1075514367);

    public static Color colorShadow = new Color(-1616928769);

}
