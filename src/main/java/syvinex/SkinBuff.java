/*
 * Holds one tab-separated row of buff config: id, buffId, kind, display text, and a count that
 * consume() decrements. The copy constructor gives callers their own count, separate from the
 * shared instance SyviNexManager keeps. buildIcon turns kind and count into a new sprite; for kind
 * 1, count also serves as the item slot.
 */
package syvinex;

import app.progress.ItemType;
import app.util.ArrayParser;
import app.util.SpriteFactory;
import r2.d_2;

public class SkinBuff{
    private final String text;
    private int count;
    private final int id;
    public final int buffId;
    public final int kind;

    /**
     * Columns are read in fixed order 0 to 4, with 0 passed as the fallback for each number.
     * Example: "7\t3\t1\tHi\t2" gives id 7, buffId 3, kind 1, text Hi and count 2.
     */
    public SkinBuff(String line) {
        final String[] part = line.split("\t");
        int idx = 0;
        id = ArrayParser.parseInt(part, idx++, 0);
        buffId = ArrayParser.parseInt(part, idx++, 0);
        kind = ArrayParser.parseInt(part, idx++, 0);
        text = ArrayParser.getString(part, idx++);
        count = ArrayParser.parseInt(part, idx++, 0);
    }

    public String getText() {
        // The config stores line breaks as a backslash followed by n; these are turned into real
        // newlines for display.
        return text.replace("\\n", "\n");
    }

    public d_2 buildIcon() {
        if (kind == 1) {
            // count is passed to ItemType.fromSlot, so the same field is both the remaining count
            // and the icon's slot.
            d_2 sprite = ItemType.fromSlot(this.count).createSprite();
            SpriteFactory.scaleToWidth(sprite, 40);
            return sprite;
        } else if (kind == 2) {
            d_2 sprite = SpriteFactory.createImage("uinew/syvinex/fuhuotubiao.png");
            SpriteFactory.scaleToHeight(sprite, 80);
            return sprite;
        } else {
            d_2 sprite = SpriteFactory.createImage("uinew/syvinex/fuhuotubiao.png");
            SpriteFactory.scaleToWidth(sprite, 40);
            return sprite;
        }
    }

    public int getCount() {
        return count;
    }
    public int getBuffId() {
        return buffId;
    }
    public int getKind() {
        return kind;
    }

    public void consume() {
        // Changes only this instance; copies made by getBuffCopy leave the shared config value
        // untouched.
        count--;
    }

    // 拷贝用
    public SkinBuff(SkinBuff targetBuff) {
        this.id = targetBuff.id;
        this.buffId = targetBuff.buffId;
        this.kind = targetBuff.kind;
        this.text = targetBuff.text;
        this.count = targetBuff.count;
    }
}
