/*
 * Immutable shop entry parsed from one tab-separated line. The columns in order are id, name,
 * price, category, icon name, description, reward string and quantity. Callers read the fields
 * through getters, and getRewards turns the reward string into inventory items.
 */
package app.shop;

import app.util.ArrayParser;

import app.common.ArrayList2;

import app.progress.InventoryItem;

public class ShopItem {
   private final int id;
   private final String name;
   private final int price;
   private final int category;
   private final String iconName;
   private final String description;
   private final String rewards;
   private final int quantity;

   public ShopItem(String line) {
      // Field positions are fixed. The column index passed to ArrayParser is the order the data
      // line must follow.
      String[] fields = line.split("\t");
      this.id = ArrayParser.parseInt(fields, 0, 0);
      this.name = ArrayParser.getString(fields, 1);
      this.price = ArrayParser.parseInt(fields, 2, 0);
      this.category = ArrayParser.parseInt(fields, 3, 0);
      this.iconName = ArrayParser.getString(fields, 4);
      this.description = ArrayParser.getString(fields, 5);
      this.rewards = ArrayParser.getString(fields, 6);
      this.quantity = ArrayParser.parseInt(fields, 7, 0);
   }

   public int getCategory() {
      return this.category;
   }

   public String getName() {
      return this.name;
   }

   public int getQuantity() {
      return this.quantity;
   }

   public int getId() {
      return this.id;
   }

   /**
    * The reward string has the form "id,count;id,count", and empty entries are skipped. Example:
    * "3,5;;7,1" gives two items, (3,5) and (7,1). A new list is built on every call.
    */
   public ArrayList2<InventoryItem> getRewards() {
      ArrayList2 result = new ArrayList2();
      String[] entries = this.rewards.split(";");
      int count = entries.length;

      for(int i = 0; i < count; ++i) {
         String entry = entries[i];
         if(!entry.isEmpty()) {
            String[] parts = entry.split(",");
            InventoryItem item = new InventoryItem(ArrayParser.parseInt(parts, 0, 0), ArrayParser.parseInt(parts, 1, 0));
            result.add(item);
         }
      }

      return result;
   }

   public String getIconName() {
      return this.iconName;
   }

   public int getPrice() {
      return this.price;
   }

   public String getDescription() {
      return this.description;
   }

   public boolean isSpecial() {
      // Category 2 is the only one counted as special.
      return this.category == 2;
   }
}
