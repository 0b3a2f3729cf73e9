/*
 * Exit popup that shows a full-screen ad image over a black backdrop, with three buttons: more
 * opens the store, yes calls closeApp, and cancel hides the popup. onShow picks the next full ad,
 * stores its key and fits its image into adArea; tapping the image reports a click for that key
 * and shows an interstitial. When no image is available, the popup hides itself and closeApp runs
 * from a queued action.
 */
package com.badlogic.gdx.ad;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.oldad.AdImageLoader;
import com.badlogic.gdx.oldad.AdLoader;
import com.badlogic.gdx.oldad.AdTracker;
import com.badlogic.gdx.oldad.AdType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ImageUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class AdScreen extends PopupLayer {

    Image adArea;
    Image adBanner;
    Image yesButton;
    Image moreButton;
    Image cancelButton;
    /**
     * Key of the ad currently displayed; showFullAd sets it and openAd reads it, so openAd depends
     * on onShow having run.
     */
    String currentAdKey = "";
    String placement = "Home";

    public AdScreen() {
        // 背景遮罩
        Image backImage = GameUiUtils.createFullScreenImage();
        backImage.setColor(Color.BLACK);
        backImage.setSize(getWidth(), getHeight());
        addActor(backImage);

        // Starts as a full-screen image for hit testing; its final size and position are set at
        // the end of the constructor, once the button and exit image sizes are known.
        adArea = GameUiUtils.createFullScreenImage();
        adArea.addListener(new ActorHighlightListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                openAd();
            }
        }));
        addActor(adArea);
        GameUiUtils.centerOn(adArea, this);

        adBanner = ImageUtils.createImage("ad.png");
        addActor(adBanner);
        GameUiUtils.setDisabled(adBanner);

        Image exitImage = ImageUtils.createImage("exit.png");
        addActor(exitImage);
        exitImage.setPosition(getWidth() / 2, getHeight(), Align.top);

        moreButton = ImageUtils.createImage("more-anniu.png");
        addActor(moreButton);
        moreButton.setPosition(getWidth() / 2, 15, Align.bottom);
        moreButton.addListener(new ActorHighlightListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                AdManager.openStore();
            }
        }));

        yesButton = ImageUtils.createImage("yes-anniu.png");
        addActor(yesButton);
        // yes and cancel sit 30 px to the left and right of more, vertically centred on more's
        // midpoint.
        yesButton.setPosition(moreButton.getX() - yesButton.getWidth() - 30, moreButton.getY() + moreButton.getHeight() / 2, Align.left);
        yesButton.addListener(new ActorHighlightListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                closeApp();
            }
        }));

        cancelButton = ImageUtils.createImage("cancel-anniu.png");
        addActor(cancelButton);

        cancelButton.setPosition(moreButton.getX() + moreButton.getWidth() + 30, moreButton.getY() + moreButton.getHeight() / 2, Align.left);
        cancelButton.addListener(new ActorHighlightListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                hide();
            }
        }));

        adArea.setOrigin(Align.bottom);
        // The height leaves room for the buttons and the exit image. For example, with a height of
        // 720, more at y 15 and 80 tall, and an exit image 100 tall, the height is 720 - 20 - 15 -
        // 80 - 100 = 505. With its bottom placed at 105, the top lands at 610, 10 px below the
        // exit image.
        adArea.setSize(getWidth() - 20, getHeight() - 20 - moreButton.getY() - moreButton.getHeight() - exitImage.getHeight());
        // fit keeps the ad's aspect ratio, so the drawn picture can be smaller than adArea.
        adArea.setScaling(Scaling.fit);
        adArea.setPosition(getWidth() / 2, moreButton.getY() + moreButton.getHeight() + 10, Align.bottom);
    }

    private void showFullAd() {
        String nextAd = AdTracker.nextFullAd(true);
        currentAdKey = nextAd;
        TextureRegion region = AdImageLoader.getAdRegion(nextAd, AdType.fullAd);
        if (region != null) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(region);
            adArea.setDrawable(drawable);
            // layout computes imageX and imageY for the fitted picture, so the ad label is pinned
            // to the picture's bottom-left corner rather than to adArea's.
            adArea.layout();

            adBanner.setPosition(adArea.getX() + adArea.getImageX(), adArea.getY() + adArea.getImageY());
            return;
        }
        // Without an image the popup goes invisible, and closeApp is deferred to the next act
        // through an action.
        setVisible(false);
        // 关闭
        addAction(new CallAction() {
            @Override
            public void invoke() {
                closeApp();
            }
        });
    }

    @Override
    protected void onShow() {
        // showFullAd runs first, so currentAdKey is set before the AdManager exit hooks fire.
        showFullAd();
        AdManager.onExitPopupShow();
        AdManager.afterExitPopupShow();
    }

    @Override
    protected void onHide() {
    }

    protected void openAd() {
        // The reported id is the key with its app id appended, tagged as a full ad under
        // placement.
        AdTracker.reportAdClick(currentAdKey + AdLoader.getAppId(currentAdKey), AdType.fullAd, placement);
        AdManager.showInterstitial(currentAdKey);
    }

    public void closeApp() {
        com.badlogic.gdx.Gdx.app.d();
    }

}
