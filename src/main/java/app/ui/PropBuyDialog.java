/*
 * Shows a purchase panel for one item type with two cards: a paid card that spends bananas on a
 * pack and a free card that grants one unit after an ad. Both cards call back into onBuyClicked,
 * which picks the path from the card's free flag, updates LifeRecordManager and saves. It then
 * spawns icons that fly from the card to a PowerUpButton at the top edge. getSpawnCount, getPrice
 * and getPropName map the three supported item types to pack size, cost and display name, with
 * zero or empty results for any other type.
 */
package app.ui;

import analytics.Analytics;
import app.action.CallAction;
import app.core.EffectCache;
import app.core.LifeRecordManager;
import app.core.SoundManager;
import app.input.TapListener;
import app.progress.ItemType;
import app.shop.ShopScreen;
import app.util.AdManager;
import app.util.ButtonFactory;
import app.util.SpriteFactory;
import app.util.UiHelper;
import text.ColorTarget;
import game.actors.GameActor;
import geometry.Vector2;
import geometry.Walker;
import helpers.LayoutHelper;
import scene.Actor;
import scene.ActorGroup;
import actions.Actions;
import images.Sprite;
import panels.PanelFactory;
import screens.ScreenManager;
import sprites.BadgeImage;

/**
 * 道具购买对话框
 * 显示两种购买道具状态，使用广告或用香蕉购买
 */
public class PropBuyDialog extends GameActor {

    /**
     * One purchase option; the free flag, fixed at construction, decides both which button the
     * card gets and which path onBuyClicked takes.
     */
    private static class PropOptionCard extends ActorGroup {
        private final boolean free;
        private final Sprite propImage;

        public PropOptionCard(PropBuyDialog dialog, ItemType prop, boolean val) {
            free = val;
            
            // 创建背景面板
            Sprite bg = PanelFactory.create(330, 525);
            addActor(bg);
            // The group is sized to the 330 by 525 panel, so every later position computed from
            // getWidth and getHeight is relative to that panel.
            LayoutHelper.fitSizeTo(this, bg);

            // 创建道具图标
            propImage = prop.createSpriteAt(130, 130);
            addActor(propImage);
            propImage.setPosition(getWidth() / 2, getHeight() / 2 + 150, 1);

            // 创建数量标签
            ColorTarget label = UiHelper.createFontLabelSized(40);
            addActor(label);
            label.setAlignment( 1 );
            label.setText("x" + dialog.getSpawnCount());
            // A free card always grants one unit, so the pack-size text is replaced with x1; a
            // paid card shows getSpawnCount, e.g. x3 for a Shield.
            if ( free ) label.setText("x" + 1);
            label.setColor(SpriteFactory.color(255, 243, 221));
            label.setPosition(getWidth() / 2 + 90, getHeight() / 2 + 120, 1);

            // 创建名称底图
            Actor name = SpriteFactory.image("uinew/shop-libaocaidai.png");
            addActor(name);
            name.setPosition(getWidth() / 2, getHeight() / 2 + 30, 1);

            // 创建道具名称文字标签
            ColorTarget nameLabel = UiHelper.createFontLabelSized( 32 );
            addActor( nameLabel );
            nameLabel.setAlignment(1);
            nameLabel.setText( dialog.getPropName() );
            nameLabel.setColor(SpriteFactory.color(255, 243, 221));
            nameLabel.setPosition(getWidth() / 2, getHeight() / 2 + 38, 1);

            // 创建描述图片
            Actor desc = SpriteFactory.image("uinew/buypropDesc_" + prop.getId() + ".png");
            addActor(desc);
            desc.setPosition(getWidth() / 2, getHeight() / 2 - 100, 1);

            if ( free ) {
                // 创建使用广告购买按钮
                ActionButton btn = ActionButton.ButtonFactory.createBlueButton(230,73, "Free");
                addActor( btn );
                btn.setPosition( getWidth() / 2, 10, 1 );
                btn.icon.moveBy(20, 0);
                // Both buttons pass propImage so the fly-in animation starts from this card's
                // icon.
                btn.clickListener = b -> onFreeClicked(dialog, b);
            } else {
                // 创建使用香蕉购买按钮
                ActorGroup btn = ButtonFactory.makeInfoBadge(230, 73);
                addActor(btn); btn.setPosition(getWidth() / 2, 10, 1);

                Actor coin = SpriteFactory.image( "uinew/ty-xiangjiao-icon.png" );
                btn.addActor( coin ); coin.setScale(0.25f);
                coin.setPosition( btn.getWidth()/2 - 60, btn.getHeight()/2, 1 );

                // 创建价格标签
                ColorTarget countLabel = UiHelper.createFontLabelSized(40);
                btn.addActor(countLabel);
                countLabel.setAlignment(1);
                // The price appears next to the banana icon, e.g. x2400 for a Shield (40 × 60).
                countLabel.setText("x" + dialog.getPrice(prop));
                countLabel.setColor(SpriteFactory.color(255, 243, 221));
                countLabel.setPosition( btn.getWidth() / 2 + 35, btn.getHeight()/2, 1);

                // The paid badge has no click callback field, so a TapListener is attached to the
                // group directly.
                btn.addListener(new TapListener(b -> onPaidClicked(dialog, b)));

            }
        }

