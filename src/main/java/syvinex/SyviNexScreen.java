/*
 * Builds the costume screen: a Spine monkey on a stand wearing the chosen skin, a scrolling list
 * with one OutfitRow per set from getSortedGroups, a button that opens SyviNexScreen2 and shows an
 * ad cooldown timer, and a panel showing a skin's buff. Rows call previewCostume and
 * selectCostume. Previewing changes only the monkey's skin and the buff shown, while selecting
 * also saves the skin id in PlayerData and refreshes every row. selectedIndex holds the worn skin
 * id and starts from PlayerData.
 */
package syvinex;

import app.core.EffectAssets;
import app.ui.KingPropBadge;
import app.ui.PowerUpButton;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import buttons.BadgeImage;
import buttons.TurntableButton;

import collections.ArrayList2;

import game.actors.GameActor;
import game.data.PlayerData;

import geometry2.SpineActor;

import props.PropPanel;

import scene.Actor;
import scene.ActorGroup;

import text.GameLabel;

import ui.groups.IntervalTask;

import widgets.ScrollPanel;
import widgets.Sprite;

public class SyviNexScreen extends GameActor {
   SpineActor monkey;
   ScrollPanel previewActor;
   ActorGroup monkeyLayer;
   ArrayList2<OutfitRow> rows;
   ActorGroup root;
   MonkeyView infoPanel;
   /**
    * Holds a skin id, not a list position. 1 is the id selectCostume falls back to when a costume
    * is taken off.
    */
   int selectedIndex;

   public SyviNexScreen() {
      this.addShadow();
      // Runs before any row is built, because rows and cells read ownership in their constructors.
      SyviNexManager.autoUnlockSkins();
      this.addActor(this.root = SpriteFactory.createGroup());
      Actor background = SpriteFactory.createImage("xpic/syvinex/zb-di.png");
      this.root.addActor(background);
      this.root.setSize(background.getWidth(), background.getHeight());
      this.root.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
      GameLabel title = LabelFactory.createLabel("Costume");
      this.root.addActor(title);
      title.setTextColor(GameUtils.colorFromRgb(246, 234, 158));
      title.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() - 30.0F, 1);
      title.setFontScale(0.85F);
      TurntableButton turntable = new TurntableButton("uinew/syvinex/zb-zhuanpantubiao.png");
      this.root.addActor(turntable);
      Sprite dot = SpriteFactory.createBadgeDot();
      turntable.addActor(dot);
      dot.setPosition(turntable.getWidth() - 15.0F, turntable.getHeight() - 10.0F, 1);
      // Set once here, then kept up to date by the timer task below.
      dot.setVisible(SyviNexManager.isAdAvailable());
      turntable.setPosition(15.0F, this.root.getHeight() - 78.0F, 10);
      turntable.onClick = (button) -> {
         openHelpDialog(button);
      };
      GameLabel timerLabel = LabelFactory.createLabel("");
      turntable.addActor(timerLabel);
      timerLabel.setFontScale(0.32F);
      timerLabel.addAction(new IntervalTask(1.0F) {
         @Override
         public void onInterval() {
            // While the ad is cooling down, the remaining time is divided by 1000 and cut to an
            // int before formatTime. Otherwise the label reads Free.
            if (SyviNexManager.isAdCoolingDown()) {
               timerLabel.setText(GameUtils.formatTime((int)(SyviNexManager.getAdCooldownRemaining() / 1000L)));
            } else {
               timerLabel.setText("Free");
            }

            dot.setVisible(SyviNexManager.isAdAvailable());
         }
      });
      timerLabel.setPosition(turntable.getWidth() / 2.0F, 16.0F, 1);
      Actor stand = SpriteFactory.createImage("xpic/syvinex/zb-tai.png");
      this.root.addActor(stand);
      stand.setPosition(195.0F, this.root.getHeight() / 2.0F - 120.0F, 1);
      this.monkey = EffectAssets.loadEffectInstance("spine/Monkey.json");
      this.root.addActor(this.monkey);
      this.monkey.setAnimation(7, true);
      SpriteFactory.centerOnWithOffset(this.monkey, stand, -10.0F, 120.0F);
      this.monkey.setSkin(PlayerData.getSkinId());
      this.monkeyLayer = SpriteFactory.createGroup();
      // monkeyLayer is the scrolled content. Its height is set only after the rows are counted
      // below.
      this.previewActor = new ScrollPanel(this.monkeyLayer);
      this.root.addActor(this.previewActor);
      this.previewActor.setSize(500.0F, 510.0F);
      this.monkeyLayer.setSize(this.previewActor.getWidth(), this.previewActor.getHeight());
      this.previewActor.setPosition(this.root.getWidth() - 22.0F, this.root.getHeight() / 2.0F - 30.0F, 16);
      BadgeImage closeButton = new BadgeImage("uinew/guan.png");
      this.root.addActor(closeButton);
      closeButton.setPosition(this.root.getWidth() - 10.0F, this.root.getHeight() - 55.0F, 1);
      closeButton.onClick = (badge) -> {
         this.onBadgeClicked(badge);
      };
      ArrayList2 groups = SyviNexManager.getSortedGroups();
      this.rows = new ArrayList2();

