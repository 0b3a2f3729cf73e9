/*
 * Shows the player's life state in a bar: a heart badge with the life count, a countdown label, a
 * status label, and icons for infinite life and buying lives. The constructor builds these pieces
 * and schedules refreshBar, which re-reads LifeManager and reschedules itself every 0.2 seconds.
 * Tapping the bar opens BuyLifeDialog only when lives are neither full nor infinite.
 */
package app.ui;

import app.core.LifeManager;
import app.input.TapListener;
import app.label.ColorTarget;
import app.layout.LayoutHelper;
import app.layout.Timers;
import app.levels.BuyLifeDialog;
import app.util.SpriteFactory;
import app.util.UiHelper;

import p2.b_2;
import p2.e_2;
import p2.i_2;

import r2.d_2;

public class EnergyBar extends e_2 {
    private final d_2 infiniteIcon = SpriteFactory.loadSprite("uinew/common/infinite.png");
    private final d_2 addIcon = SpriteFactory.loadSprite("uinew/jia.png");
    private final ColorTarget timerLabel;
    private final ColorTarget staminaLabel;

    public EnergyBar() {
        Z1(false);

        b_2 bg = SpriteFactory.loadSprite("uinew/nei-shuliangdi.png");
        I1(bg);
        v1(bg.I0(), bg.w0());

        HeartBadge heart = new HeartBadge(w0() * 0.8f, String.valueOf(LifeManager.getLifeCount()));
        I1(heart);

        I1(infiniteIcon);
        LayoutHelper.setHeight(infiniteIcon, 20);
        LayoutHelper.alignTo(infiniteIcon, heart.getValueLabel(), 1);

        I1(addIcon);
        LayoutHelper.setHeight(addIcon, addIcon.w0() * 0.8f);
        LayoutHelper.placeAt(addIcon, 12, 45, -10);

        timerLabel = UiHelper.createSizedEmptyLabel(30);
        SpriteFactory.setColor(timerLabel, UiHelper.colorCream);
        // The placeholder is overwritten with getLifeStatusText by the first refresh, 0.2 seconds
        // after construction.
        timerLabel.V1("99:99");
        timerLabel.Q1(16);
        timerLabel.r1(0.95f);
        timerLabel.p1(this.I0() - 20 + 5, w0() / 2, 16);
        SpriteFactory.addToScreen(timerLabel);

        staminaLabel = UiHelper.createFontLabelSized(30);
        SpriteFactory.setColor(staminaLabel, UiHelper.colorCream);
        I1(staminaLabel);
        staminaLabel.Q1(1);
        staminaLabel.r1(0.65f);
        staminaLabel.p1(heart.K0(1) + 80, w0() / 2 - 2, 16);
        SpriteFactory.addToScreen(staminaLabel);

        k0(new TapListener(actor -> openShopIfNeeded(actor)));

        final EnergyBar self = this;
        // Only this first refresh is scheduled here; each later one is scheduled by refreshBar
        // itself.
        i0(Timers.after(() -> self.refreshBar(heart), 0.2f));
    }

    private static void openShopIfNeeded(b_2 actor) {
        // These two checks mirror showTimer in refreshBar, so the dialog opens under the same
        // condition that shows the timer and the add icon.
        if (LifeManager.hasInfiniteLife()) return;
        if (LifeManager.hasMaxLives()) return;

        new BuyLifeDialog().show();
    }

    private void refreshBar(HeartBadge heart) {
        // Schedules the next refresh so the bar follows the life state while it is shown.
        i0(Timers.after(() -> refreshBar(heart), 0.2f));
        boolean showTimer = !LifeManager.hasMaxLives() && !LifeManager.hasInfiniteLife();
        x1(showTimer ? i_2.enabled : i_2.disabled);
        addIcon.z1(showTimer);

        timerLabel.V1(LifeManager.getLifeStatusText());

        // With infinite life the heart's number is blanked and the status label shows the expiry
        // text; returning here stops the life count and next-life text from overwriting them.
        if (LifeManager.hasInfiniteLife()) {
            infiniteIcon.z1(true);
            heart.getValueLabel().V1("");
            staminaLabel.V1(LifeManager.getExpiryText());
            return;
        }

        infiniteIcon.z1(false);
        // Example: at max lives the status label reads full; below max it shows the time to the
        // next life.
        staminaLabel.V1(LifeManager.hasMaxLives() ? "full" : LifeManager.getNextLifeText());
        heart.getValueLabel().W1(LifeManager.getLifeCount());
    }

    public void playBounce() {
        LayoutHelper.placeAt(this, 10, 12, -10);
    }
}
