/*
 * Wraps the texture that AdImageLoader returns for a URL in a scene2d Image.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.oldad.AdImageLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageUtils {
   public static Image createImage(String url) {
      return new Image(AdImageLoader.getTexture(url));
   }
}
