/*
 * Assembles an ad-offer panel from a light image, the Spine skeleton B with looping animation 1,
 * and a group C holding an ad icon, a "Free" label and a label reading "Watch Ads to get free
 * powers!". The light, B and the ad icon are each passed to setDisabled.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.UiFactory;

public class WatchAdsPanel extends Group {

    /**
     * B and C are public, so code outside this class can reach the skeleton and the group of icon
     * and labels.
     */
    public SpineActor B;
    public Group C;

    public WatchAdsPanel() {
        Actor light = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/ty-dizhuanguang.png");
        this.E1(light);
        light.n1(0.8f);
        light.i1(1);
        light.e0(Actions.u(-1, Actions.v(360, 3)));
        com.badlogic.gdx.util.GameUiUtils.setDisabled(light);

        this.E1(B = EffectManager.loadSpineSkeleton("spine/start_bx.json"));
        B.r1(300,300);
        com.badlogic.gdx.util.GameUiUtils.centerOn(light, B);
        B.setAnimation(1, true);
        B.setAnimating(true);
        B.n1(1.4f);
        B.i1(1);

        com.badlogic.gdx.util.GameUiUtils.setDisabled(B);

        // C's placement below uses this panel's E0(), so it depends on this line running after B's
        // setup and before that placement.
        this.r1(B.E0(), B.s0());

        this.E1(C = com.badlogic.gdx.util.GameUiUtils.createEmptyGroup());

        Actor adIcon = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/ty-ads-icon.png");
        C.r1(adIcon.E0(), adIcon.s0());
        C.E1(adIcon);
        adIcon.n1(0.65f);
        C.l1(E0()/2f - 40, 20, 1);
        com.badlogic.gdx.util.GameUiUtils.setDisabled(adIcon);

        com.badlogic.gdx.actor.ui.OutlinedLabel freeLabel = UiFactory.createCenteredLabel(30);
        C.E1(freeLabel);
        freeLabel.C(com.badlogic.gdx.util.GameUiUtils.rgbColor(255,228,180));
        freeLabel.R1("Free");
        com.badlogic.gdx.util.GameUiUtils.centerOnActorWithOffset(freeLabel, adIcon, 78,0);

        com.badlogic.gdx.actor.ui.OutlinedLabel subLabel = UiFactory.createCenteredLabel(26);
        C.E1(subLabel);
        subLabel.C(com.badlogic.gdx.util.GameUiUtils.rgbColor(255,228,180));
        subLabel.R1("Watch Ads to get free powers!");
        // subLabel is added to C but positioned relative to the panel itself, not to the ad icon
        // like freeLabel.
        com.badlogic.gdx.util.GameUiUtils.centerOnActorWithOffset(subLabel, this, -50, -160);
    }
}