        private void onFreeClicked(PropBuyDialog dialog, ActionButton btn) {
            dialog.onBuyClicked(this, propImage);
        }

        private void onPaidClicked(PropBuyDialog dialog, Actor b) {
            dialog.onBuyClicked(this, propImage);
        }
    }

    private final ItemType prop;
    public boolean purchased;
    private final PowerUpButton confirmButton;

    /**
     * 创建道具购买对话框
     */
    public PropBuyDialog(ItemType prop) {
        // 创建背景阴影
        Sprite shadow = addShadow();
        // The shadow is added first so it is drawn beneath the cards and buttons.
        addActor(shadow);
        this.prop = prop;
        purchased = false;

        // 创建左侧购买选项卡（香蕉购买）
        PropOptionCard bananaCard = new PropOptionCard(this, prop, false);
        addActor(bananaCard);
        // The paid card sits 200 pixels left of the shadow's reference point and the ad card 200
        // to the right.
        SpriteFactory.placeRelative(bananaCard, shadow, -200, 0);

        // 创建右侧购买选项卡（广告购买）
        PropOptionCard adCard = new PropOptionCard(this, prop, true);
        addActor(adCard);
        SpriteFactory.placeRelative(adCard, shadow, 200, 0);

        // 创建道具按钮，作为购买后图标飞入的目标
        confirmButton = new PowerUpButton(false, ScreenManager.Layer.TOP );
        addActor(confirmButton);
        confirmButton.alignToTopEdge();
        confirmButton.onPanelHidden();

        // 创建关闭按钮
        BadgeImage closeBtn = new BadgeImage("uinew/ty-guanbi.png");
        addActor(closeBtn);
        closeBtn.setPosition( getWidth() - closeBtn.getWidth()/2 - 15, getHeight() - closeBtn.getHeight()/2 - 15, 1 );
        // Closing calls tryRelease; purchases already applied remain saved.
        closeBtn.onTap = this::onCloseClicked; 
    }

