/*
 * Builds the modal popup shown when the player wants more lives, and wires its three offers to
 * life changes. The constructor lays out a heart badge with the current count, a ticking next-life
 * label and three tappable tiles. The ad tile extends the life expiry by 15 minutes, the ad icon
 * tile refills lives to the maximum, and the 900-banana tile either refills lives or opens the
 * shop. Each reward handler closes the dialog, and closing runs the registered dispose callbacks
 * before the base close.
 */
package app.levels;

import app.analytics.Analytics;
import app.core.ItemStats;
import app.core.LifeManager;
import app.core.LifeRecordManager;
import app.events.CallbackList;
import app.game.GameApi;
import app.graphics.ColorUtils;
import app.helpers.ActionHelper;
import app.helpers.LayoutHelper;
import app.helpers.TouchHelper;
import app.panels.PanelFactory;
import app.progress.ItemType;
import app.purchase.ShopSource;
import app.shop.ShopScreen;
import app.ui.HeartBadge;
import app.ui.PowerUpButton;
import app.ui.TitledPopup;
import app.util.AdManager;
import app.util.LabelFactory;
import app.util.NoAdsScreen;
import app.util.SpriteFactory;

import game.actors.GameActor;

import popup.PopUpHandler;

import stage.Actor;
import stage.ActorGroup;

import stage.widgets.Sprite;

import stage.text.Label;

import java.util.concurrent.TimeUnit;

public class BuyLifeDialog extends GameActor implements PopUpHandler {

	/** 回调列表 */
	private final CallbackList disposeCallbacks = new CallbackList();

	/**
	 * Anchoring of each child uses the popup as reference, so the popup must be added and aligned
	 * before the children that anchor to it.
	 */
	public BuyLifeDialog() {
		SpriteFactory.addToStage(this);
		addChild(addShadow());
		TitledPopup tmp_popup = new TitledPopup(450, 450, "More Life", this, PanelFactory.createPanel(450, 450));
		addChild(tmp_popup);
		LayoutHelper.alignTo(tmp_popup, 1);
		PowerUpButton tmp_btn = new PowerUpButton(false, ShopSource.Origin.LIFE_BUY);
		addChild(tmp_btn);
		tmp_btn.alignToTopEdge();
		Sprite img_ = SpriteFactory.loadSprite("uinew/buyLife/backgroundLightDark.png");
		addChild(img_);
		LayoutHelper.anchorTo(img_, tmp_popup, 10, -65, 100);
		HeartBadge heart = new HeartBadge(140, String.valueOf(LifeManager.getLifeCount()));
		addChild(heart);
		LayoutHelper.anchorTo(heart, tmp_popup, 10, 37.5F, -50);
		heart.getValueLabel().setWrap(false);
		heart.getValueLabel().setFontScale(1.5F, 1.5F);
		NextLifeTimer count = new NextLifeTimer();
		addChild(count);
		LayoutHelper.anchorTo(count, tmp_popup, 18, -35, -60);
		FreeAdsPanel free = new FreeAdsPanel();
		addChild(free);
		LayoutHelper.anchorTo(free, tmp_popup, 18, -35, -123);
		FreeAdsIconPanel icon = new FreeAdsIconPanel();
		LifeBanner banner = new LifeBanner(icon);
		addChild(banner);
		LayoutHelper.anchorTo(banner, tmp_popup, 4, 0, 128);
		ExtraLivesPanel extra = new ExtraLivesPanel(900);
		LifeBanner extraLifeBanner = new LifeBanner(extra);
		addChild(extraLifeBanner);
		LayoutHelper.anchorTo(extraLifeBanner, tmp_popup, 4, 0, 24);
		// A single delayed refresh 0.2 s after opening picks up a count that changed while the
		// dialog was building; the badge is not updated again after that.
		heart.addAction(ActionHelper.delayedRun(() -> refreshLifeCount(heart), 0.2f));
		TouchHelper.onTap(free, 0.13333334F, 0.083333336F, this::onFreeAdsClicked);
		TouchHelper.onTap(icon, 0.13333334F, 0.083333336F, this::onFreeIconClicked);
		TouchHelper.onTap(extra, 0.13333334F, 0.083333336F, this::onExtraLivesClicked);
		tmp_popup.closeCallback = this::close;
	}

