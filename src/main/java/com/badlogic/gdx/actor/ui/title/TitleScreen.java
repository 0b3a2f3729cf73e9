/*
 * Builds the title layer: refresh assembles a zoomed root group that holds a stretched backdrop,
 * an endlessly scrolling ground strip, a running player, an overlay with the logo, a pulsing play
 * button and two audio toggles, and up to three icon ads, and then lays a spine animation on top.
 * The play button ignores taps until a half-second delayed action sets menuEnabled and starts the
 * music. Pressing back opens an AdScreen popup as a child of this layer, and a reward ad is
 * attempted when that popup hides. The end of refresh initialises several game managers.
 */
package com.badlogic.gdx.actor.ui.title;

import com.badlogic.gdx.actives.challenge_task.ChallengeTaskManager;
import com.badlogic.gdx.actives.clock_in.DaySignManager;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.ui.common.MusicToggleButton;
import com.badlogic.gdx.actor.ui.common.SoundToggle;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.actor.ui.menu.LevelSelectScreen;
import com.badlogic.gdx.ad.IconAdGroup;
import com.badlogic.gdx.ad.AdScreen;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.action.IntegrityCheckAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.preference.data.AdsGiftManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.task.TaskManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class TitleScreen extends LayerStack {
    private Group root;
    private Image scrollImage;
    /**
     * Region over the ground texture whose x origin the action in refresh moves every frame;
     * scrollImage draws it.
     */
    private TextureRegion tiledBackground;
    /**
     * Guards onPlayClicked and is set true only by the delayed CallAction in refresh, 0.5 s after
     * it starts.
     */
    private boolean menuEnabled = false;
    /**
     * Holds the logo, the play button and the toggles; addLogoAndButtons fills it, so it must
     * exist before that call.
     */
    private Group overlay;

    /**
     * Tries a reward ad first, then continues only when the legacy ad system reports ready and
     * moves each non-empty slot of a new IconAdGroup into root. Reparenting with addActor discards
     * the group's own horizontal layout, so the positions here are absolute: all slots are
     * left-aligned at x = 15, with the left slot at mid-height, the center slot 140 above it and
     * the right slot 140 below it.
     */
    private void addSideActors() {
        AdManager.tryShowReward();
        if (!AdManager.isLegacyReady()) return;

        IconAdGroup adGroup = new IconAdGroup("Home");
        Group adActor = adGroup.getLeftGroup();
        if (adActor != null) {
            root.addActor(adActor);
            adActor.setPosition(15, getHeight() / 2, Align.left);
        }
        adActor = adGroup.getCenterGroup();
        if (adActor != null) {
            root.addActor(adActor);
            adActor.setPosition(15, getHeight() / 2 + 140, Align.left);
        }
        adActor = adGroup.getRightGroup();
        if (adActor != null) {
            root.addActor(adActor);
            adActor.setPosition(15, getHeight() / 2 - 140, Align.left);
        }
    }

    private void addLogoAndButtons() {
        Image logo = GameUiUtils.loadImage("xpic/logo.png");
        overlay.addActor(logo);
        logo.setPosition(getWidth() / 2, getHeight(), Align.top);
        Image startButton = GameUiUtils.loadImage("uinew/play-anniu.png");
        overlay.addActor(startButton);
        // The logo hangs from the top centre, and the play button's centre sits at height / 2 -
        // 85, e.g. 275 on a 720-high layer.
        startButton.setPosition(getWidth() / 2, (getHeight() / 2 - 165) + 80, Align.center);
        // Taps go through onPlayClicked, which drops them while menuEnabled is false.
        startButton.addListener(new ActorHighlightListener(clicked-> onPlayClicked(clicked)));
        startButton.setOrigin(Align.center);
        // Endless pulse: the button shrinks to 0.8 over 1 s and grows back to 1 over 1 s; the
        // centre origin set above keeps it pulsing in place.
        startButton.addAction(Actions.repeat(-1, Actions.sequence(
                Actions.scaleTo(0.8f, 0.8f, 1f, Interpolation.sineOut),
                Actions.scaleTo(1f, 1f, 1f, Interpolation.sineOut))));
        Actor musicToggle = new MusicToggleButton();
        overlay.addActor(musicToggle);
        musicToggle.setPosition(getWidth() - 50, getHeight() - 20, Align.topRight);
        Actor soundToggle = new SoundToggle();
        overlay.addActor(soundToggle);
        // The sound toggle's bottom-right corner sits 25 px left of the music toggle's left edge
        // with the bottoms aligned, so the two sit side by side at the top right.
        soundToggle.setPosition(musicToggle.getX() - 25, musicToggle.getY(), Align.bottomRight);
    }

    /**
     * Hooked as the hide listener of the back-button popup, so another reward ad is attempted once
     * that popup hides; the argument is unused.
     */
    private static void onScreenShown(PopupLayer adScreen) {
        AdManager.tryShowReward();
    }

    private void onPlayClicked(Actor clicked) {
        if (!menuEnabled) return;
        LayerManager.pushLayer(new LevelSelectScreen());
    }

    @Override
    protected boolean onBack() {
        // The popup is added as a child of this layer rather than pushed through LayerManager, so
        // it is drawn above the title content.
        PopupLayer adScreen = new AdScreen();
        addActor(adScreen);
        adScreen.show();
        adScreen.setHideListener(l-> onScreenShown(l));
        return false;
    }

    @Override
    public void refresh() {
        // root is transformable and has a centred origin, so the later scale from 1.27 down to 1
        // zooms about the screen centre.
        addActor(root = GameUiUtils.createEmptyGroup());
        root.setSize(getWidth(), getHeight());
        root.setTransform(true);
        root.setOrigin(Align.center);
        Image background = GameUiUtils.loadImage("xpic/zhubeijin.jpg");
        root.addActor(background);
        background.setSize(getWidth(), getHeight());
        background.setScaling(Scaling.fill);
        background.setOrigin(Align.center);
        Texture texture = GameUiUtils.loadRegion("xpic/ludi.png").getTexture();
        // Repeat wrapping on the horizontal axis lets the region's x run past the texture width
        // and tile. The region is one pixel wider than the layer, so the strip spans the whole
        // screen.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        tiledBackground = new TextureRegion(texture);
        tiledBackground.setRegionWidth((int)getWidth() + 1);
        scrollImage = new Image(tiledBackground);
        root.addActor(scrollImage);
        // This action never ends because act always returns false. It advances offset by 400 px
        // per second and slides the region window by that amount; e.g. after 0.25 s offset is 100
        // and the strip shows texture columns from 100 onward, wrapped by Repeat.
        scrollImage.addAction(new Action() {

            float offset = 0;

            @Override
            public boolean act(float delta) {
                offset += delta * 400;
                tiledBackground.setRegion((int)offset, tiledBackground.getRegionY(), (int)scrollImage.getWidth(), tiledBackground.getRegionHeight());
                return false;
            }
        });
        // Resets the shared selection state each time the title is rebuilt.
        GameState.leftSlots.set(0);
        GameState.selectedIndex = -1;
        Player player = new Player(null);
        player.setAnimation(Player.AnimationType.run);
        root.addActor(player);
        // Places the player 30 px below the top of the ground strip, so it appears to run on it.
        player.setPosition(160, scrollImage.getHeight() - 30);
        overlay = new Group();
        root.addActor(overlay);
        // overlay skips its own transform but still inherits root's zoom.
        overlay.setTransform(false);
        addLogoAndButtons();
        addSideActors();
        addAction(new IntegrityCheckAction());
        AdManager.hideBanner();
        // The menu becomes tappable and the music starts half a second after refresh.
        addAction(Actions.sequence(Actions.delay(0.5f), new CallAction() {
            @Override
            public void invoke() {
                menuEnabled = true;
                SoundManager.playMusic("mfx/monkeyjungle.mp3");
            }
        }));
        SpineActor skeletonActor = EffectManager.loadSpineSkeleton("spine/monkey_kai.json");
        // Added to the layer rather than to root, so it is drawn above everything and is
        // unaffected by root's zoom.
        addActor(skeletonActor);
        skeletonActor.setAnimation(1, false);
        skeletonActor.addAnimation(0, false);
        skeletonActor.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        GameUiUtils.setDisabled(skeletonActor);
        root.setScale(1.27f);
        // Zoom-in: root holds 1.27 for 1.4 / 6 ≈ 0.23 s, then eases to 1 over 1 s.
        root.addAction(Actions.sequence(Actions.delay(1.4f / 6f), Actions.scaleTo(1f, 1f, 1)));
        skeletonActor.setLooping(true);
        // Scales against a 1280×720 design and keeps the larger ratio so the animation covers both
        // axes: a 1920×1080 layer gives 1.5, and a 1280×800 layer gives max(1, 1.11) ≈ 1.11.
        skeletonActor.setScale(Math.max(getWidth() / 1280, getHeight() / 720f));
        ChallengeTaskManager.initGiftState();
        AdsGiftManager.refreshLoginTime();
        SyviNexManager.init();
        DaySignManager.init();
        ShopManager.refreshShop();
        TaskManager.initialize();
    }

    @Override
    public void dispose() {

    }
}
