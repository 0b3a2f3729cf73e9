/*
 * A card for the shop strip: a nine-patch background sets the group's size, with a 'SHOW MORE'
 * label above a pressable icon. Pressing the icon calls onShowMore, which callers override;
 * ShopPanel does this with an anonymous subclass.
 */
package com.badlogic.gdx.actor.ui.shop;

import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

public class ShowMoreButton extends Group {
    public ShowMoreButton() {
        super();

        Actor bg = GameUiUtils.createNinePatchImage(
                "uinew/ty-uidiban.png", 219, 247 , 55, 55, 55, 55
        );
        // The group takes its values from the background, so the label and icon below are placed
        // as offsets from the group's own E0 and s0.
        r1(bg.E0(), bg.s0());
        E1(bg);

        OutlinedLabel label = UiFactory.createLabel(30);
        E1(label);
        label.M1(1);
        label.R1("SHOW\nMORE");
        label.setFontColor(GameUiUtils.rgbColor(255, 228, 180));
        label.setPosition(E0() / 2, s0() / 2 + 50, 1);
        label.O1(0.8f);

        PressableSprite icon = new PressableSprite("uinew/shop/shop-showmore-icon.png");
        E1(icon);
        icon.setPosition(E0() / 2, s0() / 2 - 40, 1);
        // Only the icon has a listener; presses elsewhere on the card do nothing.
        icon.clickListener = s -> onIconClicked(s);
    }

    private void onIconClicked(PressableSprite s) {
        onShowMore();
    }

    protected void onShowMore() {
        throw null;
    }
}