    /**
     * 生成道具图标飞入动画
     */
    private void spawnBananas(int count, PropOptionCard card, Sprite bg) {
        // Each copy starts at the card icon's center converted into dialog coordinates, jitters up
        // to 40 pixels in 0.1 s, then waits 0.12 × i seconds so the copies leave one after another
        // (the third, i = 2, waits 0.24 s).
        for (int i = 0; i < count; i++) {
            Actor sprite = prop.createSpriteAt(130, 130);
            Vector2 pos = card.localToParentCoordinates(new Vector2(bg.getXAligned(1), bg.getYAligned(1)));
            addActor(sprite);
            sprite.setPosition(pos.x, pos.y, 1);

            // The flight ends 40 pixels left of and 35 below the button's position at scale 0.5;
            // the sound plays on arrival, then the sprite pops to 0.7 and drops to 0.4 before it
            // removes itself.
            sprite.addAction(Actions.sequence(
                Actions.moveBy(Walker.randomRange(-40, 40), Walker.randomRange(-40, 40), 0.1F),
                Actions.delay(0.12f * i),
                Actions.parallel(Actions.moveTo(confirmButton.getX() - 40, confirmButton.getY() - 35, 0.4F), 
                    Actions.scaleTo(0.5f, 0.5f, 0.4f)),
                new CallAction(){
                    @Override
                    public void run() {
                        SoundManager.queueSoundEffect("mfx/banana.mp3");
                    }
                },
                Actions.scaleBy(0.2f, 0.2f, 0.1f),
                Actions.scaleBy(-0.3f, -0.3f, 0.06f),
                Actions.removeActor()
            ));
        }
    }

    /**
     * 获取道具数量
     */
    public int getSpawnCount() {
        ItemType prop = this.prop;
        // The pack size is 3 for each of the three sold items and 0 otherwise, so a paid purchase
        // of any other type adds nothing and spawns no icons.
        if (prop == ItemType.Shield) {
            return 3;
        }
        if (prop == ItemType.DoubleBanana) {
            return 3;
        }
        if (prop == ItemType.Magnet) {
            return 3;
        }
        return 0;
    }

    /**
     * 获取道具价格
     */
    public int getPrice(ItemType prop) {
        if (prop == ItemType.Shield) {
            // Prices are in bananas: 2400 for Shield, 1500 for Double Banana, 1800 for Magnet, and
            // 0 for anything else.
            return 40 * 60;
        }
        if (prop == ItemType.DoubleBanana) {
            return 25 * 60;
        }
        if (prop == ItemType.Magnet) {
            return 30 * 60;
        }
        return 0;
    }
    /**
     * 获取道具名称
     */
    public String getPropName() {
        ItemType prop = this.prop;
        if (prop == ItemType.Shield) {
            return "Shield";
        }
        if (prop == ItemType.DoubleBanana) {
            return "Double Banana";
        }
        if (prop == ItemType.Magnet) {
            return "Magnet";
        }
        return "";
    }

    /**
     * 处理广告购买确认回调
     */
    private void onBuyConfirmed(PropOptionCard card, Sprite image, Boolean success) {
        // Only a true result grants one unit, saves and plays a single fly-in; a false result
        // leaves everything unchanged.
        if (success) {
            LifeRecordManager.getRecord(prop).add(1);
            LifeRecordManager.saveData();

            spawnBananas(1, card, image);
            purchased = true;
        }
    }

    private void onCloseClicked( BadgeImage img ){
        tryRelease();
    }

    /**
     * 处理购买按钮点击
     */
    public void onBuyClicked(PropOptionCard card, Sprite bg) {
        if ( card.free ){
            // The grant happens later in onBuyConfirmed, when AdManager reports the result, not
            // here.
            AdManager.showAd("BuyProp", result -> onBuyConfirmed(card, bg, result), true);
        }else{
            int needGold = getPrice( prop );
            // If the banana balance is short, the shop opens and nothing is charged; e.g. 2000
            // bananas against the 2400 Shield price opens the shop.
            if (LifeRecordManager.getBananaRecord2().get() < needGold) {
                new ShopScreen(ScreenManager.Layer.TOP).show();
            } else {
                // The balance is deducted and the item record increased before a single save, so
                // both changes are written together.
                LifeRecordManager.getBananaRecord2().subtract( needGold );

                LifeRecordManager.getRecord( prop ).add(getSpawnCount());
                LifeRecordManager.saveData();


                spawnBananas(getSpawnCount(), card, bg);
                // Logs the purchase with the item id and pack size.
                Analytics.logEvent(EffectCache.loaded, prop.getId(), getSpawnCount());
                purchased = true;
            }
        }
    }

    @Override
    protected void onShown() {
    }

    @Override
    protected void onHidden() {
    }
}
