/*
 * Defines the game's items, each with a numeric id, icon path, kind and unit, and sends amount
 * changes to wherever that item's quantity lives. Plain props use the base methods, which change a
 * SaveDataManager entry and write the save file each time. King keeps its own counter in
 * GameProgressPreferences, PropSkin treats the argument as a skin id and unlocks that part, and
 * the time-limited props extend a deadline in minutes. The image helpers load the icon, or for
 * skins the image of the chosen part.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actives.dress_up.SkinItem;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.preference.core.DeadlinePreferences;
import com.badlogic.gdx.preference.data.GameProgressPreferences;
import com.badlogic.gdx.preference.data.TimeLimitItemPreferences;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Scaling;

public enum ItemType {
    Banana(1, "uinew/xiangjiao-icon.png", ItemKind.Prop, TimeUnit2.Count),
    Magnet(2, "uinew/citie-icon.png", ItemKind.Prop, TimeUnit2.Count),
    Shield(3, "uinew/dunpai-icon.png", ItemKind.Prop, TimeUnit2.Count),
    DoubleBanana(4, "uinew/double-icon.png", ItemKind.Prop, TimeUnit2.Count),
    ColorBanana(5, "uinew/dunpai-icon.png", ItemKind.Prop, TimeUnit2.Count),
    Life(6, "uinew/ty-life-icon.png", ItemKind.Prop, TimeUnit2.Count),

    /**
     * Stores its count in GameProgressPreferences.itemCount at index ordinal(), which is 6 for
     * King, rather than in a SaveDataManager entry, but keeps the base direction: addAmount lowers
     * the count and setAmount raises it.
     */
    King(7, "uinew/ty-win-huangguan-icon.png", ItemKind.Prop, TimeUnit2.Count) {
        private void saveCount(int val) {
            GameProgressPreferences.itemCount.putInt(ordinal(), val);
        }

        @Override
        public void addAmount(int val) {
            int curr = getCount();
            saveCount(curr - val);
        }


        @Override
        public int getCount() {
            // -1 means nothing is stored yet: the first read seeds the counter from
            // ConfigEntries.countUnlocked(), and the recursive call then returns that stored
            // value.
            int inner = GameProgressPreferences.itemCount.getIntOrDefault(this.ordinal(), -1);

            if (inner < 0) {
                saveCount(ConfigEntries.countUnlocked());
                return getCount();
            }

            return inner;
        }

        @Override
        public void setAmount(int amount) {
            int curr = getCount();
            saveCount(curr + amount);
        }
    },

    PropSkin(8, "uinew/syvinex/skin2_3.png", ItemKind.Skin, TimeUnit2.Count) {
        @Override
        public com.badlogic.gdx.scenes.scene2d.ui.Image createSkinImage(int itemId) {
            SkinItem item = SyviNexManager.findItemById(itemId);
            // An id SyviNexManager cannot find falls back to the default icon.
            if (item == null) {
                return createImage();
            }

            // E.g. item 2, part 3 loads uinew/syvinex/skin2_3.png.
            return GameUiUtils.loadImage(ParseUtils.format("uinew/syvinex/skin%d_%d.png", item.getItemId(), item.getPartId()));
        }

        // The argument is a skin item id, not an amount; it unlocks that item's part and does
        // nothing when the id is unknown.
        @Override
        public void setAmount(int itemId) {
            SkinItem item = SyviNexManager.findItemById(itemId);
            if (item != null)
                SyviNexManager.markSkinPartUnlocked(item.getItemId(), item.getPartId());
        }
    },

    TimeLimitMagnet(9, "uinew/citie-icon.png", ItemKind.Prop, TimeUnit2.Minute) {
        @Override
        public void addAmount(int val) {
            throw new RuntimeException("stub");
        }

        @Override
        public void setAmount(int amount) {
            // amount is in minutes: 5 adds 60 × 1000 × 5 = 300000 ms to the magnet deadline, and
            // the long literals keep the product from overflowing int.
            DeadlinePreferences.extendDeadline(TimeLimitItemPreferences.magnetTime, 60L * 1000L * amount);
        }
    },
    TimeLimitShield(10, "uinew/dunpai-icon.png", ItemKind.Prop, TimeUnit2.Minute) {
        @Override
        public void addAmount(int val) {
            throw new RuntimeException("stub");
        }

        @Override
        public void setAmount(int amount) {
            // Same minutes-to-milliseconds extension, applied to the shield deadline.
            DeadlinePreferences.extendDeadline(TimeLimitItemPreferences.shieldTime, 60L * 1000L * amount);
        }
    },
    TimeLimitDoubleBanana(11, "uinew/double-icon.png", ItemKind.Prop, TimeUnit2.Minute) {
        @Override
        public void addAmount(int val) {
            throw new RuntimeException("stub");
        }

        @Override
        public void setAmount(int amount) {
            DeadlinePreferences.extendDeadline(TimeLimitItemPreferences.doubleBananaTime, 60L * 1000L * amount);
        }
    };

    private final int id;
    private final String imagePath;
    private final ItemKind kind;
    private final TimeUnit2 unit;

    public static ItemType fromId(int id) {
        // Depends on ids running 1 to 11 in declaration order: fromId(9) reads values()[8], which
        // is TimeLimitMagnet, while 0, negatives, or 12 and above give null.
        if (id < 1 || id > values().length) {
            return null;
        }
        return values()[id - 1];
    }

    /**
     * Count props without an override use this, and the save file is rewritten on every call.
     */
    public void addAmount(int val) {
        SaveDataManager.getEntry(this).subtract(val);
        SaveDataManager.saveToFile();
    }

    /**
     * Adds val to the save entry (a grant), then saves; addAmount takes val away.
     */
    public void setAmount(int val) {
        SaveDataManager.getEntry(this).add(val);
        SaveDataManager.saveToFile();
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image createImage() {
        com.badlogic.gdx.scenes.scene2d.ui.Image img = GameUiUtils.loadImage(imagePath);
        img.K1(Scaling.fit);
        return img;
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image createImageAt(float x, float y) {
        com.badlogic.gdx.scenes.scene2d.ui.Image img = createImage();
        img.r1(x, y);
        img.i1(1);
        return img;
    }

    ItemType(int id, String imagePath, ItemKind kind, TimeUnit2 unit) {
        this.id = id;
        this.imagePath = imagePath;
        this.kind = kind;
        this.unit = unit;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getCount() {
        return SaveDataManager.getEntry(this).value();
    }

    public TimeUnit2 getUnit() {
        return unit;
    }

    /**
     * Non-skin types ignore itemId and return the same image as createImage.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Image createSkinImage(int itemId) {
        com.badlogic.gdx.scenes.scene2d.ui.Image img = GameUiUtils.loadImage(imagePath);
        img.K1(Scaling.fit);
        return img;
    }

    public ItemKind getKind() {
        return kind;
    }

    /**
     * Shield gives own_item_3; OwnedItem.getKey builds the same string from its type's id.
     */
    public String getKey() {
        return "own_item_" + getId();
    }

    @Override
    public String toString() {
        return "Item{" +
                "id=" + id +
                ", type=" + kind +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }

    /**
     * Count items are tallied; Minute items are the time-limited ones, whose setAmount reads the
     * amount as minutes.
     */
    public enum TimeUnit2 {
        Count(""),
        Minute("min");

        TimeUnit2(String suffix) {
        }
    }

    public enum ItemKind {
        Prop,
        Skin,
    }
}
