/*
 * Builds the large tile for the last entry of the sign-in panel. The tile stacks two face groups,
 * each with a background, a "Day N" caption, and every parsed reward as an image with an "x" count
 * label under it. The constructor adds the normal face first, then the today face, passing false
 * to the today face's v1. showToday later swaps that pair of values, and showDone leaves the tile
 * as it is.
 */
package com.badlogic.gdx.actives.clock_in;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Align;

public class BigDayCell extends Group {
    DaySignEntry item;
    Group normalFace;
    Group todayFace;

    public BigDayCell(DaySignEntry i) {
        item = i;
        // The normal face is built first because buildNormalFace calls r1 on this cell with its
        // group's E0 and s0. The today face's layout and its placement below then read the cell's
        // own E0 and s0.
        E1(normalFace = buildNormalFace());
        E1(todayFace = buildTodayFace());
        todayFace.l1(E0() / 2, s0() / 2, Align.center);
        todayFace.v1(false);
    }


    private Group buildTodayFace() {
        Group group = GameUiUtils.createEmptyGroup();

        Actor bg = GameUiUtils.loadImage("uinew/daysign/dahuangdi.png");
        group.E1(bg);
        group.r1(bg.E0(), bg.s0());


        ScalableLabel label = LabelFactory.createLabel("Day "+item.day);
        group.E1(label);
        label.l1(group.E0()/2, group.s0()-25, Align.center);
        label.setFontColor(MiscUtils.colorFromRgb(248, 252, 176));
        label.setShadow(1, -2, MiscUtils.colorFromRgb(0,0,0));
        label.O1(0.65f);

        // parseRewards parses the stored reward text again on each call: here once for the size
        // and once per loop pass.
        Image[] imgs = new Image[item.parseRewards().size];
        for (int i = 0; i<imgs.length; i++) {
            imgs[i] = item.parseRewards().get(i).createImage();
            GameUiUtils.scaleToHeight(imgs[i], 65);
            group.E1(imgs[i]);
        }
        // The layout values come from the BigDayCell (E0()-20, E0()/2, s0()/2), not from the face
        // group being filled.
        GameUiUtils.arrangeHorizontally( E0()-(20),E0()/2,s0()/2,imgs);

        for(int i=0;i<imgs.length;i++){
            ScalableLabel countLabel = LabelFactory.createLabel("x"+ item.parseRewards().get(i).getCount());
            group.E1(countLabel);
            countLabel.setFontColor(MiscUtils.colorFromRgb(255, 248, 173));
            // Each count sits at a fixed y of 30 under its image's G0(Align.center), so the labels
            // follow the spacing that arrangeHorizontally chose.
            countLabel.l1(imgs[i].G0(Align.center), 30, Align.center);
            countLabel.O1(0.65f);
            countLabel.setShadow(0.5f, -0.5f, MiscUtils.colorFromRgb(0,0,0));
        }

        return group;
    }

    private Group buildNormalFace() {
        Group group = GameUiUtils.createEmptyGroup();

        Actor bg = GameUiUtils.loadImage("uinew/daysign/di1.png");
        group.E1(bg);
        group.r1(bg.E0(), bg.s0());
        r1(group.E0(), group.s0());

        ScalableLabel label = LabelFactory.createLabel("Day "+item.day);
        group.E1(label);
        label.l1(group.E0()/2, group.s0()-25, Align.center);
        label.setFontColor(MiscUtils.colorFromRgb(248, 252, 176));
        label.setShadow(0.5f, -0.5f, MiscUtils.colorFromRgb(0,0,0));
        label.O1(0.5f);

        Image[] imgs = new Image[item.parseRewards().size];
        for (int i = 0; i<imgs.length; i++) {
            imgs[i] = item.parseRewards().get(i).createImage();
            GameUiUtils.scaleToHeight(imgs[i], 65);
            group.E1(imgs[i]);
        }
        // The layout matches the today face, so rewards line up between the two faces. Only the
        // background, the caption shadow and the caption's O1 value differ.
        GameUiUtils.arrangeHorizontally( E0()-(20),E0()/2,s0()/2,imgs);

        for(int i=0;i<imgs.length;i++){
            ScalableLabel countLabel = LabelFactory.createLabel("x"+ item.parseRewards().get(i).getCount());
            group.E1(countLabel);
            countLabel.setFontColor(MiscUtils.colorFromRgb(255, 248, 173));
            countLabel.l1(imgs[i].G0(Align.center), 30, Align.center);
            countLabel.O1(0.65f);
            countLabel.setShadow(0.5f, -0.5f, MiscUtils.colorFromRgb(0,0,0));
        }

        return group;
    }

    public int getDay() {
        return item.day;
    }

    /**
     * Passes false to the normal face and true to the today face; showDone below does not reverse
     * this.
     */
    public void showToday() {
        normalFace.v1(false);
        todayFace.v1(true);
    }

    public void showDone() {
        // the big cell has no done state to show
    }
}