	/**
	 * Does nothing when lives are already full; otherwise a balance under 900 bananas opens the
	 * shop, and 900 or more refills lives one at a time until full and closes.
	 */
	private void onExtraLivesClicked() {
		if (LifeManager.hasMaxLives()) {
			return;
		}
		if (LifeRecordManager.getBananaRecord2().getBananas() < 900) {
			new ShopScreen(ShopSource.Origin.LIFE_SHOP).spawn();
		} else {
			LifeRecordManager.getBananaRecord2().setBananas(900);
			LifeRecordManager.saveData();
			// recoverOneLife is called repeatedly until hasMaxLives reports true, so with 2 of 5
			// lives it runs three times.
			while (!LifeManager.hasMaxLives()) {
				LifeManager.recoverOneLife();
			}
			Analytics.logBuy(ItemStats.currentLevel, ItemType.Banana.getId(), LifeManager.getMissingLives());
			close();
		}
	}

	private static void refreshLifeCount(HeartBadge heart) {
		heart.getValueLabel().setText(String.valueOf(LifeManager.getLifeCount()));
	}

	/**
	 * Callback for the refill ad; a false result (ad not completed) leaves lives untouched and the
	 * dialog open.
	 */
	private void onFillResult(Boolean o) {
		if (!o) {
			return;
		}
		while (!LifeManager.hasMaxLives()) {
			LifeManager.recoverOneLife();
		}
		close();
	}

	/**
	 * Callback for the timed ad; on success adds 15 minutes (900000 ms) to the life expiry via
	 * extendExpiry, then closes.
	 */
	private void onTimedLifeResult(Boolean o) {
		if (!o) {
			return;
		}
		LifeManager.extendExpiry(TimeUnit.MINUTES.toMillis(15));
		close();
	}

	/**
	 * Refill offer: skipped when lives are full, shows the no-ads screen where ads are
	 * unsupported, otherwise requests a rewarded ad whose result goes to onFillResult.
	 */
	private void onFreeIconClicked() {
		if (LifeManager.hasMaxLives()) {
			return;
		}
		if (!GameApi.isSupported()) {
			NoAdsScreen.showNoAds();
		} else {
			AdManager.showRewardedAd("BuyLife", o -> onFillResult(o));
		}
	}

	/**
	 * Timed offer: unlike the refill tile, there is no early return when lives are already full;
	 * the ad result goes to onTimedLifeResult.
	 */
	private void onFreeAdsClicked() {
		if (!GameApi.isSupported()) {
			NoAdsScreen.showNoAds();
		} else {
			AdManager.showRewardedAd("BuyLife", o -> onTimedLifeResult(o));
		}

	}

	@Override
	public boolean close() {
		dispose();
		return super.close();
	}

	@Override
	public void dispose() {
		disposeCallbacks.invoke();
		super.dispose();
	}

	@Override
	protected void onShow() { }

	@Override
	protected void onHide() { }

	@Override
	public CallbackList getOnDispose() {
		return disposeCallbacks;
	}

	/**
	 * Two-label strip showing "Next life in:" and a countdown that refreshes itself for as long as
	 * the label keeps running actions.
	 */
	private static class NextLifeTimer extends ActorGroup {

		private static void updateText(Label text_) {
			text_.setText(LifeManager.hasMaxLives() ? "Full" : LifeManager.getNextLifeText());
		}

		/**
		 * Each run queues the next one after 0.2 s, giving a self-repeating refresh with no stored
		 * timer; it stops only when the label stops running actions.
		 */
		private static void scheduleUpdate(Label text_) {
			text_.addAction(ActionHelper.delayedRun(() -> {
				updateText(text_);
				scheduleUpdate(text_);
			}, 0.2f));
		}

		private NextLifeTimer() {
			Sprite img_ = SpriteFactory.loadSprite("uinew/buyLife/labelDark.png");
			addChild(img_);
			LayoutHelper.fillWith(this, img_);
			Label title_ = LabelFactory.createLabel("Next life in:");
			title_.setWrap(true);
			title_.setSize(100, 36);
			Label text_ = LabelFactory.createLabel("00:00");
			text_.setFontColor(ColorUtils.rgb(249, 251, 20));
			text_.setOutline(4, ColorUtils.rgb(151, 9, 26));
			text_.setWrap(true);
			text_.setSize(55, 36);
			addChild(title_);
			LayoutHelper.placeInside(title_, 8, 12.5F, 0);
			addChild(text_);
			LayoutHelper.placeInside(text_, 16, -12.5F, 0);
			scheduleUpdate(text_);
		}
	}

