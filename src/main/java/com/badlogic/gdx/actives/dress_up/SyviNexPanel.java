/*
 * The costume popup. A spine monkey is posed on a shelf, an info panel shows the selected
 * costume's buffer, and a scroll pane holds one CostumeItemPanel per group from
 * SyviNexManager.getSortedGroups. A turntable button opens SyviNexTurntableLayer and shows the ad
 * cooldown on a timer. Rows call back into showCostume for a preview that changes only the monkey
 * and info panel, and selectCostume to wear or take off a costume. selectCostume writes
 * PlayerPreferences, updates the monkey and info panel, and refreshes every row's buttons.
 * selectedId starts from the stored skin id.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.PressableWrapper;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.common.KingPropBadge;
import com.badlogic.gdx.data.froms.SceneName.SceneNames;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class SyviNexPanel extends PopupLayer {

    Group root;
    SpineActor monkey;
    Group itemArea;
    ScrollPane scrollPane;
    Array<CostumeItemPanel> itemPanels;
    /**
     * Kept equal to PlayerPreferences.getSkinId(), and read by selectCostume to detect picking the
     * worn costume again.
     */
    int selectedId;
    SyviNexPanel2 infoPanel;

    public SyviNexPanel() {
        createBackdrop();
        // Runs before the rows are built, so their counts and slot states include automatically
        // granted skins.
        SyviNexManager.unlockAutoSkins();

        root = GameUiUtils.createEmptyGroup();
        E1(root);
        Actor bg = GameUiUtils.loadImage("xpic/syvinex/zb-di.png");
        root.E1(bg);
        root.r1(bg.E0(), bg.s0());
        root.l1(E0() / 2f, s0() / 2f, Align.center);

        ScalableLabel title = LabelFactory.createLabel("Costume");
        root.E1(title);
        title.setFontColor(MiscUtils.colorFromRgb(246, 234, 158));
        title.l1(root.E0() / 2f, root.s0() - 30f, Align.center);
        title.O1(0.85f);

        PressableWrapper turntable = new PressableWrapper("uinew/syvinex/zb-zhuanpantubiao.png");
        root.E1(turntable);
        Image redDot = GameUiUtils.createRedDot();
        turntable.E1(redDot);
        redDot.l1(turntable.E0() - 15f, turntable.s0() - 10f, 1);

        // Set once at build time, so the dot is right before the first interval tick.
        redDot.v1(SyviNexManager.isAdCooldownOver());

        turntable.l1(15f, root.s0() - 78f, Align.topLeft);
        turntable.clickListener = (wrapper) -> SyviNexPanel.onMonkeyTapped(wrapper);
        ScalableLabel timerLabel = LabelFactory.createLabel("");
        turntable.E1(timerLabel);
        timerLabel.O1(0.32f);
        timerLabel.e0(new IntervalAction(1f) {
            @Override
            public void onTick() {
                if (SyviNexManager.isAdCoolingDown()) {
                    // The remaining value is divided by 1000L before formatting; for example,
                    // 75000 becomes 75, which formatMinutesSeconds then formats.
                    timerLabel.R1(MiscUtils.formatMinutesSeconds((int) (SyviNexManager.getAdCooldownRemaining() / 1000L)));
                } else {
                    timerLabel.R1("Free");
                }

                redDot.v1(SyviNexManager.isAdCooldownOver());
            }
        });
        timerLabel.l1(turntable.E0() / 2f, 16f, Align.center);

        Actor shelf = GameUiUtils.loadImage("xpic/syvinex/zb-tai.png");
        root.E1(shelf);
        shelf.l1(195f, root.s0() / 2f - 120f, Align.center);

        monkey = EffectManager.loadSpineSkeleton("spine/Monkey.json");
        root.E1(monkey);
        monkey.setAnimation(7, true);
        GameUiUtils.centerOnActorWithOffset(monkey, shelf, -10f, 120f);
        // The monkey starts in the worn skin, not a previewed one.
        monkey.setSkin(PlayerPreferences.getSkinId());

        itemArea = GameUiUtils.createEmptyGroup();
        this.scrollPane = new ScrollPane(itemArea);
        root.E1(scrollPane);
        scrollPane.r1(500f, 510f);
        itemArea.r1(scrollPane.E0(), scrollPane.s0());
        scrollPane.l1(root.E0() - 22f, root.s0() / 2f - 30f, Align.right);

        PressableSprite shelfButton = new PressableSprite("uinew/guan.png");
        root.E1(shelfButton);
        shelfButton.l1(root.E0() - 10f, root.s0() - 55f, Align.center);
        shelfButton.clickListener = (sprite) -> onShelfTapped(sprite);

        Array groups = SyviNexManager.getSortedGroups();
        itemPanels = new Array();
        for (int i = 0; i < groups.size; i++) {
            // Each row gets this panel, so its Select and Preview buttons can reach selectCostume
            // and showCostume.
            CostumeItemPanel panel = new CostumeItemPanel((SkinGroup) groups.get(i), this);
            itemArea.E1(panel);
            itemPanels.a(panel);
        }

        // One 182-unit row per panel plus one extra row, minus 30. With 3 panels that is 182 * 4 -
        // 30 = 698, which is taller than the pane, so it is kept.
        float totalHeight = 182f * (itemPanels.size + 1) - 30f;
        if (totalHeight > scrollPane.s0()) {

        } else {
            // With few panels (1 panel gives 334), the content falls back to scrollPane.s0(), so
            // rows still start from the top.
            totalHeight = scrollPane.s0();
        }
        itemArea.f1(totalHeight);
        // The first row is centred 90 below the top and each next row 182 lower. With 3 panels and
        // a height of 698, the rows are at 608, 426 and 244, leaving the extra row free for the
        // label at 80.
        float cursorY = itemArea.s0() - 90f;
        for (int i = 0; i < itemPanels.size; i++) {
            itemPanels.get(i).l1(itemArea.E0() / 2f, cursorY, Align.center);
            cursorY -= 182f;
        }

        ScalableLabel addMoreLabel = LabelFactory.createLabel("More costumes\ncoming soon.");
        itemArea.E1(addMoreLabel);
        addMoreLabel.O1(0.75f);
        addMoreLabel.setFontColor(MiscUtils.colorFromRgb(255, 241, 225));
        addMoreLabel.setOutline(2, MiscUtils.colorFromRgb(87, 83, 46));
        addMoreLabel.l1(itemArea.E0() / 2f, 80f, Align.center);

        CurrencyShopButton currencyBar = new CurrencyShopButton(false, SceneNames.syviNex);
        currencyBar.disable();
        E1(currencyBar);
        currencyBar.positionAtTopLeft();
        Actor kt = new KingPropBadge();
        E1(kt);
        kt.l1((currencyBar.G0(16) + 20f), currencyBar.I0(Align.center), Align.left);

        // Must match the stored skin before any row calls selectCostume, or the take-off toggle
        // would misfire.
        selectedId = PlayerPreferences.getSkinId();

        infoPanel = new SyviNexPanel2();
        E1(infoPanel);
        infoPanel.l1(E0() / 2f - 140f, s0() / 2f + 170f, Align.center);
        // The info panel starts on the buffer of the worn costume.
        infoPanel.setSelection(SyviNexManager.getBuffer(selectedId));
    }

    private static void onMonkeyTapped(PressableWrapper wrapper) {
        new SyviNexTurntableLayer().showAndRegister();
    }

    private void onShelfTapped(PressableSprite sprite) {
        handleBack();
    }

    /**
     * Preview only: selectedId and PlayerPreferences are left as they are, so closing keeps the
     * worn skin.
     */
    public void showCostume(int id) {
        monkey.setSkin(id);

        infoPanel.setSelection(SyviNexManager.getBuffer(id));
    }

    public void selectCostume(int id) {
        // picking the worn costume again takes it off and goes back to costume 1
        if (selectedId == id && id != 1) {
            selectedId = 1;
            PlayerPreferences.setSkinId(1);
            monkey.setSkin(1);
        } else {
            // Also reached when id is 1 and already worn, which leaves costume 1 on.
            selectedId = id;
            PlayerPreferences.setSkinId(selectedId);
            monkey.setSkin(selectedId);
        }

        // Every row re-checks the worn skin, so the check mark and the "Take Off" label move to
        // the new costume and leave the old one.
        for (int i = 0; i < itemPanels.size; i++) {
            itemPanels.get(i).refreshButtons();
        }

        infoPanel.setSelection(SyviNexManager.getBuffer(selectedId));
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

}
