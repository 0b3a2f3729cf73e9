/*
 * Lists every item a reward or shop can grant, each with a numeric id, an icon path, a kind (prop
 * or skin) and a unit (count or minutes). The default getCount, consume and grant go through a
 * LifeRecordManager record, and consume and grant save it. Several constants override this
 * behaviour. King keeps its own count in GameStorageKeys. PropSkin treats the number as a skin id.
 * The timed items turn minutes into effect or life duration.
 */
package app.progress;

import app.core.LifeManager;
import app.core.LifeRecordManager;
import app.reward.RewardDefaults;
import app.util.ParseUtils;
import app.util.SpriteFactory;
import buff.BuffType;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import syvinex.SyviNexManager;
import syvinex.SkinItem;
import effects.TimedEffects;
import game.data.GameStorageKeys;
import ui.ImageActor;

import java.util.concurrent.TimeUnit;

/**
 * Ids run from 1 to 12 in declaration order, so findById and fromSlot pick the same constant for
 * the same number.
 */
public enum ItemType {
    Banana(1, "uinew/xiangjiao-icon.png", PropType.Prop, Quantifier.Count),
    Magnet(2, "uinew/citie-icon.png", PropType.Prop, Quantifier.Count),
    Shield(3, "uinew/dunpai-icon.png", PropType.Prop, Quantifier.Count),
    DoubleBanana(4, "uinew/double-icon.png", PropType.Prop, Quantifier.Count),
    ColorBanana(5, "uinew/dunpai-icon.png", PropType.Prop, Quantifier.Count),
    Life(6, "uinew/ty-life-icon.png", PropType.Prop, Quantifier.Count),
    /**
     * King stores its count outside LifeRecordManager, keyed by ordinal in
     * GameStorageKeys.itemCounts.
     */
    King(7, "uinew/ty-win-huangguan-icon.png", PropType.Prop, Quantifier.Count) {
        @Override
        public void consume(int count) {
            // No lower bound is applied, so consuming more than is held stores a negative count.
            setCount(getCount() - count);
        }

        @Override
        public int getCount() {
            // The -1 default marks that no count has been stored yet, because real counts start at
            // zero or above.
            int count = GameStorageKeys.itemCounts.getInt(ordinal(), -1);
            // No stored count yet: start with the initial amount
            if (count < 0) {
                // Seeds the stored value on first read and then reads it again, so later calls
                // skip this branch.
                setCount(RewardDefaults.initialKingCount());
                count = getCount();
            }
            return count;
        }

        private void setCount(int count) {
            GameStorageKeys.itemCounts.putInt(ordinal(), count);
        }

        @Override
        public void grant(int value) {
            setCount(getCount() + value);
        }
    },
    /**
     * For this constant the int passed to createIcon and grant is a SyviNex skin item id, not a
     * quantity.
     */
    PropSkin(8, "uinew/syvinex/skin2_3.png", PropType.Skin, Quantifier.Count) {
        @Override
        public ImageActor createIcon(int count) {
            SkinItem skinItem = SyviNexManager.findItemById(count);
            if (skinItem == null) {
                // An unknown id falls back to the generic icon from imagePath.
                return createSprite();
            } else {
                // Example: id 2, variant 3 gives "uinew/syvinex/skin2_3.png".
                return SpriteFactory.createImage(ParseUtils.format("uinew/syvinex/skin%d_%d.png",
                        skinItem.getId(), skinItem.getVariant()));
            }
        }

        @Override
        public void grant(int count) {
            // An unknown id grants nothing and fails silently.
            SkinItem skinItem = SyviNexManager.findItemById(count);
            if (skinItem != null) {
                SyviNexManager.markSkinPartOwned(skinItem.getId(), skinItem.getVariant());
            }
        }
    },
    TimeLimitMagnet(9, "uinew/citie-icon.png", PropType.Prop, Quantifier.Minute) {
        @Override
        public void grant(int value) {
            // Minutes to milliseconds in long arithmetic so large values do not overflow int; for
            // example, 5 gives 5 * 60 * 1000 = 300000 ms.
            TimedEffects.addDuration(BuffType.MAGNET, value * 60L * 1000L);
        }
    },
    TimeLimitShield(10, "uinew/dunpai-icon.png", PropType.Prop, Quantifier.Minute) {
        @Override
        public void grant(int value) {
            TimedEffects.addDuration(BuffType.SHIELD, value * 60L * 1000L);
        }
    },
    TimeLimitDoubleBanana(11, "uinew/double-icon.png", PropType.Prop, Quantifier.Minute) {
        @Override
        public void grant(int value) {
            TimedEffects.addDuration(BuffType.DOUBLE_BANANA, value * 60L * 1000L);
        }
    },
    INFINITE_LIFE_TIME(12, "uinew/buyLife/infinityLife.png", PropType.Prop, Quantifier.Minute) {
        @Override
        public void grant(int value) {
            // Extends the life expiry instead of adding lives; 2 minutes adds 120000 ms.
            LifeManager.extendExpiry(TimeUnit.MINUTES.toMillis(value));
        }
    };


    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getCount() {
        return LifeRecordManager.getRecord(this).getCount();
    }

