/*
 * Full-stage popup that lists each rewarded-ad bonus, shows a countdown to the next day, and
 * offers a panel that plays a rewarded ad. The constructor builds one AdRewardItem per config from
 * AdRewardConfigs, plus a BonusAdPanel that previews the next unwatched reward. Both read
 * AdWatchCounter and read it again whenever InGameplayAdManager.dayChangeEvent fires. Tapping the
 * panel disables its touch until the ad callback turns it back on. Closing the popup calls remove,
 * which disposes the screen and fires the pending-task signal before detaching.
 */
package app.scene;

import adwatch.AdWatchCounter;

import app.config.InGameplayAdRewardConfigs;
import app.core.GameApp;
import app.layout.LayoutCache;
import app.panel.PanelEffects;
import app.panel.PanelFactory;
import app.progress.InventoryItem;
import app.reward.AdRewardConfigs;
import app.reward.InGameplayAdManager;
import app.ui.PowerUpButton;
import app.ui.TitledPopup;
import app.util.Colors;
import app.util.LabelFactory;
import app.util.SpriteFactory;
import app.util.TimeFormatter;

import event.Listener;
import event.Signal;

import game.actors.GameActor;

import lifecycle.Releasable;

import placement.Placement;

import popup.PopUpHandler;

import scene.ShaderActor;

import shaders.ShaderPresets;

import uiutil.Aligner;
import uiutil.ButtonEffects;
import uiutil.RepeatActions;

import widgets.RowGroup;
import widgets.Sprite;

import java.util.List;

public class BonusScreen extends GameActor implements PopUpHandler {
    /**
     * Signal fired from dispose; getOnDispose hands it out so other code can attach work that must
     * run when this screen goes away.
     */
    private final Signal pendingTasks = new Signal();

    @Override
    public Signal getOnDispose() {
        return this.pendingTasks;
    }

    public BonusScreen() {
        this.setSize(GameApp.instance.getStage().getWidth(), GameApp.instance.getStage().getHeight());

        Sprite shadow = this.addShadow();
        this.addActor(shadow);

        PowerUpButton powerUpButton = new PowerUpButton(false, Placement.Source.BONUS);
        this.addActor(powerUpButton);
        powerUpButton.alignToTopEdge();

        TitledPopup popup = new TitledPopup(670, 375, "Free Bonus", this,
                PanelFactory.createPopupBackground(670, 375), 450, 58);



        addActor(popup);
        Aligner.alignTo(popup, shadow, 1);
        ClockPanel clockPanel = new ClockPanel();
        this.addActor(clockPanel);
        Aligner.alignToWithOffset(clockPanel, popup, 2, 0.0F, -35.0F);
        List<InGameplayAdRewardConfigs> configs = AdRewardConfigs.getConfigs();

        final RowGroup group = new RowGroup();
        for(InGameplayAdRewardConfigs config : configs) {
            group.addItem(new AdRewardItem(config));
        }
        group.pack();
        this.addActor(group);
        // pack runs first so the group has its final size before it is aligned, 130/4 = 32.5 units
        // from the popup's anchor.
        Aligner.alignToWithOffset(group, popup, 1, 0.0F, 130.0F / 4);
        text.TextLabel hintLabel = LabelFactory.createColoredLabel("Watch Ads to get free bonus", Colors.colorWarm);
        this.addActor(hintLabel);
        hintLabel.setAutoFit(true);
        // With auto-fit on, the hint text is kept within a 475 by 52.5 box.
        hintLabel.setSize(475.0F, 210.0F / 4);
        Aligner.alignToWithOffset(hintLabel, popup, 4, 0.0F, 340.0F / 4);
        BonusAdPanel adPanel = new BonusAdPanel();
        this.addActor(adPanel);
        Aligner.alignPoints(adPanel, 1, popup, 4, 0.0F, 40.0F / 4);
        // Refreshes the countdown every 0.2 s; the repeating action lives on the time label
        // itself.
        clockPanel.timeLabel.addAction(
                RepeatActions.every(
                        () -> updateClock(clockPanel)
                        , 0.2F)
        );
        PanelEffects.decorate(adPanel);
        // A tap first turns off the panel's touch and then starts the rewarded ad, so further taps
        // are ignored until the ad callback turns it back on.
        ButtonEffects.addClickEffect(adPanel, 1 / 7.5F, 0.0F, () -> {
            disableButton(adPanel);
        });
        // Closing the popup goes through remove, which disposes before detaching.
        popup.closeCallback = () -> remove();
    }
    private static void updateClock(ClockPanel cp) {
        cp.timeLabel.setText(TimeFormatter.formatDuration(InGameplayAdManager.getTimeUntilNextDay()));
    }

    private static void enableButton(BonusAdPanel buttonPanel) {
        buttonPanel.setTouchable(scene2d.Touchable.enabled);
    }

