/*
 * In-game button for one prop type. It shows the prop's icon, its stock or an add button, and a
 * countdown with particles while the prop's effect runs. On every act call, isActive decides
 * whether the effect is on; the countdown and particles stay visible only then, and
 * getRemainingRatio sets the countdown. A forever action calls updateButtons to switch between the
 * stock badge and the add button. Clicks on the background go to onSlotClicked, which uses a
 * pending free use first, then stock, and otherwise reports no stock through callbacks set by the
 * owner.
 */
package com.badlogic.gdx.actor.ui.common;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static org.ryuu.util.ActionUtils.action;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.ProgressImage;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.apis.Condition;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.extendcls.PhysicsGroup;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import org.ryuu.util.AnchorUtils;

public class PropSlot extends Group {
    /**
     * When true, the next click that passes useCheck uses the prop without calling addAmount, then
     * clears the flag.
     */
    boolean freePending;
    /**
     * Called without a null check in onSlotClicked and useProp, so it must be assigned before
     * either can run.
     */
    public Condition useCheck;
    public com.badlogic.gdx.apis.VoidCallback onNoStock;
    /**
     * Receives this slot and whether the use was free: onSlotClicked and useProp pass false,
     * triggerFree passes true.
     */
    public BiCallback<PropSlot, Boolean> onUse;
    Image freeIcon = GameUiUtils.loadImage("uinew/inGame/freeIcon.png");
    ItemType prop;
    /**
     * Recomputed from isActive in every act call, after the group's actions have run.
     */
    boolean active;
    Image background;
    ProgressImage countdown;
    Image propIcon;
    Image countBg;
    ScalableLabel countLabel;
    FrameAnimationActor skillFx;
    PhysicsGroup particles;
    Image addButton;

    public PropSlot(ItemType itemType) {
        prop = itemType;
        active = false;
        setTransform(false);

        addActor(background = GameUiUtils.loadImage("uinew/ks-daojudi.png"));
        setSize(background.getWidth(), background.getHeight());

        addActor(countdown = new ProgressImage(GameUiUtils.loadRegion("uinew/game/daojishi.png"), ProgressImage.Orientation.Vertical));
        countdown.setPosition(getWidth()/2, getHeight()/2, Align.center);
        countdown.setVisible(false);

        addActor(propIcon = GameUiUtils.loadImage(prop.getImagePath()));
        propIcon.setSize(getWidth() - 30, getHeight() - 30);
        propIcon.setPosition(getWidth()/2, getHeight()/2, Align.center);
        propIcon.setScaling(Scaling.fit);
        GameUiUtils.setDisabled(propIcon);

        addActor(countBg = GameUiUtils.loadImage("uinew/ks-shuliangdi.png"));
        countBg.setPosition(getWidth() + 5, -5, Align.bottomRight);
        GameUiUtils.setDisabled(countBg);

        addActor(countLabel = LabelFactory.createLabelAt("", MiscUtils.colorFromRgb(255, 255, 255), 26, 30));
        countLabel.setAlignment(Align.center);
        GameUiUtils.centerOnActor(countLabel, countBg);
        countLabel.setFontScale(0.45f);
        countLabel.setText("" + prop.getCount());
        countLabel.moveBy(-1,2);
        countLabel.addAction(new IntervalAction(1) {
            @Override
            public void onTick() {
                countLabel.setText(prop.getCount());
            }
        });

        addActor(freeIcon);
        AnchorUtils.inside(freeIcon, 20, PropSlot.this, 20);
        GameUiUtils.setDisabled(skillFx = GameUiUtils.createAnimation("gfx/jineng-di_g%d.png", 1, 12, 0.04f));
        // Plays once and removes itself when done, so onSlotClicked adds it back and restarts it
        // on each click.
        skillFx.setLoop(false);
        skillFx.setRemoveOnFinish(true);
        background.addListener(new ActorHighlightListener(this::onSlotClicked));

        addActor(particles = EffectManager.createParticleEffect("particles/nei-daojishi-shuidilizi"));
        particles.reset();
        particles.setPosition(0, 0, Align.bottom);
        particles.setVisible(false);

        addActor(addButton = GameUiUtils.loadImage("uinew/common/btnadd.png"));
        GameUiUtils.centerOnActor(addButton, countBg);
        GameUiUtils.setDisabled(addButton);

        refresh();

        this.addAction(forever(action(() -> updateButtons())));
    }

