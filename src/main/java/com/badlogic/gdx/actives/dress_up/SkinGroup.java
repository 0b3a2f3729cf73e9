package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.utils.Array;

/**
 * One skin group from the syvinex config. Its first row supplies the id (column 0), title (column
 * 1) and sort order (column 6), and also becomes its first item.
 */
public class SkinGroup {
   int groupId;
   String title;
   Array<SkinItem> items = new Array<>();
   int sortOrder;

   public SkinGroup(String line) {
      String[] tokens = line.split("\t");
      this.groupId = ArgParser.getInt(tokens, 0, 0);
      this.title = ArgParser.getString(tokens, 1);
      this.sortOrder = ArgParser.getInt(tokens, 6, 0);
      this.addItem(line);
   }

   public void addItem(String line) {
      SkinItem item = new SkinItem(line);
      this.items.add(item);
   }
}
