/*
 * Builds the daily-sign popup: a dimmed mask, then a titled panel holding a grid of DayCells for
 * every config in today's group except the last, which becomes a BigRewardCell. Today's entry is
 * the cell whose day minus one equals DaySignManager's current day. Its config becomes
 * rewardConfig, and when isSignAvailable returns true that cell gets its special view. Claim, and
 * Double when the config's doubleFlag is 1, open a RewardDialog. The dialog's callback updates the
 * cell, calls DaySignManager.markSigned, hides the buttons and closes the popup through b1, which
 * runs the dispose listeners first.
 */
package app.daysign;

import app.event.ListenerGroup;
import app.progress.AdPlan;
import app.progress.InventoryItem;
import app.progress.ItemType;
import app.skin.PanelSkin;
import app.tracking.SourceTag;
import app.ui.ButtonWidget;
import app.ui.RewardDialog;
import app.ui.TitledPopup;
import app.util.AdManager;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.NoAdsScreen;
import app.util.SpriteFactory;
import app.util.UiHelper;
import game.actors.GameActor;
import p2.b_2;
import p2.e_2;
import popup.PopUpHandler;
import r2.d_2;

public class DaySignDialog extends GameActor implements PopUpHandler {
    private final ListenerGroup listeners = new ListenerGroup();

    private final TitledPopup panel;

    private ButtonWidget claimButton;
    private ButtonWidget doubleButton;
    private final f3.a_2<DayCell> dayCells;
    private final BigRewardCell bigCell;

    private DayRewardConfig rewardConfig;

    public DaySignDialog() {
      b_2 dim = SpriteFactory.createMask();
      I1(dim);
      dim.d0(0, 0, 0, 0.65f);

      panel = new TitledPopup(648, 465, "Daily Bonus", this, PanelSkin.create(648, 465), 392, 58);
      I1(panel);
      panel.p1(I0() / 2.f, w0() / 2.f, 1);
        panel.titleLabel.a2(GameUtils.colorFromRgb(251, 240, 165));
        panel.closeButton.z1(true);
      // Starting vertical value for the first grid row; every later row is 190 lower.
      float gridTop = panel.w0() - 130;

      // Called only for its side effect. checkNewDay may reset the current day to 0 on a new day
      // after day 7, so this call must come before getCurrentDay is read.
      DaySignManager.isSignAvailable();
      int signedDays = DaySignManager.getCurrentDay();
      f3.a_2<DayRewardConfig> rewardConfigs = DaySignManager.getTodayConfig();
      dayCells = new f3.a_2<>();
      // The last config is left out because it goes to the big cell. With 7 configs, i runs from 0
      // to 5: four cells in the first row and two in the second. For example, i=5 gives col 1, x
      // 250 and a y of gridTop minus 190.
      for (int i = 0; i < rewardConfigs.c - 1; i++) {
        DayCell cell = new DayCell(rewardConfigs.get(i), signedDays);
        panel.I1(cell);

        int col = i % 4;
        if (i > 0 && col == 0) {
          gridTop -= 190;
        }
        float x = 100 + col * 150;
        float y = gridTop;
        cell.p1(x, y, 1);

          dayCells.a(cell);
      }

      bigCell = new BigRewardCell(rewardConfigs.get(rewardConfigs.c - 1));
      panel.I1(bigCell);
      bigCell.p1(panel.I0() - 172, panel.w0() / 2 - 88, 1);

        // Takes the first DayCell whose day minus one equals the current day; with a current day
        // of 2, that is the Day 3 cell. The big cell is checked only when no grid cell matched. If
        // neither matches, rewardConfig stays null, and initButtons then adds no Double button.
        boolean find = false;
      for (int i = 0; i < dayCells.c; i++) {
        int day = dayCells.get(i).getDay();
        if (day - 1 != signedDays) continue;
          if (DaySignManager.isSignAvailable()) {
            dayCells.get(i).showSpecialView();
          }
          rewardConfig = dayCells.get(i).rewardConfig;
          find = true;
        break;
      }
      if (!find && (bigCell.getDay() - 1 == signedDays)) {
        rewardConfig = bigCell.rewardConfig;
        if (DaySignManager.isSignAvailable()) {
          bigCell.showSpecialView();
        }
      }
      initButtons();

        // Routing close through b1 makes closing the panel run the dispose listeners, the same
        // path a finished claim takes.
        panel.closeCallback = this::b1;
    }

