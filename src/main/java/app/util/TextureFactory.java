/*
 * Wraps the texture AdImageLoader loads for a path in a new Sprite.
 */
package app.util;

import app.ads.AdImageLoader;
import app.ui.view.Sprite;

public class TextureFactory {
    public static Sprite loadTexture(String path) {
        return new Sprite(AdImageLoader.loadAdTexture(path));
    }
}
