/*
 * Builds the start-screen panel from a glow sprite that turns a full circle every 3 seconds, a
 * looping spine effect on top of it, and an ads group. The ads group holds an ad icon, a "Free"
 * label and a "Watch Ads to get free powers!" caption. The skeleton and the ads group are public
 * so other code can reach them after construction.
 */
package app.ui;

import app.core.EffectAssets;

import app.util.SpriteFactory;
import app.util.UiHelper;

import labels.ColorTarget;

import stage.Actor;
import stage.ActorGroup;

import actions.Actions;

import geometry2.SpineActor;

public class StartPanel extends ActorGroup {
    /**
     * Set to 300 by 300 and scaled 1.4 around its centre; its unscaled size also sets the panel's
     * size.
     */
    public SpineActor skeleton;
    public ActorGroup adsGroup;

    public StartPanel() {
        Actor sprite = SpriteFactory.loadImage("uinew/ty-dizhuanguang.png");
        addActor(sprite);
        sprite.setScale(0.8F);
        sprite.setOrigin(1);
        sprite.addAction(Actions.repeat(-1, Actions.rotateBy(360.0F,3f)));
        SpriteFactory.disableTouch(sprite);
        addActor(skeleton = EffectAssets.loadEffectInstance("spine/start_bx.json"));
        skeleton.setSize(300.0F, 300.0F);
        // The effect is centred on the glow sprite, which is still at the group origin at this
        // point.
        SpriteFactory.alignCenters(sprite, skeleton);
        skeleton.playAnimation(1, true);
        skeleton.setLooping(true);
        skeleton.setScale(1.4F);
        skeleton.setOrigin(1);
        SpriteFactory.disableTouch(skeleton);
        setSize(skeleton.getWidth(), skeleton.getHeight());
        // The ads group takes the ad icon's size and is centred at half the panel width minus 40,
        // 20 units up. With the panel 300 wide, that is (110, 20).
        addActor(adsGroup = SpriteFactory.newGroup());
        Actor sprite2 = SpriteFactory.loadImage("uinew/ty-ads-icon.png");
        adsGroup.setSize(sprite2.getWidth(), sprite2.getHeight());
        adsGroup.addActor(sprite2);
        sprite2.setScale(0.65F);
        adsGroup.setPosition(getWidth() / 2.0F - 40, 20, 1);
        SpriteFactory.disableTouch(sprite2);

        {
            ColorTarget sFLabel = UiHelper.createFontLabelSized(30);
            adsGroup.addActor(sFLabel);
            sFLabel.setColor(SpriteFactory.rgb(255, 228, 180));
            sFLabel.setText("Free");
            // Offset 78 units to the right of the ad icon's centre.
            SpriteFactory.centerInWithOffset(sFLabel, sprite2, 78, 0);
        }
        {
            ColorTarget sFLabel = UiHelper.createFontLabelSized(26);
            adsGroup.addActor(sFLabel);
            sFLabel.setColor(SpriteFactory.rgb(255, 228, 180));
            sFLabel.setText("Watch Ads to get free powers!");
            // Although this caption is a child of the ads group, it is centred against the panel
            // itself, 50 units left and 160 down.
            SpriteFactory.centerInWithOffset(sFLabel, this, -50, -160);
        }
    }
}
