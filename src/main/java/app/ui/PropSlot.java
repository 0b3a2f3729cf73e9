/*
 * Shows an in-game item slot with its icon, either a count badge or an add button, and a countdown
 * overlay with particles while the item's effect is running. Each frame act asks canActivate
 * whether the effect is on for the current player and feeds getFillRatio to the countdown. A
 * forever action calls refreshVisibility to choose which badge shows. Tapping the slot background
 * spends one unit and notifies listener when the usable trigger allows it, otherwise it calls
 * emptyCallback; either way it replays a one-shot skill animation.
 */
package app.ui;

import com.badlogic.gdx.utils.Scaling;

import app.core.EffectAssets;
import app.core.PlayerSettings;
import app.core.SharedState;
import app.input.TapListener;
import app.progress.ItemType;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;
import text.TextLabel;
import game.entity.Player;
import helpers.ActionHelper;
import helpers.LayoutHelper;
import scene.Actor;
import scene.ActorGroup;
import callbacks.BiCallback;
import callbacks.Callback;
import callbacks.Trigger;
import actions.Actions;
import images.Sprite;
import sprites.AnimatedSprite;
import sprites.Countdown;
import ui.groups.IntervalTask;
import ui.groups.TransformGroup;

/**
 * 道具槽位组件
 * 显示道具图标、数量和道具效果倒计时
 */
public class PropSlot extends ActorGroup {
    
    /** 激活回调 */
    public BiCallback<PropSlot, Boolean> listener;

    Sprite freeIcon;
    ItemType prop;
    boolean active;

    Sprite countdownBg;
    Countdown countdown;
    boolean usedOnce;

    Sprite propIconImage;
    Sprite countBg;
    TextLabel countLabel;
    AnimatedSprite skillAnim;
    TransformGroup particleEffect;
    Sprite addButton;

    /** 是否可用的触发器 */
    public Trigger usable;
    /** 无法使用道具时的回调 */
    public Callback emptyCallback;


    /**
     * 创建道具槽位
     * @param prop 道具类型
     */
    public PropSlot(ItemType prop) {
        this.freeIcon = SpriteFactory.image( "uinew/inGame/freeIcon.png" );
        this.prop = prop;
        active = false;

        setTransform(false);

        // 添加槽位底图
        countdownBg = SpriteFactory.image("uinew/ks-daojudi.png");
        addActor(countdownBg);
        // The slot's size comes from the background, and every later child is positioned from it.
        setSize( countdownBg.getWidth(), countdownBg.getHeight() );

        countdown = new Countdown(SpriteFactory.region("uinew/game/daojishi.png"), Countdown.Orientation.Vertical);
        addActor(countdown);
        countdown.setPosition(getWidth() / 2, getHeight() / 2, 1);
        // The countdown stays hidden until act finds the effect running.
        countdown.setVisible(false);

        propIconImage = SpriteFactory.image( prop.getImagePath() );
        addActor( propIconImage );
        // The icon fits inside a 15-pixel margin on each side (30 in total), and Scaling.fit keeps
        // its aspect ratio.
        propIconImage.setSize( getWidth() - 30, getHeight() - 30 );
        propIconImage.setPosition( getWidth()/2, getHeight()/2, 1 );
        propIconImage.setScaling( Scaling.fit );
        SpriteFactory.untouchable( propIconImage );

        // 添加数量背景
        countBg = SpriteFactory.image("uinew/ks-shuliangdi.png");
        addActor(countBg);
        countBg.setPosition(getWidth() + 5, -5, 20);
        SpriteFactory.untouchable(countBg);

        // 添加数量文本标签
        countLabel = LabelFactory.createPositionedLabel("", GameUtils.colorFromRgb(255, 255, 255), 26.0F, 30.0F);
        addActor(countLabel);
        countLabel.setAlignment( 1 );
        SpriteFactory.centerOn(countLabel, countBg);
        countLabel.setFontScale(0.45F);
        countLabel.setText("" + prop.getCount());
        countLabel.moveBy( -1, 2);
        // The count text is refreshed every second from prop.getCount, so changes made elsewhere
        // show within a second.
        countLabel.addAction(new IntervalTask(1f) {
            @Override
            public void onInterval() {
                countLabel.setNumber(prop.getCount());
            }
        });
        
        addActor(freeIcon);
        LayoutHelper.alignInParent( freeIcon, 20 );
        // The skill animation is created once but not added here; setRemoveOnComplete makes it
        // detach after each play, which is why onTapped adds it again every time.
        SpriteFactory.untouchable( skillAnim = SpriteFactory.animation("gfx/jineng-di_g%d.png", 1, 12, 0.04f));
        skillAnim.setLooping(false);
        skillAnim.setRemoveOnComplete(true);
        
        // 设置点击监听器
        countdownBg.addListener(new TapListener(slot -> onTapped(slot)));

        particleEffect = EffectAssets.createEffect("particles/nei-daojishi-shuidilizi");
        addActor(particleEffect);
        // The effect is started once here, and act only toggles its visibility.
        particleEffect.start();
        particleEffect.setPosition(0, 0, 4);
        particleEffect.setVisible(false);

        // 添加数量为0时的"+"按钮
        addButton = SpriteFactory.image("uinew/common/btnadd.png");
        addActor(addButton);
        SpriteFactory.centerOn(addButton, countBg);
        SpriteFactory.untouchable(addButton);
        
        updateLabels();

        // 通过动作刷新角标显示
        PropSlot that = this;
        // Runs every frame for the slot's lifetime, keeping the badges in step with the count.
        addAction(Actions.forever(ActionHelper.run(() -> that.refreshVisibility())));
    }


