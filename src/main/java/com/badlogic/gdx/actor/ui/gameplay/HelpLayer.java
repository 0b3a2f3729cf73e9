/*
 * Shows a four-page help popup whose pages are images loaded from numbered paths, together with
 * close, next and previous arrow buttons and a page-count label. The constructor builds every page
 * and control once and positions them from values read from the first page. The next and previous
 * handlers only change pageIndex and then rely on showPage to wrap it and refresh the display.
 * onShow sends the popup back to the first page each time it opens, and the label gets its first
 * text only then.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Align;

public class HelpLayer extends com.badlogic.gdx.layer.PopupLayer {
    private final Image[] helpPages;
    private final Label pageIndicator;
    private int pageIndex = 0;

    public HelpLayer() {
        createBackdrop();

        // The fixed size of 4 sets both the paths loaded (help1.png through help4.png, from i + 1)
        // and the denominator shown in the indicator.
        helpPages = new Image[4];

        for (int i = 0; i < helpPages.length; i++) {
            helpPages[i] = GameUiUtils.loadImage(ParseUtils.format("xpic/help%d.png", (i + 1)));
            E1(helpPages[i]);
            helpPages[i].v1(false);
            helpPages[i].setPosition(E0() / 2, s0() / 2, Align.center);
        }

        // pageIndex is still 0 here, so only the first page receives true; the loop gave false to
        // all the others.
        helpPages[pageIndex].v1(true);

        // All the buttons and the indicator are placed from this first page's values, so later
        // pages share that layout.
        Actor page = helpPages[pageIndex];

        Actor closeButton = GameUiUtils.loadImage("uinew/guan.png");
        E1(closeButton);
        closeButton.setPosition( page.F0() + page.E0() , page.H0() + page.s0(), Align.center);
        closeButton.g0(new ActorHighlightListener(this::onCloseClicked));

        //uinew/jt-you.png
        Actor nextButton = GameUiUtils.loadImage("uinew/jt-you.png");
        E1(nextButton);
        nextButton.setPosition( page.F0() + page.E0() + 25 , page.H0() + page.s0() / 2, Align.left);
        nextButton.g0(new ActorHighlightListener(this::onNextClicked));
        // The previous button reuses the next-arrow image.
        Actor prevButton = GameUiUtils.loadImage("uinew/jt-you.png");
        E1(prevButton);
        prevButton.i1(Align.center);
        prevButton.p1(-1);
        prevButton.setPosition( page.F0() - 25 , nextButton.H0(), Align.bottomRight);
        prevButton.g0(new ActorHighlightListener(this::onPrevClicked));



        pageIndicator = UiFactory.createPlainLabel();
        E1(pageIndicator);
        pageIndicator.i1(Align.center);
        pageIndicator.M1(Align.center);
        pageIndicator.setPosition( E0() / 2 , page.H0() + page.s0() + 30, Align.bottom);
    }
    private void onCloseClicked(Actor clickedActor) {
        handleBack();
    }
    private void onNextClicked(Actor clickedActor) {
        pageIndex++;
        showPage();
    }
    private void onPrevClicked(Actor clickedActor) {
        pageIndex--;
        showPage();
    }

    /**
     * pageIndex may arrive one step out of range from the click handlers: -1 wraps to 3 and 4
     * wraps to 0. It must be clamped before the array access below.
     */
    private void showPage() {
        if (pageIndex < 0) {
            pageIndex = helpPages.length - 1;
        }
        if (pageIndex > helpPages.length - 1) {
            pageIndex = 0;
        }

        for (Image page : helpPages) {
            page.v1(false);
        }
        helpPages[pageIndex].v1(true);
        // For pageIndex 0 the text is "1/4".
        pageIndicator.R1(ParseUtils.format("%d/%d",pageIndex + 1,helpPages.length));
    }

    @Override
    protected void onShow() {
        // The constructor never sets the indicator text, so this call is what fills it in.
        pageIndex = 0;
        showPage();
    }

    @Override
    protected void onHide() {

    }
}
