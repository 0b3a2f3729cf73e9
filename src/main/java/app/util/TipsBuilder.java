/*
 * Builds a tips panel with a background, an arrow and one icon-and-count column per item. The
 * listener builds its panel once, adds that same panel to the stage on each press, places it near
 * the touch and keeps it within the stage edges, then removes it on release.
 */
package app.util;

import app.collections.ArrayList2;
import app.progress.InventoryItem;
import app.scene.Actor;
import app.scene.ActorGroup;
import app.scene.InputEvent;
import app.scene.InputListener;
import app.ui.label.ColorTarget;
import app.ui.listener.Listener;
import app.ui.view.Sprite;

import com.badlogic.gdx.utils.Scaling;

import geometry.Vector2;

/**
 * Builds floating tips UI for touch targets.
 */
public class TipsBuilder {

    /**
     * Builds a tips panel for inventory items.
     *
     * @param items inventory items
     * @return tips group
     */
    public static ActorGroup buildTipsPanel(ArrayList2<InventoryItem> items) {
        float iconSize = 50f;
        float iconSpacing = 70f;
        // Example: 3 items give a width of 3 × 70 + 60 = 270. The height is always 110.
        float width = items.size * iconSpacing + 60f;
        float height = iconSize + 60f; // extra for label

        ActorGroup group = SpriteFactory.createGroup();

        group.setSize(width, height);

        Sprite bg = SpriteFactory.createNinePatch("uinew/ty-tipsdi.png", group.getWidth(), group.getHeight(), 20, 20, 20, 20);
        group.addActor(bg);

        Actor arrow = SpriteFactory.createImage("uinew/ty-tipsjian.png");
        group.addActor(arrow);
        arrow.setPosition(group.getWidth() / 2f, 1, 2);

        // 添加每个类型的图标和数量
        for ( int i=0; i<items.size;i++ ) {
            InventoryItem inventoryItem = items.get(i);
            Sprite typeIcon = inventoryItem.type.createIcon();

            ColorTarget numLabel = UiHelper.createFontLabelSized(20f);
            numLabel.setFontColor(SpriteFactory.rgb(137,65,17));

            // Columns start at 65 and step by 70, so 3 items sit at 65, 135 and 205.
            float x = 15 + iconSize + i* iconSpacing;
            numLabel.setText(inventoryItem.amount + "");

            typeIcon.setScaling(Scaling.fit);
            typeIcon.setSize(iconSize, iconSize);
            group.addActor(typeIcon);
            typeIcon.setPosition(x, group.getHeight() - 15f, 2);

            group.addActor(numLabel);
            numLabel.setPosition(x, 20f, 4);
        }

        return group;
    }

    /**
     * Creates a touch listener that shows the tips group while pressed.
     *
     * @param items inventory items
     * @return input listener
     */
    public static InputListener buildTipsListener(ArrayList2<InventoryItem> items) {
        // Null items give a plain Listener, so no panel is ever shown.
        if ( items == null ) {
            return new Listener();
        }

        ActorGroup group = buildTipsPanel(items);
        return new InputListener() {

            // Ignores further presses, such as a second finger, until touchUp clears it.
            boolean busy = false;
            Vector2 pos = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if ( busy ) {
                    return false;
                }

                busy = true;

                Actor owner = event.getListenerActor();
                pos.set(x, y + 40);
                // The point is converted to stage-root coordinates because the panel is added to
                // the stage, not to the pressed actor.
                owner.localToActorCoordinates(owner.getStage().getRoot(), pos);

                // The panel is first placed 40 above the touch. It falls back to 40 below when its
                // height, measured from that point, would come within 10 of the stage top.
                if ( pos.y + group.getHeight() > owner.getStage().getHeight() - 10f ) {
                    pos.set(x, y - 40);
                    owner.localToActorCoordinates(owner.getStage().getRoot(), pos);
                    group.setPosition(pos.x, pos.y, 2);
                } else {
                    group.setPosition(pos.x, pos.y, 4);
                }

                // Keep the tips panel inside the visible area horizontally.
                if ( group.getRight() > owner.getStage().getWidth() - 10f ) {
                    // Moves the panel back so that it stops 10 short of the stage's right edge.
                    group.setX(owner.getStage().getWidth() - 10f, 16);
                }

                // Checked after the right clamp, so a panel wider than the stage minus 20 ends up
                // with its left edge at 10.
                if ( group.getX() < 10f ) {
                    group.setX(10f);
                }

                owner.getStage().addActor(group);
                // Stops the press from bubbling up to parent actors.
                event.setBubbles(false);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                group.remove();
                busy = false;
            }
        };
    }
}