    /**
     * Each prop reads a different game flag. DoubleBanana needs finished set with a positive
     * speed, Magnet needs the player boosted, and Shield needs a positive magnet timer and a
     * positive rightSlots value. No player, a dead player or another item type gives false.
     */
    private boolean isActive() {
        if (GameState.player == null) {
            return false;
        }
        if (GameState.player.isDead()) {
            return false;
        }
        switch (prop) {
            case DoubleBanana:
                if (GameState.finished && GameState.speed > 0) {
                    return true;
                }
                break;
            case Magnet:
                if (GameState.player.isBoosted()) {
                    return true;
                }
                break;
            case Shield:
                if (GameState.player.getMagnetTimer() > 0 && GameState.rightSlots.value() > 0) {
                    return true;
                }
                break;

        }
        return false;
    }

    /**
     * Fraction of the effect left, for the countdown; with finished set, DoubleBanana uses speed /
     * 30, so a speed of 15 gives 0.5. When a case's condition fails, the fall-through tries the
     * grow timer over body width, then the magnet timer over body height, and ends at 0.
     */
    private float getRemainingRatio() {
        if (GameState.player == null) {
            return 0;
        }
        if (GameState.player.isDead()) {
            return 0;
        }
        switch (prop) {
            case DoubleBanana:
                if (GameState.finished && GameState.speed > 0) {
                    return GameState.speed/30.0f;
                }
                // falls through
            case Magnet:
                if (GameState.player.getGrowTimer() > 0) {
                    return GameState.player.getGrowTimer()/ GameState.player.getBodyWidth();
                }
                // falls through
            case Shield:
                if (GameState.player.getMagnetTimer() > 0) {
                    return GameState.player.getMagnetTimer()/ GameState.player.getBodyHeight();
                }
                break;

        }
        return 0;
    }

    public void refresh() {

    }

    private void onSlotClicked(Actor actor) {

        // A pending free use comes before stock, so a slot with both spends the free one first.
        if (freePending && useCheck.isMet()) {
            freePending = false;
            if (onUse != null) {
                onUse.call(this, false);
            }
        } else if (prop.getCount() > 0 && useCheck.isMet()) {
            prop.addAmount(1);
            if (onUse != null) {
                onUse.call(this, false);
            }
        } else {
            if (onNoStock != null) {
                onNoStock.call();
            }
        }
        this.refresh();

        // The effect plays on every click, including the no-stock branch.
        this.addActor(skillFx);
        GameUiUtils.centerOn(skillFx, this);
        skillFx.restart();

    }

    /**
     * While active, the free icon keeps its visibility, and if it is shown the badge and add
     * button stay hidden. Otherwise a stock above 0 shows the badge, and 0 shows the add button.
     */
    private void updateButtons() {
        if (!active) {
            freeIcon.setVisible(false);
        }
        countBg.setVisible(false);
        countLabel.setVisible(false);
        addButton.setVisible(false);

        if (freeIcon.isVisible()) return;

        if (prop.getCount() > 0) {
            countBg.setVisible(true);
            countLabel.setVisible(true);
        } else {
            addButton.setVisible(true);
        }
    }

    /**
     * Like the stock branch of onSlotClicked, but it does not check stock, call onNoStock or play
     * the effect.
     */
    public void useProp() {
        if (useCheck.isMet()) {
            prop.addAmount(1);
            if (onUse != null) {
                onUse.call(this, false);
            }
        }
    }

    public ItemType getProp() {
        return prop;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        active = isActive();
        if (active) {
            if (!countdown.isVisible()) {
                countdown.setVisible(true);
            }
            if (!particles.isVisible()) {
                particles.setVisible(true);
            }
            countdown.setTargetFraction(getRemainingRatio(), true);
        } else {
            if (countdown.isVisible()) {
                countdown.setVisible(false);
            }
            if (particles.isVisible()) {
                particles.setVisible(false);
            }
        }
    }

    /**
     * Does nothing without onUse; act replaces active with isActive on the next frame, so the
     * value set here lasts only until then.
     */
    public void triggerFree() {
        if (onUse != null) {
            onUse.call(this, true);
            active = true;
        }

    }
}