    public PropType getPropType() {
        return propType;
    }

    public Quantifier getQuantifier() {
        return quantifier;
    }

    public ImageActor createSprite() {
        ImageActor sprite = SpriteFactory.createImage(imagePath);
        sprite.setScaling(Scaling.fit);
        return sprite;
    }

    public ImageActor createSpriteAt(float x, float y) {
        ImageActor sprite = createSprite();
        sprite.setPosition(x, y);
        sprite.setOrigin(Align.center);
        return sprite;
    }

    /**
     * The default ignores count and returns the same fitted icon as createSprite; PropSkin
     * overrides it to choose a sprite by skin id.
     */
    public ImageActor createIcon(int count) {
        ImageActor sprite = SpriteFactory.createImage(imagePath);
        sprite.setScaling(Scaling.fit);
        return sprite;
    }

    /**
     * Linear scan over all constants; returns null for an id that no constant has.
     */
    public static ItemType findById(int id) {
        for (ItemType item : ItemType.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Indexes by declaration position, so slot 1 is Banana and slot 12 is INFINITE_LIFE_TIME;
     * anything outside 1 to 12 gives null.
     */
    public static ItemType fromSlot(int slot) {
        if (slot < 1 || slot > ItemType.values().length) {
            return null;
        }
        return ItemType.values()[slot - 1];
    }

    public String getOwnItemKey() {
        // For example, Shield (id 3) yields "own_item_3".
        return "own_item_" + getId();
    }

    /**
     * Saves after every change so the record is persisted at once; constants that override this
     * method skip LifeRecordManager.
     */
    public void consume(int count) {
        LifeRecordManager.getRecord(this).consume(count);
        LifeRecordManager.saveData();
    }

    public void grant(int value) {
        LifeRecordManager.getRecord(this).add(value);
        LifeRecordManager.saveData();
    }

    public String toString() {
        return "ItemType." + this.name() + "(id=" + this.getId() + ", imagePath=" + this.getImagePath() + ", propType=" + this.getPropType() + ", quantifier=" + this.getQuantifier() + ")";
    }

    private ItemType(int id, String imagePath, PropType propType, Quantifier quantifier) {
        this.id = id;
        this.imagePath = imagePath;
        this.propType = propType;
        this.quantifier = quantifier;
    }

    private final int id;
    private final String imagePath;
    private final PropType propType;
    private final Quantifier quantifier;

    public enum Quantifier {
        Count(""),
        Minute("min");

        private final String name;

        private Quantifier(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return "ItemType.Quantifier." + this.name() + "(name=" + this.getName() + ")";
        }
    }

    public enum PropType {
        Prop("Prop"),
        Skin("Skin");

        private final String name;

        private PropType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return "ItemType.PropType." + this.name() + "(name=" + this.getName() + ")";
        }
    }
}
