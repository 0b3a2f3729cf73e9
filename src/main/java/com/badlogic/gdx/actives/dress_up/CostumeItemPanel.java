/*
 * Builds one row of the costume screen for a single SkinGroup: a title with an unlocked/total
 * count, one CostumeSlot per item, and either a Select or a Preview button, depending on whether
 * SyviNexManager reports the group complete. When a slot's purchase succeeds it calls refresh,
 * which re-reads unlock state for the buttons, every slot and the title. Select and Preview pass
 * the group id to the owning SyviNexPanel. After a selection, that panel calls refreshButtons on
 * every row.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class CostumeItemPanel extends Group {

    Array<CostumeSlot> slots;
    SkinGroup costumeData;
    ScalableLabel titleLabel;
    ClickableButton selectButton;
    ClickableButton previewButton;
    Image frame;
    Image checkmark;

    public CostumeItemPanel(SkinGroup costumeData, SyviNexPanel screen) {
        U1(false);
        this.costumeData = costumeData;
        Actor bg = GameUiUtils.loadImage("xpic/syvinex/zb-diban.png");
        E1(bg);
        r1(bg.E0(), bg.s0());

        // The count is read from SyviNexManager only here and in refresh, which builds the same
        // string; change both if the format changes.
        titleLabel = LabelFactory.createLabel((costumeData.title + "       " + SyviNexManager.countUnlockedSkins(costumeData.groupId) + "/" + SyviNexManager.getGroupSize(costumeData.groupId)));
        E1(titleLabel);
        titleLabel.M1(Align.left);
        titleLabel.O1(0.45f);
        titleLabel.l1(15f, s0() - 24f, Align.left);
        titleLabel.setOutline(3, MiscUtils.colorFromRgb(69, 97, 46));

        selectButton = ClickableButton.ButtonFactory.createGreenButton(122f, 35f, "Select");
        E1(selectButton);
        selectButton.label.O1(0.42f);
        selectButton.l1(E0() - 15f, s0() - 6.5f, Align.topRight);
        selectButton.label.S0(0, -2f);
        // The handlers are static and get the screen and group through the lambda, so they hold no
        // reference to this row.
        selectButton.clickListener = (btn) -> onSelectClicked(screen, costumeData, btn);
        Image redDot = GameUiUtils.createRedDot();
        selectButton.E1(redDot);
        redDot.l1(selectButton.E0() - 15f, selectButton.s0() - 10f, 1);
        // Nothing notifies the red dot; an IntervalAction built with 1f re-reads isFirstUnlock on
        // each tick, so it catches up after onSelectClicked clears the flag.
        redDot.e0(new IntervalAction(1f) {
            @Override
            public void onTick() {
                redDot.v1(SyviNexManager.isFirstUnlock(costumeData.groupId));
            }
        });
        previewButton = ClickableButton.ButtonFactory.createPlainButton(122f, 35f, "Preview");
        E1(previewButton);
        previewButton.label.O1(0.42f);
        // Preview sits on the same spot as Select; in each branch of refreshButtons only one of
        // the two gets v1(true).
        GameUiUtils.centerOnActor(previewButton, selectButton);
        previewButton.clickListener = (btn) -> onPreviewClicked(screen, costumeData, btn);

        frame = GameUiUtils.loadImage("uinew/syvinex/kuang.png");
        E1(frame);
        frame.l1(E0() - 200f, s0() - 24f, 1);
        checkmark = GameUiUtils.loadImage("uinew/syvinex/gou.png");
        E1(checkmark);
        GameUiUtils.scaleToHeight(checkmark, 26f);
        GameUiUtils.centerOnActorWithOffset(checkmark, frame, 4f, 0f);

        // buildSlots needs costumeData, set above. refreshButtons comes after frame and checkmark
        // exist, because it touches both.
        buildSlots();
        refreshButtons();
    }

    private void buildSlots() {
        Array items = costumeData.items;
        slots = new Array<>();
        // Centres the row of slots: slot i sits at E0()/2 + (i - offset) * spaceX. With 4 items
        // offset is 1.5, giving multipliers -1.5, -0.5, 0.5 and 1.5, symmetric about the middle.
        float offset = items.size / 2f - 0.5f;

        // With an empty items array this is a float division by zero, but the loop below never
        // runs, so nothing uses it.
        float spaceX = (E0() - 20f) / items.size;
        for (int i = 0; i < items.size; i++) {
            CostumeSlot slot = new CostumeSlot((SkinItem) items.get(i), costumeData.groupId);
            E1(slot);
            slot.l1(E0() / 2f + (i - offset) * spaceX, s0() / 2f - 18f, Align.center);
            slots.a(slot);
            // Ties each slot's successful purchase to refresh of this whole row, so the count and
            // buttons update with the slot.
            slot.onPick = this::refresh;
        }
    }

    private static void onSelectClicked(SyviNexPanel screen, SkinGroup self, ClickableButton btn) {
        screen.selectCostume(self.groupId);
        // The first-unlock flag is cleared once; later selects skip the call, and the dot's next
        // tick drops it.
        if(SyviNexManager.isFirstUnlock(self.groupId)){
            SyviNexManager.markFirstUnlockSkin(self.groupId);
        }
    }

    private static void onPreviewClicked(SyviNexPanel screen, SkinGroup self, ClickableButton btn) {
        screen.showCostume(self.groupId);
    }

    public void refreshButtons() {
        selectButton.v1(false);
        previewButton.v1(false);
        checkmark.v1(false);
        frame.v1(false);

        // A complete group gets Select plus the frame; an incomplete one only gets Preview.
        if (SyviNexManager.isGroupComplete(costumeData.groupId)) {
            selectButton.v1(true);
            frame.v1(true);
            checkmark.v1(PlayerPreferences.getSkinId() == costumeData.groupId);
            // The text is taken from checkmark.O0(), so this line must stay after the checkmark
            // line above.
            selectButton.label.R1(checkmark.O0() ? "Take Off" : "Select");
        } else {
            previewButton.v1(true);
        }
    }

    public void refresh() {
        refreshButtons();
        // Every slot re-reads its own unlock state, since a purchase can affect the group's
        // completeness and count.
        for (int i = 0; i < slots.size; i++) {
            slots.get(i).refreshState();
        }

        titleLabel.R1(costumeData.title + "       " + SyviNexManager.countUnlockedSkins(costumeData.groupId) + "/" + SyviNexManager.getGroupSize(costumeData.groupId));
    }
}
