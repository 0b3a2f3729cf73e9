/*
 * Builds a fixed badge: a crown icon over a count background, plus a label with the King item
 * count that an interval action refreshes once per second.
 */
package app.ui;

import app.core.LifeRecordManager;
import app.progress.ItemType;
import app.util.SpriteFactory;
import app.util.UiHelper;
import text.ColorTarget;
import scene.Actor;
import scene.ActorGroup;
import ui.groups.IntervalTask;

/**
 * 皇冠道具徽章
 * 显示皇冠图标和道具数量
 */
public class KingPropBadge extends ActorGroup {

    private final ColorTarget countLabel;


    /**
     * 创建皇冠道具徽章
     */
    public KingPropBadge() {
        setTransform(false);
        // 创建数量背景
        Actor bg = SpriteFactory.image("uinew/nei-shuliangdi.png");
        addActor(bg);
        // The badge takes the background image's size, which the label position below reads
        // through getWidth and getHeight.
        setSize( bg.getWidth(), bg.getHeight());

        // 创建皇冠图标
        ItemType king = ItemType.King;
        Actor crown = king.createSprite();
        addActor(crown);
        SpriteFactory.untouchable(crown);

        crown.setPosition(28, 32, 1); // 位置
        // With the origin centered, the 0.3 scale shrinks the crown around its center point rather
        // than around a corner.
        crown.setOrigin(1); // 原点居中
        crown.setScale(0.3F); // 缩放为0.3

        // 创建数量标签（显示当前皇冠道具数量）
        ColorTarget label = UiHelper.createFontLabelSized(30);
        SpriteFactory.applyColor(label, UiHelper.colorCream);
        label.setText("");
        addActor(label);
        label.setAlignment( 16 );
        label.setScale( 0.95f);
        // The label sits 15 pixels in from the right edge (width − 20 + 5) and 2 pixels below the
        // vertical middle.
        label.setPosition( getWidth() - 20 + 5, getHeight() / 2 - 2, 16);

        this.countLabel = label; // 存储引用用于定时更新

        // The first text comes from LifeRecordManager's King record, so a count shows before the
        // first one-second tick; after that the task reads ItemType.King.getCount().
        label.setText(String.valueOf(LifeRecordManager.getRecord( king ).get()));

        // 启动定时更新任务（每秒更新一次）
        addAction(new IntervalTask(1.0F) {
            @Override
            public void onInterval() {
                countLabel.setText( "" + ItemType.King.getCount());
            }
        });

        SpriteFactory.untouchable(label);
    }

}