    // ─── Claim Logic ──────────────────────────────────────────────

    private void finishDoubleClaim() {
      // The cell lookup reads getCurrentDay before markSigned increments it. Reversing the order
      // would look for tomorrow's cell instead.
      DayCell cell = getTodayCell();
      if (cell != null) {
        cell.showNormalView();
      } else {
        BigRewardCell bigCell = getBigCellForToday();
        if (bigCell != null) bigCell.clearState();
      }
      DaySignManager.markSigned();
      hideButtons();
      tryRelease();
        b1();
    }

    private void onAdWatched(Boolean completed) {
      // Only a completed ad doubles anything. Each item in the list from getRewards is doubled,
      // and that same list is passed to RewardDialog.
      if (completed) {
        f3.a_2<InventoryItem> rewards = rewardConfig.getRewards();
        for (int i = 0; i < rewards.c; i++) {
          rewards.get(i).doubleAmount();
        }
        // The tag's second part joins "DaySign" and the day, so day 3 gives "DaySign3".
        RewardDialog.createAndShow(
          SourceTag.of("DaySign", "DaySign" + rewardConfig.day),
          rewards,
          0f,
          null,
          () -> finishDoubleClaim(),
          AdPlan.None
        );
        // Runs right after the dialog opens, not in its completion callback.
        showContinueHint();
      }
    }

    private void onDoubleClicked(ButtonWidget btn) {
      // When no rewarded ad is ready, the no-ads screen is shown and nothing is claimed or marked.
      if (AdManager.isRewardReady()) {
        AdManager.showRewardedAd("daysign", this::onAdWatched);
      } else {
        NoAdsScreen.showNoAds();
      }
    }

    private void hideButtons() {
      SpriteFactory.hideActor(claimButton);
      // doubleButton exists only when the config's doubleFlag is 1. claimButton is always created
      // in initButtons before any call here.
      if (doubleButton != null) SpriteFactory.hideActor(doubleButton);
    }

    private void showContinueHint() {
      // Besides the z1 calls on the buttons, each call adds a new hint label to the panel.
      if (claimButton != null) claimButton.z1(false);
      if (doubleButton != null) doubleButton.z1(false);
      a0.a_2 hint = UiHelper.createFontLabelSized(24f);
      hint.V1("You can continue to receive it tomorrow!\n");
      SpriteFactory.applyColor(hint, UiHelper.colorCream);
      panel.I1(hint);
      hint.Q1(1);
      hint.p1(panel.I0() / 2.f, 22.5f, 1);
    }

    private void initButtons() {
      // Claim starts alone at half the panel's I0(). The block below shifts it 140 left and puts
      // Double 140 right; with an I0() of 648, their x values are 184 and 464.
      claimButton = ButtonWidget.ButtonFactory.createButton(250, 77, "Claim");
      panel.I1(claimButton);
      claimButton.p1(panel.I0() / 2f, 5, 1);
      claimButton.label.S1(0.75f);
      claimButton.onClick = btn -> onClaimClicked(btn);

      if (rewardConfig != null && rewardConfig.doubleFlag == 1) {
        claimButton.p1(panel.I0() / 2f - 140, 5, 1);
        doubleButton = ButtonWidget.ButtonFactory.createGreenLabelButton(250, 77, "Double");
        panel.I1(doubleButton);
        doubleButton.p1(panel.I0() / 2f + 140, 5, 1);
        doubleButton.label.S1(0.75f);
        doubleButton.label.X0(30, 0);

        b_2 icon = SpriteFactory.createImage("uinew/common/ty-ads-icon.png");
        doubleButton.I1(icon);
        icon.r1(0.5f);

        doubleButton.onClick = btn -> onDoubleClicked(btn);
      }

      // When isSignAvailable is false, the buttons go and the hint appears as soon as the popup
      // opens.
      if (!DaySignManager.isSignAvailable()) {
        hideButtons();
        showContinueHint();
      }
    }