    /**
     * Touch stays disabled until showAdReward invokes its callback; if that callback never runs,
     * the panel stays untappable.
     */
    private static void disableButton(BonusAdPanel buttonPanel) {
        buttonPanel.setTouchable(scene2d.Touchable.disabled);
        InGameplayAdManager.showAdReward(() -> {
            enableButton(buttonPanel);
        });
    }

    /**
     * dispose runs before super.remove so the pending-task signal fires while the screen is still
     * attached.
     */
    @Override
    public boolean remove() {
        dispose();
        return super.remove();
    }

    @Override
    public void dispose() {
        // Fires every task attached through getOnDispose before the parent's own dispose.
        this.pendingTasks.invoke();
        super.dispose();
    }

    @Override
    protected void onBack() {
    }

    @Override
    protected void onShow() {
    }


    /**
     * One tile per reward config; it highlights itself when its config is the next ad to watch,
     * and it listens for day changes to update that highlight.
     */
    private static class AdRewardItem extends scene2d.ActorGroup implements Releasable {
        private final Listener refreshHook;
        private final InGameplayAdRewardConfigs ad;
        private final Sprite background;
        private final IconLabel leftIcon;
        private final IconLabel rightIcon;
        /**
         * Switches the tile background and the outline colour of both icon labels between the
         * selected look and the plain look.
         */
        private void refreshBackground() {
            // Config ids are one ahead of the watch count: with 0 ads watched, the tile whose id
            // is 1 is selected; after 2 are watched, the tile with id 3 is.
            boolean selected = (AdWatchCounter.getCount() == this.ad.getId() - 1);
            this.background.setDrawable(SpriteFactory.getDrawable(selected ? "uinew/adRewards/backgroundSelected.png" : "uinew/adRewards/background.png"));
            this.leftIcon.label.setOutline(3, selected ? Colors.colorDark : Colors.colorHighlight);
            this.rightIcon.label.setOutline(3, selected ? Colors.colorDark : Colors.colorHighlight);
        }
        private AdRewardItem(InGameplayAdRewardConfigs ad) {
            // The hook is stored so the same listener object is added in the constructor and
            // removed in dispose; a fresh method reference need not equal the one that was added.
            this.refreshHook = this::refreshBackground;
            this.ad = ad;
            // The tile is 125 by 86 units (500/4 by 344/4).
            this.setSize(500.0f / 4, 344.0F / 4);
            this.background = SpriteFactory.createSprite("uinew/adRewards/background.png");
            this.addActor(this.background);
            Aligner.alignInParent(this.background, 1);
            // Each config must carry at least two InventoryItem entries: index 0 becomes the
            // larger left icon (37.5) and index 1 the smaller right one (32.5).
            this.leftIcon = new IconLabel((InventoryItem)ad.getItemData().get(0), 150.0f / 4);
            this.addActor(this.leftIcon);
            Aligner.alignInParentWithOffset(this.leftIcon, 10, 72.0F / 4, -16.0F / 4);
            this.rightIcon = new IconLabel((InventoryItem)ad.getItemData().get(1), 130.0f / 4);
            this.addActor(this.rightIcon);
            Aligner.alignInParentWithOffset(this.rightIcon, 12, 72.0F / 4, 28.0F / 4);
            refreshBackground();
            InGameplayAdManager.dayChangeEvent.addListener(refreshHook);
        }

        @Override
        public void dispose() {
            InGameplayAdManager.dayChangeEvent.removeListener(refreshHook);
        }
    }

    /**
     * Ad button panel that shows the reward pair for the next unwatched ad, or an End label with
     * the disabled shader once every config has been watched.
     */
    private static class BonusAdPanel extends ShaderActor implements Releasable {
        private final Listener visibilityHook;
        private InGameplayAdRewardConfigs selectedAd;
        private final LayoutCache layout = new LayoutCache();
        private final IconLabel leftIcon;
        private final text.TextLabel endButton;
        private final text.TextLabel plusButton;
        private final IconLabel rightIcon;

        /**
         * Reads the watch count again and switches between the reward view and the End view; it
         * runs at construction and on each day change.
         */
        private void refreshRewards() {
            // With 3 configs and a count of 3, every ad is done, so End shows and the icons and
            // plus sign hide; a count of 1 keeps the reward view.
            boolean allAdsWatched = (AdRewardConfigs.getConfigs().size() == AdWatchCounter.getCount());
            // This is the same LayoutCache object that was passed to handle in the constructor, so
            // changing its stage here changes that shared object: the disabled preset for End,
            // null otherwise.
            this.layout.setStage(allAdsWatched ? ShaderPresets.disabled : null);
            this.endButton.setVisible(allAdsWatched);
            plusButton.setVisible(!allAdsWatched);
            leftIcon.setVisible(!allAdsWatched);
            rightIcon.setVisible(!allAdsWatched);
            if (allAdsWatched) {
                return;
            }
            // The watch count doubles as the index of the next config: a count of 1 selects the
            // second config, whose two items supply the new icon labels.
            selectedAd = (InGameplayAdRewardConfigs)AdRewardConfigs.getConfigs().get(AdWatchCounter.getCount());
            leftIcon.label.setText(((InventoryItem)selectedAd.getItemData().get(0)).getLabel());
            rightIcon.label.setText(((InventoryItem)selectedAd.getItemData().get(1)).getLabel());
        }