      for(int i = 0; i < groups.size; ++i) {
         OutfitRow row = new OutfitRow((SkinGroup)groups.get(i), this);
         this.monkeyLayer.addActor(row);
         this.rows.add(row);
      }

      // One extra row slot leaves room for the "coming soon" note; never shorter than the scroll area.
      float contentHeight = (this.rows.size + 1) * 182.0F - 30.0F;
      // With 3 rows the height is 4*182-30 = 698, which is above the 510 panel, so 698 is used.
      // With 1 row the 334 is raised to 510.
      this.monkeyLayer.setHeight(!(contentHeight > this.previewActor.getHeight()) ? this.previewActor.getHeight() : contentHeight);
      // The first row's center sits 90 below the top and each later one 182 lower. For a height of
      // 698 that gives 608, 426 and 244, with the note at 80 below the last row.
      float rowY = this.monkeyLayer.getHeight() - 90.0F;

      for(int i = 0; i < this.rows.size; ++i) {
         this.rows.get(i).setPosition(this.monkeyLayer.getWidth() / 2.0F, rowY, 1);
         rowY -= 182.0F;
      }

      GameLabel comingSoon = LabelFactory.createLabel("More costumes\ncoming soon.");
      this.monkeyLayer.addActor(comingSoon);
      comingSoon.setFontScale(0.75F);
      comingSoon.setTextColor(GameUtils.colorFromRgb(255, 241, 225));
      comingSoon.setOutline(2, GameUtils.colorFromRgb(87, 83, 46));
      comingSoon.setPosition(this.monkeyLayer.getWidth() / 2.0F, 80.0F, 1);
      PowerUpButton powerUps = new PowerUpButton(false, PropPanel.Mode.DRESS_UP);
      powerUps.onPanelHidden();
      this.addActor(powerUps);
      powerUps.alignToTopEdge();
      Actor kingBadge = new KingPropBadge();
      this.addActor(kingBadge);
      kingBadge.setPosition(powerUps.getX(16) + 20.0F, powerUps.getY(1), 8);
      // Starts equal to the worn skin, so the first Select tap on the worn set takes it off.
      this.selectedIndex = PlayerData.getSkinId();
      this.infoPanel = new MonkeyView();
      this.addActor(this.infoPanel);
      this.infoPanel.setPosition(this.getWidth() / 2.0F - 140.0F, this.getHeight() / 2.0F + 170.0F, 1);
      this.infoPanel.setBuff(SyviNexManager.getBuff(this.selectedIndex));
   }

   private static void openHelpDialog(TurntableButton button) {
      (new SyviNexScreen2()).show();
   }

   private void onBadgeClicked(BadgeImage badge) {
      this.tryRelease();
   }

   /**
    * Leaves PlayerData and selectedIndex alone, so the next select, or a newly built screen, goes
    * back to the worn skin.
    */
   public void previewCostume(int skinId) {
      this.monkey.setSkin(skinId);
      this.infoPanel.setBuff(SyviNexManager.getBuff(skinId));
   }

   /**
    * Selecting the set already worn takes it off and returns to skin 1, and selecting any other
    * set wears it. Wearing 3, select(3) gives 1 and select(4) gives 4. Wearing 1, select(1) takes
    * the else branch and stays 1.
    */
   public void selectCostume(int skinId) {
      int current = this.selectedIndex;
      if (current == skinId && current != 1) {
         PlayerData.setSkinId(1);
         this.monkey.setSkin(1);
         this.selectedIndex = 1;
      } else {
         this.selectedIndex = skinId;
         PlayerData.setSkinId(this.selectedIndex);
         this.monkey.setSkin(this.selectedIndex);
      }

      // Every row is refreshed because the check mark can move between rows. PlayerData is set
      // first, since refreshButtons compares each row against PlayerData.getSkinId().
      for(int i = 0; i < this.rows.size; ++i) {
         ((OutfitRow)this.rows.get(i)).refreshButtons();
      }

      this.infoPanel.setBuff(SyviNexManager.getBuff(this.selectedIndex));
   }

   @Override
   protected void onOpen() {
   }

   @Override
   protected void onClose() {
   }
}
