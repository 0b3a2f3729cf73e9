/*
 * Builds the shop popup: a content group holding a banner, a title, a hint line, a close image and
 * a scroll pane whose itemsGroup is filled by refreshItems. refreshItems reads type 1 and type 2
 * entries from ShopManager. Until the show-more card fires, the type 1 gift cards are followed
 * only by three fixed item cards and that button. After it fires, the strip is rebuilt with the
 * type 2 cards in the button's place. The constructor calls ShopManager.resetDaily before any of
 * this layout is built.
 */
package com.badlogic.gdx.actor.ui.shop;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Array;

public class ShopPanel extends PopupLayer {
    Group content;
    Group bodyGroup;
    CurrencyShopButton banner;
    Group itemsGroup;
    ScrollPane scrollPane;
    SceneName shopData;
    /**
     * Stays false until the show-more button fires; refreshItems reads it to choose between that
     * button and the type 2 cards.
     */
    boolean adsRemoved;
    public ShopPanel(SceneName shop) {
        super();
        this.shopData = shop;
        // Runs before buildLayout, so it comes before the first refreshItems call that reads the
        // item lists.
        ShopManager.resetDaily();
        adsRemoved = false;
        buildLayout();
    }

    /**
     * Needs content to exist, because the scroll pane and the close image are passed to content.E1
     * and placed from content's E0 and s0. refreshItems runs last because it places cards from the
     * itemsGroup s0 set just above.
     */
    private void buildScrollPane() {
        itemsGroup = GameUiUtils.createEmptyGroup();
        scrollPane = new ScrollPane(itemsGroup);
        content.E1(scrollPane);

        Actor close = GameUiUtils.loadImage("uinew/guan.png");
        content.E1(close);
        close.setPosition(content.E0() - close.E0() / 2 - 20,
                content.s0() - close.s0() / 2 - 20, 1
        );
        close.g0(new ActorHighlightListener(b -> onCloseClick(b)));

        scrollPane.r1(content.E0(), content.s0());
        scrollPane.setPosition(content.E0() / 2, content.s0() / 2 + 10, 1);
        itemsGroup.r1(content.E0(), scrollPane.s0());

        refreshItems();
    }

    /**
     * Order matters: the backdrop comes first, then content, whose values later steps use to place
     * the body group, title and hint, and the scroll pane is built last.
     */
    private void buildLayout() {
        createBackdrop();

        content = GameUiUtils.createEmptyGroup();
        GameUiUtils.fillScreen(content);
        E1(content);

        bodyGroup = GameUiUtils.createEmptyGroup();
        content.E1(bodyGroup);
        bodyGroup.r1(1105, 525);
        GameUiUtils.centerOn(bodyGroup, content);
        bodyGroup.S0(0, -30);

        banner = new CurrencyShopButton(false, SceneName.SceneNames.shop);
        content.E1(banner);
        banner.positionAtTopLeft();
        banner.disable();

        OutlinedLabel title = UiFactory.createLabel(40);
        content.E1(title);
        title.R1("Shop");
        title.a2(true);
        title.Z1(2, -1);
        title.X1(118, 61, 17);
        title.C(GameUiUtils.rgbColor(255, 236, 74));
        title.M1(1);
        GameUiUtils.centerOn(title, content);
        title.S0(0, content.s0() / 2 - 50);

        OutlinedLabel label = UiFactory.createCenteredLabel(30);
        content.E1(label);
        label.R1("Buy any goods will remove ads forever!");
        label.C(GameUiUtils.rgbColor(255, 228, 180));
        label.M1(1);
        GameUiUtils.centerOn(label, content);
        label.z1(30);

        buildScrollPane();
    }

    private void onCloseClick(Actor b) {
        hide();
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    /**
     * The flag is set before refreshItems runs, because refreshItems reads it to swap the
     * show-more button for the type 2 cards.
     */
    private void onAdsRemoved() {
        adsRemoved = true;

        itemsGroup.h0();
        refreshItems();
        scrollPane.W1();
    }

    /**
     * Lays out the strip in two passes that share the cursor x. Type 1 gifts form one row starting
     * at 40 with a 25 gap. The remaining cards start where the gifts ended and are split into an
     * upper row and a lower row.
     */
    private void refreshItems() {
        // type 1 items in a single row
        Array<ShopItem> gifts = ShopManager.getItemsOfType(1);
        // Baseline shared by both passes; the second pass places its rows 15 above and 15 below
        // it.
        float startY = itemsGroup.s0() / 2 - 35;
        float x = 40;
        for (int i = 0; i < gifts.size; i++) {
            Actor giftCard = new GiftCard(gifts.get(i), shopData);
            itemsGroup.E1(giftCard);
            giftCard.setPosition(x, startY, 8);
            x += giftCard.E0() + 25;
        }

        // fixed item cards, then either the show-more button or the type 2 items, laid out in two rows
        Array<ShopItem> specials = ShopManager.getItemsOfType(2);
        Array<Actor> items = new Array<>();
        items.add(new ItemDetailCard(ItemType.Shield));
        items.add(new ItemDetailCard(ItemType.Magnet));
        items.add(new ItemDetailCard(ItemType.DoubleBanana));
        if (!adsRemoved) {
            // An anonymous subclass hooks onShowMore, so pressing the icon runs onAdsRemoved and
            // the rebuild.
            Actor showMore = new ShowMoreButton() {
                @Override
                protected void onShowMore() {
                    onAdsRemoved();
                }
            };
            items.add(showMore);
            showMore.S0(0, -5);
        } else {
            for (int i = 0; i < specials.size; i++) {
                Actor specialCard = new BananaCard(specials.get(i), shopData);
                items.add(specialCard);
                specialCard.S0(0, -5);
            }
        }

        float maxWidth = x;
        float specialIdx = maxWidth;
        // Index of the last card in the upper row, which takes the extra card when the count is
        // odd. With 4 cards, split is 1 and each row gets two. With 5 cards, split is 2, giving
        // three above and two below. With 3 cards, split is 1, giving two above and one below.
        int split = items.size / 2 - 1 + (items.size % 2);
        for (int i = 0; i < items.size; i++) {
            Actor ac = items.get(i);
            itemsGroup.E1(ac);
            if (i > split) {
                ac.setPosition(specialIdx, startY - 15, 10);
            } else {
                ac.setPosition(specialIdx, startY + 15, 12);
            }
            specialIdx += ac.E0() + 20;
            if (maxWidth < specialIdx) {
                maxWidth = specialIdx;
            }
            // After the last upper-row card the cursor goes back to x, so the lower row starts
            // under the upper one; maxWidth keeps the largest cursor value reached by either row.
            if (i == split) {
                specialIdx = x;
            }
        }
        itemsGroup.r1(maxWidth, scrollPane.s0());
        // When itemsGroup's E0 is below the pane's, the pane is offset by half of (this layer's E0
        // minus maxWidth); otherwise it starts at 0.
        if (itemsGroup.E0() < scrollPane.E0()) {
            scrollPane.k1((E0() - maxWidth) / 2, 10);
        } else {
            scrollPane.k1(0, 10);
        }
    }
}