        /**
         * Detaching the panel also removes its day-change listener.
         */
        @Override
        public boolean remove() {
            dispose();
            return super.remove();
        }

        @Override
        public void dispose() {
            InGameplayAdManager.dayChangeEvent.removeListener(visibilityHook);
        }
        private BonusAdPanel() {
            // selectedAd is set before the icons are built because their constructors read its
            // items; this needs at least one config.
            selectedAd = AdRewardConfigs.getConfigs().get(0);
            visibilityHook = this::refreshRewards;
            handle(layout);
            Sprite background = PanelFactory.createPanel(335.0F, 70.0F);
            addActor(background);
            Aligner.matchSize(this, background);
            Sprite adIcon = SpriteFactory.createSprite("uinew/common/ads.png");
            addActor(adIcon);
            Aligner.alignToWithOffset(adIcon, background, 10, 0.0F, 5.0F);
            leftIcon = new IconLabel((InventoryItem)selectedAd.getItemData().get(0), 45.0F);
            addActor(leftIcon);
            Aligner.alignInParentWithOffset(leftIcon, 8, 55.0F, 0.0F);
            leftIcon.label.setOutline(3, Colors.colorDark);
            plusButton = LabelFactory.createColoredLabel("+", Colors.colorWarm);
            addActor(plusButton);
            plusButton.setAutoFit(true);
            plusButton.setSize(35.0F, 35.0F);
            Aligner.placeBeside(plusButton, 8, leftIcon, 16);
            plusButton.setOutline(3, Colors.colorDark);
            rightIcon = new IconLabel((InventoryItem)selectedAd.getItemData().get(1), 45.0F);
            addActor(rightIcon);
            Aligner.placeBeside(rightIcon, 8, plusButton, 16);
            rightIcon.label.setOutline(3, Colors.colorDark);
            endButton = LabelFactory.createLabel("End");
            addActor(endButton);
            endButton.setAutoFit(true);
            endButton.setSize(195.0F, 45.0F);
            Aligner.alignInParent(endButton, 1);
            // Sets the correct view and label texts now; after that, day-change events update
            // them.
            refreshRewards();
            InGameplayAdManager.dayChangeEvent.addListener(visibilityHook);
        }
    }

    private static class IconLabel extends scene2d.ActorGroup {
        private final text.TextLabel label;
        private IconLabel(InventoryItem item, float baseSize) {
            scene2d.Actor icon = item.getImage();
            addActor(icon);
            Aligner.fitToSize(icon, baseSize);
            this.label = LabelFactory.createColoredLabel(item.getLabel(), Colors.colorWarm);
            addActor(this.label);
            this.label.setAutoFit(true);
            // The label is fitted to 65% of baseSize, so a baseSize of 45 gives 29.25.
            Aligner.fitToSize(this.label, baseSize * 0.65F);
            // Width is the icon width plus the label width, plus 5%: a 40-wide icon and a 20-wide
            // label give 63. Height is baseSize.
            this.setSize((icon.getWidth() + this.label.getWidth()) * 1.05F, baseSize);
            Aligner.alignInParent(icon, 8);
            Aligner.alignInParent(this.label, 16);
        }
    }


    private static class ClockPanel extends scene2d.ActorGroup {
        private final text.TextLabel timeLabel;
        public ClockPanel() {
            scene2d.Actor clockIcon = SpriteFactory.createSprite("uinew/common/clock.png");
            this.addActor(clockIcon);
            scene2d.Actor timeTextLabel = LabelFactory.createPositionedLabel("Time:", Colors.colorWarm, 80.0F, 35.0F);
            this.addActor(timeTextLabel);
            this.timeLabel = LabelFactory.createPositionedLabel("12:12:12", Colors.colorPrimary, 115.0F, 35.0F);
            this.addActor(this.timeLabel);
            // Width is the sum of the three children's widths and height is the tallest of them,
            // so the row fits all three side by side.
            this.setSize(clockIcon.getWidth() + timeTextLabel.getWidth() + this.timeLabel.getWidth(),
                    Math.max(clockIcon.getHeight(),
                            Math.max(timeTextLabel.getHeight(),
                                    this.timeLabel.getHeight()))
            );
            Aligner.alignInParent(clockIcon, 8);
            Aligner.placeBeside(timeTextLabel, 8, clockIcon, 16);
            Aligner.placeBeside(this.timeLabel, 8, timeTextLabel, 16);
        }
    }

}