	/**
	 * Wraps a given offer panel with a background, a heart badge and the panel on the right. The
	 * badge text is "+" plus the missing-life count read once at construction, for example "+3"
	 * with 2 of 5 lives, and is not refreshed later.
	 */
	private static class LifeBanner extends ActorGroup {

		private LifeBanner(ActorGroup f) {
			Sprite tmp_1 = SpriteFactory.loadSprite("uinew/buyLife/labelLight.png");
			addChild(tmp_1);
			LayoutHelper.fillWith(this, tmp_1);
			Sprite tmp_2 = SpriteFactory.loadSprite("uinew/buyLife/backgroundLight.png");
			addChild(tmp_2);
			LayoutHelper.placeInside(tmp_2, 8, 10, 0);
			HeartBadge n = new HeartBadge(58, "+" + LifeManager.getMissingLives());
			addChild(n);
			LayoutHelper.placeBeside(n, tmp_2, 1);
			addChild(f);
			LayoutHelper.placeInside(f, 16, -16, 0);
		}
	}

	private static class FreeAdsPanel extends ActorGroup {

		/**
		 * Offsets below use getWidth and getHeight after fillWith has run, so they scale with
		 * whatever size that call gives the group.
		 */
		private FreeAdsPanel() {
			Sprite tmp = PanelFactory.createBox(195, 60);
			addChild(tmp);
			LayoutHelper.fillWith(this, tmp);
			Sprite ads = SpriteFactory.loadSprite("uinew/buyLife/ads.png");
			addChild(ads);
			LayoutHelper.placeInside(ads, 10, 0, 2);
			Label free = LabelFactory.createLabel("Free");
			addChild(free);
			free.setWrap(true);
			free.setPosition(getWidth() * 0.4F, getHeight() * 0.55F);
			LayoutHelper.placeInside(free, 8, getWidth() * 0.195F, 0);
			Actor infinite = SpriteFactory.loadSprite("uinew/buyLife/infinityLife.png");
			addChild(infinite);
			LayoutHelper.fitSize(infinite, 47);
			LayoutHelper.placeInside(infinite, 16, -getWidth() * 0.1F, 0);
			Label m15 = LabelFactory.createLabel("15m");
			addChild(m15);
			m15.setAlignment(20);
			m15.setWrap(true);
			// Sized after fitSize, so the "15m" label spans the fitted icon's width and 47.5% of
			// its height.
			m15.setSize(infinite.getWidth(), infinite.getHeight() * 0.475F);
			LayoutHelper.anchorTo(m15, infinite, 20, 0, -5);
		}
	}

	/**
	 * Tile for the refill-by-ad offer: an ad icon scaled to 65% of the tile height on the left and
	 * a "Free" label on the right.
	 */
	private static class FreeAdsIconPanel extends ActorGroup {

		private FreeAdsIconPanel() {
			Sprite tmp = PanelFactory.createBox(195, 60);
			addChild(tmp);
			LayoutHelper.fillWith(this, tmp);
			Sprite ads = SpriteFactory.loadSprite("uinew/ty-ads-icon.png");
			addChild(ads);
			LayoutHelper.fitSize(ads, getHeight() * 0.65F);
			LayoutHelper.placeInside(ads, 8, getWidth() * 0.2F, 0);
			Label free = LabelFactory.createLabel("Free");
			addChild(free);
			free.setWrap(true);
			free.setPosition(getWidth() * 0.4F, getHeight() * 0.55F);
			LayoutHelper.placeInside(free, 16, -getWidth() * 0.1F, 0);
		}
	}

	private static class ExtraLivesPanel extends ActorGroup {

		/**
		 * The count n is only shown as the "x" label text; the banana cost checked in
		 * onExtraLivesClicked is a separate literal 900.
		 */
		private ExtraLivesPanel(int n) {
			Sprite tmp = PanelFactory.createBox2(195, 60);
			addChild(tmp);
			LayoutHelper.fillWith(this, tmp);
			Sprite ads = SpriteFactory.loadSprite("uinew/ty-xiangjiao-icon.png");
			addChild(ads);
			LayoutHelper.fitSize(ads, getHeight() * 0.85F);
			LayoutHelper.placeInside(ads, 8, getWidth() * 0.175F, 0);
			Label free = LabelFactory.createLabel("x" + n);
			addChild(free);
			free.setWrap(true);
			free.setPosition(getWidth() * 0.4F, getHeight() * 0.55F);
			LayoutHelper.placeInside(free, 16, -getWidth() * 0.1F, 0);
		}
	}
}
