/*
 * Holds one item grant: a type, an id and a count, where the id is the skin id for PropSkin. The
 * type can be resolved from a raw id, and useItem applies the grant through the type's setAmount.
 */
package com.badlogic.gdx.data;

public class OwnedItem {
    public ItemType type;
    /**
     * item id; for PropSkin this holds the skin id
     */
    public int itemId;
    public int count;

    public void doubleCount() {
        this.count *= 2;
    }

    public ItemType getType() {
        return type;
    }

    /**
     * An exact id match wins; otherwise ids of 100000 and above are skin ids, so 100203 gives
     * PropSkin and 50 gives Banana.
     */
    public ItemType typeOf(int id) {
        for (ItemType item : ItemType.values()) {
            if (item.getId() == id) return item;
        }

        if (id >= 100000) {
            return ItemType.PropSkin;
        }

        return ItemType.Banana;
    }

    public int getCount() {
        return count;
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image createImage() {
        if (type.getKind() == ItemType.ItemKind.Skin) {
            return type.createSkinImage(itemId);
        }

        return type.createImage();
    }

    public int getTypeId() {
        return type.getId();
    }

    public String getKey() {
        return "own_item_" + getType().getId();
    }


    public OwnedItem() {
    }

    public OwnedItem(ItemType type, int count) {
        this.type = type;
        this.count = count;
        this.itemId = type.getId();
    }

    public OwnedItem(int itemId, int count) {
        this.itemId = itemId;
        this.type = typeOf(itemId);
        this.count = count;
    }

    /**
     * PropSkin gets its stored skin id; other types get idx as the amount.
     */
    public void useItem(int idx) {
        if (type == ItemType.PropSkin) {
            type.setAmount(itemId);
        } else {
            type.setAmount(idx);
        }
    }
}
