/*
 * Builds a counter widget that also works as a shop button. It combines a background, a coin that
 * bobs endlessly, a count label, a plus icon and a free badge, and a click opens a ShopPanel. The
 * constructor flag decides whether the label shows GameState.leftSlots with an "x " prefix or the
 * saved banana entry. act polls those sources every frame, rewrites the text only when the shared
 * lastCount field differs, and re-evaluates the free badge from ad availability and the locked
 * flag.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.actor.ui.shop.ShopPanel;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

public class CurrencyShopButton extends Group
{
    private final com.badlogic.gdx.scenes.scene2d.ui.Image plusIcon;
    private final OutlinedLabel countLabel;
    private final ActorHighlightListener clickListener;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image freeBadge;
    private final boolean showCount;
    /**
     * Last value written into the label. It starts at 0, so the first act rewrites the text unless
     * the polled value is already 0; in that case the constructor's text stands.
     */
    private int lastCount;
    /**
     * Nothing shown ever clears this once lock sets it, so from then on act keeps passing false
     * for the free badge.
     */
    private boolean locked = false;

    public CurrencyShopButton(boolean showBananaCount, SceneName sceneName) {
        U1(false);
        showCount = showBananaCount;

        Actor bg = GameUiUtils.loadImage("uinew/nei-shuliangdi.png");
        plusIcon = GameUiUtils.loadImage("uinew/jia.png");
        plusIcon.n1(0.8f);
        E1(bg);
        r1(bg.E0(), bg.s0());

        GameUiUtils.setDisabled(plusIcon);
        plusIcon.l1(62f, 13f, 1);

        // The lambda captures sceneName, so every click builds a fresh ShopPanel for the scene
        // given to this constructor.
        clickListener = new ActorHighlightListener(actor -> openShop(sceneName, actor));
        g0(clickListener);

        Actor coin = GameUiUtils.loadImage("uinew/icon1.png");
        E1(coin);
        GameUiUtils.setDisabled(coin);
        coin.l1(28f, 37f, 1);
        coin.i1(1);
        coin.n1(0.6f);
        Interpolation interp = Interpolation.sine;
        // Endless back-and-forth swing of the coin icon.
        coin.e0(Actions.repeat(-1, Actions.F(Actions.y(-15f, 0.5f, interp), Actions.y(15f, 0.5f, interp))));

        countLabel = UiFactory.createCenteredLabel(30f);
        GameUiUtils.setLabelColor(countLabel, UiFactory.tipColor);
        countLabel.R1("999999");
        E1(countLabel);
        countLabel.M1(16);
        countLabel.n1(0.95f);
        countLabel.l1(E0() - 20f + 5f, s0() / 2f - 2f, 16);

        // Gives the label its first real text, from the same source act will poll for this flag.
        if (showBananaCount) {
            countLabel.R1("x " + GameState.leftSlots.value());
        } else {
            countLabel.R1(String.valueOf(SaveDataManager.getBananaEntry().value()));
        }
        GameUiUtils.setDisabled(countLabel);
        E1(plusIcon);

        freeBadge = GameUiUtils.loadImage("uinew/zhu-shop-free.png");
        E1(freeBadge);
        freeBadge.l1(E0() / 2f + 20f, s0() / 2f - 65f, 1);
    }

    private void onShopClosed(ShopPanel panel, PopupLayer layer) {
        v1(true);
        panel.W0();
    }

    private void openShop(SceneName sceneName, Actor actor) {
        v1(false);
        ShopPanel shop = new ShopPanel(sceneName);
        // The hide listener is attached before showAndRegister, so closing the panel always
        // reaches onShopClosed. That call pairs the v1(false) above with v1(true) and calls W0 on
        // the panel.
        shop.setHideListener(layer -> onShopClosed(shop, layer));
        shop.showAndRegister();
    }

    public void disable() {
        plusIcon.v1(false);
        // Without clickListener, later clicks no longer open the shop.
        Y0(clickListener);
        freeBadge.v1(false);
    }

    public void lock() {
        locked = true;
        freeBadge.v1(false);
    }

    public void positionAtTopLeft() {
        l1(12f, LayerManager.top().s0() - 10f, 10);
    }

    @Override
    public void act(float dt) {
        // The label text is only refreshed when the tracked count changes.
        if (lastCount != SaveDataManager.getBananaEntry().value()) {
            lastCount = SaveDataManager.getBananaEntry().value();
            // Counts of 100000 or more get 0.45 and smaller ones 0.55: 123456 gives 0.45 and 99999
            // gives 0.55.
            countLabel.O1(lastCount >= 100000 ? 0.45f : 0.55f);
            countLabel.R1(String.valueOf(lastCount));
        }

        // Runs after the banana check against the same lastCount. With showCount set, the slot
        // count is what the label ends with whenever it differs from lastCount.
        if (showCount && lastCount != GameState.leftSlots.value()) {
            lastCount = GameState.leftSlots.value();
            countLabel.O1(lastCount < 100000 ? 0.55f : 0.45f);
            countLabel.R1("x " + lastCount);
        }

        // The badge stays on only while ads can be played and lock has not been called. It is
        // recomputed every frame while plusIcon.O0() holds.
        if (freeBadge != null && plusIcon.O0()) {
            freeBadge.v1(ShopManager.isPlayAdAvailable() && !locked);
        }

        super.act(dt);
    }
}
