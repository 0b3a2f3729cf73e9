/*
 * A daily-sign cell that shows a whole reward set: it builds two views from one DayRewardConfig
 * and stacks both on the cell. The normal view is built first, and the big view starts with
 * z1(false). showSpecialView flips the z1 flags of the two views. Each view lays out one image per
 * reward in a row, with a label under each image.
 */
package app.daysign;

import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;
import p2.b_2;
import p2.e_2;
import r2.d_2;

public class BigRewardCell extends e_2 {
    DayRewardConfig rewardConfig;
    e_2 normalView;
    e_2 specialView;

    /**
     * Order matters here. buildNormalView passes its board's size to the cell's own v1. Both
     * builders then read the cell's I0() and w0() to lay out their rows.
     */
    public BigRewardCell(DayRewardConfig rewardConfig) {
        this.rewardConfig = rewardConfig;
        I1(normalView = buildNormalView());
        I1(specialView = buildBigView());
        // Uses half the cell's I0() and w0(), which by this point come from the normal board.
        specialView.p1(I0() / 2, w0() / 2, 1);
        specialView.z1(false);
    }

  private e_2 buildBigView() {
    e_2 view = SpriteFactory.createGroup();
    b_2 board = SpriteFactory.createImage("uinew/daysign/dahuangdi.png");
    view.I1(board);
    view.v1(board.I0(), board.w0());

    a0.b_2 dayLabel = LabelFactory.createLabel("Day " + rewardConfig.day);
    view.I1(dayLabel);
    dayLabel.p1(view.I0() / 2, view.w0() - 25, 1);
    dayLabel.i2(GameUtils.colorFromRgb(248, 252, 176));
    dayLabel.j2(1f, -2f, GameUtils.colorFromRgb(0, 0, 0));
    dayLabel.S1(0.65f);

    // One slot for each parsed reward. The count is the list's c field, so an empty reward list
    // gives an empty row.
    d_2[] items = new d_2[rewardConfig.getRewards().c];
    for (int i = 0; i < items.length; i++) {
      items[i] = rewardConfig.getRewards().get(i).getImage();
      SpriteFactory.scaleToSize(items[i], 65);
      view.I1(items[i]);
    }
    // The row spans the cell's I0() minus 20, around half its I0() and w0(). It is measured
    // against the cell, not against this view's own board.
    SpriteFactory.layoutHorizontally(I0() - 20, I0() / 2, w0() / 2, items);

    for (int i = 0; i < items.length; i++) {
        a0.b_2 rewardLabel = LabelFactory.createLabel(rewardConfig.getRewards().get(i).getLabel());
        view.I1(rewardLabel);
        rewardLabel.i2(GameUtils.colorFromRgb(255, 248, 173));
        // Each label takes its x from its item's K0(1), so labels stay under their images whatever
        // the reward count. The second argument is a fixed 30.
        rewardLabel.p1(items[i].K0(1), 30, 1);
        rewardLabel.S1(0.65f);
        rewardLabel.j2(0.5f, -0.5f, GameUtils.colorFromRgb(0, 0, 0));
    }
    return view;
  }

  private e_2 buildNormalView() {
    e_2 view = SpriteFactory.createGroup();
    b_2 board = SpriteFactory.createImage("uinew/daysign/di1.png");
    view.I1(board);
    view.v1(board.I0(), board.w0());
    v1(view.I0(), view.w0());

    a0.b_2 dayLabel = LabelFactory.createLabel("Day " + rewardConfig.day);
    view.I1(dayLabel);
    dayLabel.p1(view.I0() / 2, view.w0() - 25, 1);
    dayLabel.i2(GameUtils.colorFromRgb(248, 252, 176));
    dayLabel.j2(0.5f, -0.5f, GameUtils.colorFromRgb(0, 0, 0));
    dayLabel.S1(0.5f);

    d_2[] items = new d_2[rewardConfig.getRewards().c];
    for (int i = 0; i < items.length; i++) {
      items[i] = rewardConfig.getRewards().get(i).getImage();
      SpriteFactory.scaleToSize(items[i], 65);
      view.I1(items[i]);
    }
    SpriteFactory.layoutHorizontally(I0() - 20, I0() / 2, w0() / 2, items);

    for (int i = 0; i < items.length; i++) {
        a0.b_2 rewardLabel = LabelFactory.createLabel(rewardConfig.getRewards().get(i).getLabel());
        view.I1(rewardLabel);
        rewardLabel.i2(GameUtils.colorFromRgb(255, 248, 173));
        rewardLabel.p1(items[i].K0(1), 30, 1);
        rewardLabel.S1(0.65f);
        rewardLabel.j2(0.5f, -0.5f, GameUtils.colorFromRgb(0, 0, 0));
    }
    return view;
  }

  /**
   * DaySignDialog treats this cell as today's cell when the day minus one equals the current day
   * count.
   */
  public int getDay() {
      return rewardConfig.day;
  }

    public void showSpecialView() {
        normalView.z1(false);
        specialView.z1(true);
    }

    public void clearState() {
    }
}
