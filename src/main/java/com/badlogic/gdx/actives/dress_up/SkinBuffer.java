/*
 * Parses one tab-separated skin buffer row into an id, key, type, text and count, and builds the
 * icon for it. Missing or unparsable columns fall back to the ArgParser defaults, which are 0 for
 * the int columns. The count is the only mutable field: decrementCount lowers it, and the copy
 * constructor lets callers work on their own instance so the entry loaded by SyviNexManager keeps
 * its value.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.util.GameUiUtils;

public class SkinBuffer {
   private final int id;
   public final int key;
   public final int type;
   private final String text;
   private int count;

   public SkinBuffer(String line) {
      String[] tokens = line.split("\t");
      this.id = ArgParser.getInt(tokens, 0, 0);
      this.key = ArgParser.getInt(tokens, 1, 0);
      this.type = ArgParser.getInt(tokens, 2, 0);
      this.text = ArgParser.getString(tokens, 3);
      this.count = ArgParser.getInt(tokens, 4, 0);
   }

   public String getDescription() {
      // The config text stores line breaks as the two characters backslash and n; this turns them
      // into real newlines.
      return this.text.replace("\\n", "\n");
   }

   public Image createIcon() {
      if (this.type == 1) {
         // For type 1 the count column doubles as an ItemType id, so a count of 5 shows the image
         // of ItemType.fromId(5).
         Image image = ItemType.fromId(this.count).createImage();
         GameUiUtils.scaleToHeight(image, 40.0F);
         return image;
      } else if (this.type == 2) {
         Image image = GameUiUtils.loadImage("uinew/syvinex/fuhuotubiao.png");
         GameUiUtils.scaleToWidth(image, 80.0F);
         return image;
      } else {
         Image image = GameUiUtils.loadImage("uinew/syvinex/fuhuotubiao.png");
         GameUiUtils.scaleToHeight(image, 40.0F);
         return image;
      }
   }

   public int getCount() {
      return this.count;
   }

   public int getKey() {
      return this.key;
   }

   public int getType() {
      return this.type;
   }

   public void decrementCount() {
      --this.count;
   }

   public SkinBuffer(SkinBuffer other) {
      this.id = other.id;
      this.key = other.key;
      this.type = other.type;
      this.text = other.text;
      this.count = other.count;
   }
}
