/*
 * Shows the daily sign-in popup: a grid of small DayCell tiles for every entry but the last, a
 * BigDayCell for the last, and a Claim button with an optional Double button. The constructor
 * reads today's entry list and the cycle index from DaySignManager, marks earlier days done,
 * highlights today's tile while it is unclaimed, and keeps that entry as todayItem. Claim, or
 * Double after a watched reward ad, opens a RewardDialog. Its completion callback marks the tile
 * done, records the sign-in with DaySignManager.markSigned, disables the buttons and calls
 * handleBack.
 */
package com.badlogic.gdx.actives.clock_in;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.VipTier;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class DaySignLayer extends PopupLayer {
    private final DialogFrame panel;
    private ClickableButton doubleButton;
    private ClickableButton claimButton;
    private final Array<DayCell> dayCells;
    private final BigDayCell bigDayCell;
    private DaySignEntry todayItem;

    public DaySignLayer() {
        Actor fullScreen = GameUiUtils.createFullScreenImage();
        E1(fullScreen);
        fullScreen.Z(0, 0, 0, 0.65f);

        Image bg = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png",648,465,55,55,55,55);
        panel = new DialogFrame(648,465,"Daily Bonus",this,bg,392,58);
        E1(panel);
        panel.l1(E0()/2, s0()/2,Align.center);

        panel.titleLabel.setFontColor(MiscUtils.colorFromRgb(251, 240, 165));
        panel.closeButton.v1(true);

        // Cell x is 100+col*150, and each new row of four drops y by 190. With seven entries, the
        // six small cells sit at x 100, 250, 400, 550 on the first row and x 100, 250 on the
        // second.
        float firstRowY = panel.s0()-130;
        // refreshes the stored sign state before it is read
        DaySignManager.canSignToday();
        // The cycle index is a zero-based count of days claimed, while entry days are one-based,
        // so the tile for day canSign+1 is today's. After a claim the index has already advanced,
        // so reopening on the same day points at tomorrow's tile. That tile is not highlighted
        // because canSignToday is then false.
        int canSign = DaySignManager.getCurrentDay();
        Array<DaySignEntry> todayItems = DaySignManager.getTodayItems();
        dayCells = new Array<>();

        boolean flagAdd=false;

        // size-1 leaves the last entry for the BigDayCell, so a one-entry list builds no small
        // cells.
        for (int i = 0; i <todayItems.size-1; i++) {
            DayCell header = new DayCell(todayItems.get(i),canSign);
            panel.E1(header);
            int col = i%4;
            if (i>0 && col == 0) {
                firstRowY -= 190;
            }
            header.l1(100+col*150, firstRowY, Align.center);
            dayCells.add(header);
        }

        bigDayCell = new BigDayCell(todayItems.get(todayItems.size-1));
        panel.E1(bigDayCell);
        bigDayCell.l1(panel.E0()-172, panel.s0()/2-88, Align.center);
        // 遍历所有单元格来设置签到状态
        for (int i = 0; i < dayCells.size; i++) {
            // todayItem is set even when today is already claimed. flagAdd keeps the big cell from
            // also being matched.
            if (dayCells.get(i).getDay()-1 == canSign) {
                if (DaySignManager.canSignToday()) {
                    dayCells.get(i).showToday();
                }
                flagAdd=true;
                todayItem = dayCells.get(i).item;
                break;
            }
        }

        // If neither a small cell nor the big cell matches, todayItem stays null and setupButtons
        // makes no Double button.
        if (!flagAdd && bigDayCell.getDay()-1==canSign) {
            todayItem = bigDayCell.item;
            if (DaySignManager.canSignToday()) {
                bigDayCell.showToday();
            }
        }

        //按钮
        setupButtons();
    }

    private void showTomorrowTip() {
        if(claimButton!=null) {
            claimButton.v1(false);
        }
        if(doubleButton!=null) {
            doubleButton.v1(false);
        }
        OutlinedLabel label = UiFactory.createCenteredLabel(24);
        label.R1("You can continue to receive it tomorrow!\n");
        GameUiUtils.setLabelColor(label, UiFactory.tipColor);

        panel.E1(label);
        label.M1(Align.center);
        label.l1(panel.E0()/2, 22.5f, Align.center);
    }

    /**
     * Claim is centred at y 5. When todayItem is doubleable, Claim moves 140 left and Double sits
     * 140 right. If today is already claimed, both buttons are disabled and the tomorrow tip
     * appears at once.
     */
    private void setupButtons() {
        claimButton = ClickableButton.ButtonFactory.createPlainButton(250, 77, "Claim");
        panel.E1(claimButton);
        claimButton.l1(panel.E0() / 2, 5, Align.center);
        claimButton.label.O1(0.75f);
        claimButton.clickListener = this::onClaimClicked;

        if (todayItem != null && todayItem.doubleable==1) {
            //double
            claimButton.l1(panel.E0() / 2 - 140, 5, Align.center);
            doubleButton = ClickableButton.ButtonFactory.createGreenButton(250, 77, "Double");
            panel.E1(doubleButton);
            doubleButton.l1(panel.E0() / 2 + 140, 5, Align.center);
            doubleButton.label.O1(0.75f);
            doubleButton.label.S0(30,0);
            Actor doubleIcon = GameUiUtils.loadImage("uinew/common/ty-ads-icon.png");
            doubleButton.E1(doubleIcon);
            doubleIcon.n1(0.5f);
            doubleButton.clickListener = this::onDoubleClicked;
        }

        if (!DaySignManager.canSignToday()) {
            removeButtons();
            showTomorrowTip();
        }
    }

    /**
     * Uses the same one-based day against zero-based index test as the constructor, so it returns
     * null unless the last entry is today's.
     */
    private BigDayCell findBigDayCell() {
        int currentDay = DaySignManager.getCurrentDay();
        if (bigDayCell.getDay()-1 == currentDay) {
            return bigDayCell;
        }
        return null;
    }

    private DayCell findTodayCell() {
        int currentDay = DaySignManager.getCurrentDay();
        for (int i = 0; i < dayCells.size; i++) {
            if (dayCells.get(i).getDay()-1 == currentDay) {
                return dayCells.get(i);
            }
        }
        return null;
    }

    /**
     * The lookup has to come before markSigned, which adds 1 to the cycle index. Otherwise
     * findTodayCell would match the next day's tile. Example: index 2 finds the Day 3 cell and
     * marks it done, then the index becomes 3.
     */
    private void onClaimComplete() {
        DayCell todayCell = findTodayCell();
        if (todayCell != null) {
            todayCell.showDone();
        }else {
            BigDayCell todayBigCell = findBigDayCell();
            if(todayBigCell!=null) {
                todayBigCell.showDone();
            }
        }
        DaySignManager.markSigned();
        removeButtons();
        handleBack();
    }

    private void onClaimClicked(ClickableButton self) {
        // The tip is shown as soon as the dialog opens. The sign-in itself is recorded only when
        // the dialog calls onClaimComplete.
        RewardDialog.showDialogWithMode(TrackingEvent.of("DaySign", "DaySign"+todayItem.day),todayItem.parseRewards(), 0, null, this::onClaimComplete, VipTier.None);
        showTomorrowTip();
    }

    private void onDoubleComplete() {
        DayCell todayCell = findTodayCell();
        if (todayCell != null) {
            todayCell.showDone();
        }else {
            BigDayCell todayBigCell = findBigDayCell();
            if(todayBigCell!=null) {
                todayBigCell.showDone();
            }
        }
        DaySignManager.markSigned();
        removeButtons();
        handleBack();
    }

    /**
     * Only a true result doubles the rewards; otherwise nothing changes and the buttons stay as
     * they are. doubleCount works on the parsed array and never writes todayItem's reward text.
     */
    private void onDoubleAdWatched(Boolean success) {
        if (success) {
            Array<OwnedItem> rewards = todayItem.parseRewards();
            for (int i = 0; i < rewards.size; i++) {
                rewards.get(i).doubleCount();
            }
            RewardDialog.showDialogWithMode(TrackingEvent.of("DaySign", "DaySign"+todayItem.day),rewards, 0, null, this::onDoubleComplete, VipTier.None);
            showTomorrowTip();
        }
    }

    /**
     * With no video ad available, a no-ads message is shown and nothing is claimed.
     */
    private void onDoubleClicked(ClickableButton self) {
        if (AdManager.hasVideoAd()) {
            AdManager.showRewardAd("daysign", this::onDoubleAdWatched);
        } else {
            MessagePopup.showNoAdsMessage();
        }
    }

    /**
     * doubleButton exists only when todayItem was doubleable, hence the null check.
     */
    private void removeButtons() {
        GameUiUtils.setDisabled(claimButton);
        if(doubleButton!=null) {
            GameUiUtils.setDisabled(doubleButton);
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    /**
     * Small tile for one day, with children added in order: normal face, shade, check mark, today
     * face. Days up to canSign are marked done on construction; for example, canSign 3 marks Days
     * 1 to 3.
     */
    public static class DayCell extends Group {
        DaySignEntry item;
        Group normalFace;
        Group todayFace;
        Image shade;
        Image check;

        public DayCell(DaySignEntry i,int canSign) {
            item = i;
            E1(normalFace = buildNormalFace());
            r1(normalFace.E0(), normalFace.s0());

            E1(shade = GameUiUtils.loadImage("uinew/daysign/zhezhao.png"));
            shade.Z(0, 0, 0, 0.5f);
            GameUiUtils.centerOnActor(shade, this);
            shade.v1(false);

            E1(check = GameUiUtils.loadImage("uinew/daysign/gou.png"));
            check.l1(E0() / 2, s0() / 2 - 5, Align.center);
            check.v1(false);

            E1(todayFace = buildTodayFace());
            todayFace.l1(E0() / 2, s0() / 2, Align.center);
            todayFace.v1(false);

            if(getDay()<=canSign) {
                showDone();
            }
        }

        private Group buildTodayFace() {
            Group group = GameUiUtils.createEmptyGroup();

            Actor bg = GameUiUtils.loadImage("uinew/daysign/huangdi.png");
            group.E1(bg);
            group.r1(bg.E0(), bg.s0());


            ScalableLabel label = LabelFactory.createLabel("Day "+item.day);
            group.E1(label);
            label.l1(group.E0()/2, group.s0()-28, Align.center);
            label.setFontColor(MiscUtils.colorFromRgb(248, 252, 176));
            label.setOutline(2,MiscUtils.colorFromRgb(240, 66, 0));
            label.O1(0.6f);


            Actor ludf = GameUiUtils.loadImage("uinew/daysign/huangdiguang.png");
            group.E1(ludf);
            // Start the lighting rotation animation
            ludf.e0(Actions.i(Actions.v(360, 3)));
            GameUiUtils.centerOnActorWithOffset(ludf, bg, 0,-15);

            // Only the first parsed reward is drawn, so an entry needs at least one reward. Skin
            // rewards pass their item id to pick an image; other kinds use the type's own image.
            ItemType type = item.parseRewards().get(0).getType();
            Image img;
            if (type.getKind() == ItemType.ItemKind.Skin) {
                img = type.createSkinImage(item.parseRewards().get(0).itemId);
            }else {
                img = type.createImage();
            }
            GameUiUtils.scaleToHeight(img, 70);
            group.E1(img);
            GameUiUtils.centerOnActorWithOffset(img, ludf, 0,5);


            ScalableLabel countLabel = LabelFactory.createLabel("x"+ item.parseRewards().get(0).getCount());
            group.E1(countLabel);
            countLabel.setFontColor(MiscUtils.colorFromRgb(255, 248, 173));
            GameUiUtils.centerOnActorWithOffset(countLabel, bg, 0,-70);
            countLabel.O1(0.65f);
            countLabel.setShadow(0.5f, -0.5f, MiscUtils.colorFromRgb(0,0,0));

            return group;
        }

        private Group buildNormalFace() {
            Group group = GameUiUtils.createEmptyGroup();

            Actor bg = GameUiUtils.loadImage("uinew/daysign/di.png");
            group.E1(bg);
            group.r1(bg.E0(), bg.s0());


            ScalableLabel label = LabelFactory.createLabel("Day "+item.day);
            group.E1(label);
            label.l1(group.E0()/2, group.s0()-25, Align.center);
            label.setFontColor(MiscUtils.colorFromRgb(248, 252, 176));
            label.setShadow(0.5f, -1.5f, MiscUtils.colorFromRgb(0,0,0));
            label.O1(0.5f);



            ItemType type = item.parseRewards().get(0).getType();
            Image img;
            if (type.getKind() == ItemType.ItemKind.Skin) {
                img = type.createSkinImage(item.parseRewards().get(0).itemId);
            }else {
                img = type.createImage();
            }
            GameUiUtils.scaleToHeight(img, 70);
            group.E1(img);
            GameUiUtils.centerOnActorWithOffset(img, bg, 0,-5);


            ScalableLabel countLabel = LabelFactory.createLabel("x"+ item.parseRewards().get(0).getCount());
            group.E1(countLabel);
            countLabel.setFontColor(MiscUtils.colorFromRgb(255, 248, 173));
            GameUiUtils.centerOnActorWithOffset(countLabel, bg, 0,-60);
            countLabel.O1(0.65f);
            countLabel.setShadow(0.5f, -0.5f, MiscUtils.colorFromRgb(0,0,0));

            return group;
        }

        public int getDay() {
            return item.day;
        }

        public void showToday() {
            normalFace.v1(false);
            todayFace.v1(true);
        }

        /**
         * Passes true to the normal face, shade and check, and false to the today face. It runs on
         * construction for past days and after a claim.
         */
        public void showDone() {
            // 通常面变暗并显示勾选标记
            normalFace.v1(true);
            todayFace.v1(false);
            shade.v1(true);
            check.v1(true);

        }
    }
}