    /**
     * Re-reads the current day on each call, so it gives the cell that matches at call time.
     */
    private BigRewardCell getBigCellForToday() {
      int signedDays = DaySignManager.getCurrentDay();
      if (bigCell.getDay() - 1 == signedDays) return bigCell;
      return null;
    }

    /**
     * Returns the first grid cell whose day minus one equals the current day, or null when the day
     * belongs to the big cell.
     */
    private DayCell getTodayCell() {
      int signedDays = DaySignManager.getCurrentDay();
      for (int i = 0; i < dayCells.c; i++) {
        if (dayCells.get(i).getDay() - 1 == signedDays) return dayCells.get(i);
      }
      return null;
    }

    private void finishClaim() {
      DayCell cell = getTodayCell();
      if (cell != null) {
        cell.showNormalView();
      } else {
        BigRewardCell bigCell = getBigCellForToday();
        if (bigCell != null) bigCell.clearState();
      }
      DaySignManager.markSigned();
      hideButtons();
      tryRelease();
        b1();
    }

    private void onClaimClicked(ButtonWidget btn) {
      // This is the plain claim: rewards go straight from the config without doubling, and
      // finishClaim runs when the dialog completes.
      RewardDialog.createAndShow(
        SourceTag.of("DaySign", "DaySign" + rewardConfig.day),
        rewardConfig.getRewards(),
        0f,
        null,
        () -> finishClaim(),
        AdPlan.None
      );
        showContinueHint();
    }

  /**
   * A single-day cell that shows only the first reward. It stacks a normal view, a shade image, a
   * check image and a special view, in that order. Days at or below the signed count start in the
   * state set by showNormalView.
   */
  public static class DayCell extends e_2 {
    DayRewardConfig rewardConfig;
    e_2 normalView;
    e_2 specialView;
    d_2 shadeView;
    d_2 checkView;

    public DayCell(DayRewardConfig rewardConfig, int signedDays) {
      this.rewardConfig = rewardConfig;
      I1(normalView = buildNormalView());
      // The cell takes the normal view's size before the shade is fitted and the check is placed
      // at half of I0() and w0(); both depend on that size.
      v1(normalView.I0(), normalView.w0());
      I1(shadeView = SpriteFactory.createImage("uinew/daysign/zhezhao.png"));
      shadeView.d0(0, 0, 0, 0.5f);
      SpriteFactory.fitToActor(shadeView, this);
      shadeView.z1(false);
      I1(checkView = SpriteFactory.createImage("uinew/daysign/gou.png"));
      checkView.p1(I0() / 2, w0() / 2 - 5, 1);
      checkView.z1(false);
      I1(specialView = buildSpecialView());
      specialView.p1(I0() / 2, w0() / 2, 1);
      specialView.z1(false);

      // With signedDays 3, Days 1 to 3 get showNormalView, and Day 4 onward keep the shade and
      // check at z1(false).
      if (getDay() <= signedDays) {
        showNormalView();
      }
    }

