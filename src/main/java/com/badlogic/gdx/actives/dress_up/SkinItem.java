package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.util.ArgParser;

/**
 * One row of the syvinex config. Columns: 0 item id, 2 item key, 3 part id, 4 unlock type, 5
 * unlock cost. Column 1 is read by SkinGroup.
 */
public class SkinItem {
   int itemId;
   int itemKey;
   int partId;
   int unlockType;
   int unlockCost;

   public SkinItem(String line) {
      String[] tokens = line.split("\t");
      this.itemId = ArgParser.getInt(tokens, 0, 0);
      this.itemKey = ArgParser.getInt(tokens, 2, 0);
      this.partId = ArgParser.getInt(tokens, 3, 0);
      this.unlockType = ArgParser.getInt(tokens, 4, 0);
      this.unlockCost = ArgParser.getInt(tokens, 5, 0);
   }

   public int getItemId() {
      return this.itemId;
   }

   public int getPartId() {
      return this.partId;
   }
}
