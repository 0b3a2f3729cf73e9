/*
 * A single costume part tile: its image, a badge showing how it is unlocked, a check mark once it
 * is unlocked, and a red dot driven by SyviNexManager.isSkinUnlockable. The unlock test uses
 * costumeId together with variant, and feeds the locked-shader drawing, refreshState and the
 * construction-time setDisabled call. A click routes by unlockType: type 3 opens a
 * LevelStartDialog, type 4 opens a DaySignLayer, and any other type opens a PurchaseDialog
 * carrying onPick. CostumeItemPanel assigns onPick after construction, so a successful purchase
 * refreshes the whole row.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.actives.clock_in.DaySignLayer;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.shader.Shaders;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Align;

public class CostumeSlot extends Group {
    Image checkImage;
    Group badgeArea;
    Group imageGroup;
    /**
     * Copy of item.partId; together with costumeId it is the key passed to every SyviNexManager
     * unlock query in this class.
     */
    int variant;
    int costumeId;
    SkinItem item;
    /**
     * Null while the constructor runs; CostumeItemPanel.buildSlots assigns it afterwards, and
     * PurchaseDialog checks it for null before calling it.
     */
    VoidCallback onPick;

    public CostumeSlot(SkinItem item, int costumeId) {
        this.costumeId = costumeId;
        this.variant = item.partId;
        this.item = item;

        Actor bg = GameUiUtils.loadImage("xpic/syvinex/zb-kuang.png");
        r1(bg.E0(), bg.s0());

        // The unlock check runs on every draw, so the tile's look follows a purchase without
        // rebuilding the group.
        imageGroup = new Group() {
            @Override
            public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
                // locked parts are drawn with the locked shader
                if (!SyviNexManager.isSkinPartUnlocked(costumeId, variant)) {
                    // origin must be handed back to batch.B after super.draw, or every later draw
                    // in the same batch keeps Shaders.locked().
                    com.badlogic.gdx.graphics.glutils.ShaderProgram origin = batch.N();
                    batch.B(Shaders.locked());
                    super.draw(batch, parentAlpha);
                    batch.B(origin);
                } else {
                    super.draw(batch, parentAlpha);
                }
            }
        };
        E1(imageGroup);
        imageGroup.r1(E0(), s0());
        // bg goes inside imageGroup rather than the slot, so the frame is drawn with the locked
        // shader along with the part image.
        imageGroup.E1(bg);

        // PurchaseDialog builds the same path from costumeId and partId, so both show the same
        // picture.
        Actor image = GameUiUtils.loadImage(ParseUtils.format("uinew/syvinex/skin%d_%d.png", costumeId, item.partId));
        imageGroup.E1(image);
        image.l1(E0() / 2f, s0() / 2f + 10f, 1);

        checkImage = GameUiUtils.loadImage("uinew/syvinex/gou.png");
        // The check mark also sits in imageGroup, but refreshState only turns it on for unlocked
        // parts, which draw without the shader.
        imageGroup.E1(checkImage);
        checkImage.l1(E0() / 2f, 30f, 1);


        badgeArea = GameUiUtils.createEmptyGroup();
        E1(badgeArea);
        badgeArea.r1(E0(), 30f);
        badgeArea.l1(E0() / 2f, 8f, Align.bottom);
        GameUiUtils.setDisabled(badgeArea);
        buildBadge();

        // Every click goes to onSlotClicked with the item captured here.
        this.g0(new ActorHighlightListener((cls) -> onSlotClicked(item, cls)));
        // setDisabled is applied here for parts that are unlocked at construction, and again by
        // refreshState when a part becomes unlocked later.
        if (SyviNexManager.isSkinPartUnlocked(costumeId, variant)) {
            GameUiUtils.setDisabled(this);
        }
        refreshState();
        Image redDot = GameUiUtils.createRedDot();
        E1(redDot);
        redDot.l1(E0() - 10f, s0() - 5f, 1);
        // The dot is re-evaluated on each IntervalAction tick instead of at refreshState, so it
        // also changes when currency changes elsewhere.
        this.e0(new IntervalAction(1f) {
            @Override
            public void onTick() {
                redDot.v1(SyviNexManager.isSkinUnlockable(costumeId, item.partId));
            }
        });
    }

    /**
     * Fills badgeArea according to unlockType: 1 is a banana icon with the cost, 2 is a crown icon
     * with the cost, 3 is the bare unlockCost number, and 4 is a sign-in icon with "Free". Any
     * other value leaves the area empty.
     */
    private void buildBadge() {
        if(item.unlockType == 1){
            Actor coinImg = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
            badgeArea.E1(coinImg);
            GameUiUtils.scaleToHeight(coinImg, 35f);
            coinImg.l1(badgeArea.E0() / 2f - 12f, badgeArea.s0() / 2f + 3f, 1);

            // The "" + prefix turns the int cost into label text.
            ScalableLabel countLabel = LabelFactory.createLabelAt("" + item.unlockCost, MiscUtils.colorFromRgb(255, 255, 255), 30f, 20f);
            countLabel.M1(Align.left);
            badgeArea.E1(countLabel);
            countLabel.setFontColor(MiscUtils.colorFromRgb(251, 249, 228));
            countLabel.setOutline(2, MiscUtils.colorFromRgb(69, 97, 46));
            countLabel.l1(badgeArea.E0() / 2f + 5f, badgeArea.s0() / 2f, Align.left);
        }else if(item.unlockType == 2){
            Actor coinImg = GameUiUtils.loadImage("uinew/ty-win-huangguan-icon.png");
            badgeArea.E1(coinImg);
            GameUiUtils.scaleToHeight(coinImg, 20f);
            coinImg.l1(badgeArea.E0() / 2f - 12f, badgeArea.s0() / 2f + 3f, 1);

            ScalableLabel countLabel = LabelFactory.createLabelAt("" + item.unlockCost, MiscUtils.colorFromRgb(255, 255, 255), 30f, 20f);
            countLabel.M1(Align.left);
            badgeArea.E1(countLabel);
            countLabel.setFontColor(MiscUtils.colorFromRgb(251, 249, 228));
            countLabel.setOutline(2, MiscUtils.colorFromRgb(69, 97, 46));
            countLabel.l1(badgeArea.E0() / 2f + 5f, badgeArea.s0() / 2f, Align.left);
        }else if(item.unlockType == 3){
            // Type 3 shows only the number. The click handler treats it as a target reached by
            // playing, not as a price.
            ScalableLabel levelLabel = LabelFactory.createLabel(""+item.unlockCost);
            badgeArea.E1(levelLabel);
            levelLabel.O1(0.32f);
            levelLabel.setFontColor(MiscUtils.colorFromRgb(251, 249, 228));
            levelLabel.setOutline(2, MiscUtils.colorFromRgb(69, 97, 46));
            levelLabel.l1(badgeArea.E0()/2f, badgeArea.s0()/2f, Align.center);
        }else if(item.unlockType == 4){
            Actor giftIco = GameUiUtils.loadImage("uinew/syvinex/qiandao.png");
            badgeArea.E1(giftIco);
            giftIco.l1(badgeArea.E0()/2f - 20f, badgeArea.s0()/2f, Align.center);

            ScalableLabel timeLabel = LabelFactory.createLabel("Free");
            badgeArea.E1(timeLabel);
            timeLabel.O1(0.32f);
            timeLabel.setFontColor(MiscUtils.colorFromRgb(251, 249, 228));
            timeLabel.setOutline(2, MiscUtils.colorFromRgb(69, 97, 46));

            timeLabel.l1(badgeArea.E0()/2f + 15f, badgeArea.s0()/2f, Align.center);
        }
    }

    private void onSlotClicked(SkinItem item, Actor cls) {
        // Types 3 and 4 are never bought here. The top layer is hidden, and then the player is
        // sent to play or to sign in.
        if (item.unlockType == 3) {
            LayerManager.top().hideAll();
            // Opens the next level: if ConfigEntries.countUnlocked() returns 12, the dialog is for
            // 13.
            int lev = ConfigEntries.countUnlocked() + 1;
            LevelStartDialog dialog = new LevelStartDialog(lev);
            LayerManager.top().E1(dialog);
            dialog.show();
            return;
        }else if(item.unlockType == 4){
            LayerManager.top().hideAll();
            DaySignLayer dialog = new DaySignLayer();
            dialog.showAndRegister();
            return;
        }
        // Types 1, 2 and any unhandled type reach the purchase dialog; onPick is passed so a
        // successful buy refreshes the owning row.
        new PurchaseDialog(this, onPick).showAndRegister();
    }

    /**
     * Both markers are reset first, so exactly one of checkImage and badgeArea ends with v1(true),
     * picked by the current unlock state.
     */
    public void refreshState() {
        checkImage.v1(false);
        badgeArea.v1(false);
        if (SyviNexManager.isSkinPartUnlocked(this.costumeId, this.variant)) {
            checkImage.v1(true);
            GameUiUtils.setDisabled(this);
        } else {
            badgeArea.v1(true);
        }
    }
}