    private e_2 buildSpecialView() {
      e_2 view = SpriteFactory.createGroup();
      b_2 board = SpriteFactory.createImage("uinew/daysign/huangdi.png");
      view.I1(board);
      view.v1(board.I0(), board.w0());

      a0.b_2 dayLabel = LabelFactory.createLabel("Day " + rewardConfig.day);
      view.I1(dayLabel);
      dayLabel.p1(view.I0() / 2, view.w0() - 28, 1);
      dayLabel.i2(GameUtils.colorFromRgb(248, 252, 176));
      dayLabel.f2(2, GameUtils.colorFromRgb(240, 66, 0));
      dayLabel.S1(0.6f);

      b_2 light = SpriteFactory.createImage("uinew/daysign/huangdiguang.png");
      view.I1(light);
      light.i0(q2.a_2.i(q2.a_2.v(360, 3f)));
      SpriteFactory.alignCenter(light, board, 0, -15);

      d_2 item = null;
      // Skin rewards use createIcon with the reward's id; every other type uses createSprite.
      // buildNormalView makes the same choice.
      ItemType type = rewardConfig.getRewards().get(0).getType();
      if (type.getPropType() == ItemType.PropType.Skin) {
        item = type.createIcon(rewardConfig.getRewards().get(0).id);
      } else {
        item = type.createSprite();
      }

      SpriteFactory.scaleToSize(item, 70);
      view.I1(item);
      SpriteFactory.alignCenter(item, light, 0, 5);

      a0.b_2 reward = LabelFactory.createLabel(rewardConfig.getRewards().get(0).getLabel());
      view.I1(reward);
      reward.i2(GameUtils.colorFromRgb(255, 248, 173));
      SpriteFactory.alignCenter(reward, board, 0, -70);
      reward.S1(0.65f);
      reward.j2(0.5f, -0.5f, GameUtils.colorFromRgb(0, 0, 0));

      return view;
    }

    private e_2 buildNormalView() {
      e_2 view = SpriteFactory.createGroup();
      b_2 board = SpriteFactory.createImage("uinew/daysign/di.png");
      view.I1(board);
      view.v1(board.I0(), board.w0());

      a0.b_2 dayLabel = LabelFactory.createLabel("Day " + rewardConfig.day);
      view.I1(dayLabel);
      dayLabel.p1(view.I0() / 2, view.w0() - 25, 1);
      dayLabel.i2(GameUtils.colorFromRgb(248, 252, 176));
      dayLabel.j2(0.5f, -1.5f, GameUtils.colorFromRgb(0, 0, 0));
      dayLabel.S1(0.5f);

      d_2 item = null;
      ItemType type = rewardConfig.getRewards().get(0).getType();
      if (type.getPropType() == ItemType.PropType.Skin) {
        item = type.createIcon(rewardConfig.getRewards().get(0).id);
      } else {
        item = type.createSprite();
      }

      SpriteFactory.scaleToSize(item, 70);
      view.I1(item);
      SpriteFactory.alignCenter(item, board, 0, -5);

      a0.b_2 reward = LabelFactory.createLabel(rewardConfig.getRewards().get(0).getLabel());
      view.I1(reward);
      reward.i2(GameUtils.colorFromRgb(255, 248, 173));
      SpriteFactory.alignCenter(reward, board, 0, -60);
      reward.S1(0.65f);
      reward.j2(0.5f, -0.5f, GameUtils.colorFromRgb(0, 0, 0));

      return view;
    }

      public int getDay() {
      return rewardConfig.day;
    }

    public void showSpecialView() {
      normalView.z1(false);
      specialView.z1(true);
    }

    /**
     * Unlike showSpecialView, this also calls z1(true) on the shade and check images. Both the
     * constructor and a finished claim use it for days already signed.
     */
    public void showNormalView() {
      normalView.z1(true);
      specialView.z1(false);
      shadeView.z1(true);
      checkView.z1(true);
    }
  }

    /**
     * Runs f first, so the dispose listeners fire before the superclass b1 runs.
     */
    @Override
    public final boolean b1() {
        f();
        return super.b1();
    }

    @Override
    public void f() {
        listeners.invoke();
        super.f();
    }

    @Override
    public ListenerGroup getOnDispose() {
        return listeners;
    }

    @Override
    protected void d2() {}

    @Override
    protected void e2() {}

}
