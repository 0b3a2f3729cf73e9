/*
 * Builds a non-interactive bubble whose size comes from the bubble image. A glow scaled to height
 * 70 and the given image are both centred 13 right of and 25 above the middle, and the text label
 * sits 10 right of and 25 below it in pale yellow (252, 255, 181). A CallAction is scheduled with
 * a 2.0 argument, and when it runs it queues a further sequence on the bubble with a 0.3 step.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;

class SyviNexBubble extends Group {
   public SyviNexBubble(Image actor, String text) {
      GameUiUtils.setDisabled(this);
      Actor image = GameUiUtils.loadImage("uinew/syvinex/bx-qipao.png");
      this.E1(image);
      this.r1(image.E0(), image.s0());
      Actor glow = GameUiUtils.loadImage("uinew/guang.png");
      this.E1(glow);
      GameUiUtils.scaleToHeight(glow, 70.0F);
      glow.setPosition(this.E0() / 2.0F + 13.0F, this.s0() / 2.0F + 25.0F, 1);
      glow.i1(1);
      glow.e0(Actions.i(Actions.v(360.0F, 2.4F)));
      this.E1(actor);
      actor.setPosition(this.E0() / 2.0F + 13.0F, this.s0() / 2.0F + 25.0F, 1);
      ScalableLabel label = LabelFactory.createLabel(text);
      this.E1(label);
      label.O1(0.35F);
      label.setFontColor(MiscUtils.colorFromRgb(252, 255, 181));
      label.setPosition(this.E0() / 2.0F + 10.0F, this.s0() / 2.0F - 25.0F, 1);
      this.e0(Actions.f(2.0F, new CallAction() {
         @Override
         public void invoke() {
            SyviNexBubble.this.e0(Actions.F(Actions.c(0.0F, 0.3F), Actions.t()));
         }
      }));
   }
}