    /**
     * 检查道具效果当前是否生效
     */
    private boolean canActivate() {
        Player player = SharedState.app;
        // No player, or a dead player, means no effect is running.
        if (player == null) return false;
        if (player.isDead()) return false;

        // DoubleBanana counts as running while PlayerSettings is ready with a positive volume,
        // Magnet while the leaf float is on, and Shield while the shield timer is positive and
        // SharedState.shared.count() is above zero.
        switch ( prop ) {
            case DoubleBanana -> {
                return PlayerSettings.ready && PlayerSettings.volume > 0;
            }
            case Magnet -> {
                return SharedState.app.isLeafFloating();
            }
            case Shield -> {
                return SharedState.app.getShieldTimer() > 0 && SharedState.shared.count() > 0;
            }
        }
        return false;
    }

    /**
     * 获取道具效果剩余比例（用于显示倒计时进度）
     */
    private float getFillRatio() {
        Player player = SharedState.app;
        if (player == null) return 0.0F;
        if (player.isDead()) return 0.0F;

        float remaining;
        float duration;
        switch ( prop ) {
            case DoubleBanana:
                // The Double Banana ratio is volume over 30, e.g. 15 gives 0.5. When it is not
                // running, the switch falls into the Magnet case and then the Shield case, so this
                // slot can show the ratio of another running effect.
                if (PlayerSettings.ready) {
                    remaining = PlayerSettings.volume;
                    if (remaining > 0.0F) {
                        duration = 30.0F;
                        break;
                    }
                }
                // 未生效时继续检查后续分支
            case Magnet:
                // The Magnet ratio divides the mushroom timer by getCollisionWidth and the Shield
                // ratio divides the shield timer by getCollisionHeight; with neither timer
                // positive the result is 0.
                if (SharedState.app.getMushroomTimer() > 0.0F) {
                    remaining = SharedState.app.getMushroomTimer();
                    duration = SharedState.app.getCollisionWidth();
                    break;
                }
                // 未生效时继续检查后续分支
            case Shield:
                if (!(SharedState.app.getShieldTimer() > 0.0F)) {
                    return 0.0F;
                }
                remaining = SharedState.app.getShieldTimer();
                duration = SharedState.app.getCollisionHeight();
                break;
            default:
                return 0.0F;
        }
        return remaining / duration;
    }

    /**
     * 处理点击事件
     */
    private void onTapped(Actor slot ) {
        // The first branch fires without spending when usedOnce is set, and the second spends one
        // unit; usable is read without a null check, so it must be assigned before a tap can reach
        // it.
        if (usedOnce && usable.test() ) {
            usedOnce = false;
            if (listener != null) {
                listener.invoke( this, false );
            }
        } else if ( prop.getCount() > 0 && usable.test()){
            prop.consume(1);
            if (listener != null) {
                listener.invoke( this, false);
            }
        } else {
            if (emptyCallback != null) {
                emptyCallback.call();
            }
        }

        updateLabels();
        // Adding, centering and restarting replays the one-shot animation on every tap, including
        // taps that spend nothing.
        addActor( skillAnim );  SpriteFactory.centerIn( skillAnim, this );  skillAnim.restart();
    }

    public void updateLabels(){

    }

    private void refreshVisibility(){
        // Every badge is hidden first, then at most one of the count pair or the add button is
        // shown; freeIcon is only ever hidden here, and while it stays visible the slot shows no
        // count badge at all.
        if (! active ) freeIcon.setVisible(false);
        countBg.setVisible(false);
        countLabel.setVisible(false);
        addButton.setVisible(false);

        if ( freeIcon.isVisible() ) return;

        // With stock the count pair shows; with zero only the plus button shows.
        if( prop.getCount() > 0 ){
            countBg.setVisible(true);
            countLabel.setVisible(true );
        }else {
            addButton.setVisible(true);
        }
    }

    public void consume() {
        // Spends and notifies like a tap, but without the animation or emptyCallback; it also
        // needs usable to be assigned.
        if (usable.test()) {
            prop.consume(1);
            if (listener != null) {
                listener.invoke(this, false);
            }
        }
    }

    public ItemType getProp() {
        return prop;
    }

    @Override
    public void act(float dt) {
        super.act(dt);

        // active is recomputed from game state every frame, replacing any value set by activate.
        active = canActivate();
        if (active) {
            if (!countdown.isVisible()) {
                countdown.setVisible(true);
            }
            if (!particleEffect.isVisible()) {
                particleEffect.setVisible(true);
            }
            // Progress is updated every frame while active; visibility changes only when the state
            // flips.
            countdown.setProgress(getFillRatio(), true);
        } else {
            if (countdown.isVisible()) {
                countdown.setVisible(false);
            }
            if (particleEffect.isVisible()) {
                particleEffect.setVisible(false);
            }
        }
    }

    public void activate() {
        // Notifies with true and marks the slot active only when a listener exists; the next act
        // call replaces active with the result of canActivate.
        if (listener != null) {
            listener.invoke(this, true);
            active = true;
        }
    }
}
