/*
 * Builds up to three icon ad slots (left, centre, right), each a Group holding a tappable icon
 * image and an ad label, filled in that order from AdTracker's sorted icon positions. For each
 * icon shown it writes a show count into the ad settings, then flushes once. The slots are laid
 * out horizontally or vertically around the centre of this group, whose size is copied from the
 * left slot. The getters return null for empty slots so callers can skip them, and tapping an icon
 * reports a click and shows an interstitial for its key.
 */
package com.badlogic.gdx.ad;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.api.GridPosition;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.oldad.AdImageLoader;
import com.badlogic.gdx.oldad.AdLoader;
import com.badlogic.gdx.oldad.AdTracker;
import com.badlogic.gdx.oldad.AdType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ImageUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class IconAdGroup extends Group {

    public enum Layout {
        Horizontal, Vertical, Custom
    }

    /**
     * These defaults feed the setLayout call at the end of buildIcons; setLayout overwrites both.
     */
    Layout layout = Layout.Horizontal;

    float spacing = 140f;

    Group leftGroup;
    Group centerGroup;
    Group rightGroup;
    /**
     * Tag sent with every click report.
     */
    String placement = "";

    public IconAdGroup(String placement) {
        this.placement = placement;
        buildIcons();
    }

    /**
     * Field initializers run before the constructor body, so prefs is already set when buildIcons
     * runs even though it is declared after the constructor.
     */
    Preferences prefs = AdLoader.getSettings();

    /**
     * index is 1-based: slot n reads positions[n - 1] and maps its column to an iconAds key. A
     * null array, too few entries or any exception (e.g. a column beyond iconAds) yields "".
     */
    private String getIconKey(int index, Array<GridPosition> positions) {
        try {
            if (positions != null && positions.size >= index) {
                GridPosition position = positions.get(index - 1);
                return AdLoader.iconAds[position.column];
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * The centre slot sits at this group's centre, with the left and right slots spacing px to
     * either side. For example, a 100×100 group with spacing 140 puts them at x 50, -90 and 190,
     * all at y 50.
     */
    private void layoutHorizontal() {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        centerGroup.setPosition(centerX, centerY, Align.center);
        leftGroup.setPosition(centerX - spacing, centerY, Align.center);
        rightGroup.setPosition(centerX + spacing, centerY, Align.center);
    }

    private void buildIcons() {
        // Groups are created once; a slot without an icon stays an empty Group, which its getter
        // reports as null.
        if (leftGroup == null)
            leftGroup = new Group();
        if (centerGroup == null)
            centerGroup = new Group();
        if (rightGroup == null)
            rightGroup = new Group();


        Array<GridPosition> iconPositions = AdTracker.getSortedIconAds();
        String leftKey = getIconKey(1, iconPositions);
        TextureRegion leftRegion = AdImageLoader.getAdRegion(leftKey, AdType.iconAd);
        if (leftRegion != null) {
            Actor leftIcon = new Image(leftRegion);
            // The listener captures leftKey, so each icon reports its own key.
            leftIcon.addListener(new ActorHighlightListener(new Callback<Actor>() {
                @Override
                public void call(Actor actor) {
                    onIconClicked(leftKey);
                }
            }));
            // clear drops any earlier icon before the new one is added and the slot is sized to
            // it.
            leftGroup.clear();
            leftGroup.addActor(leftIcon);
            leftGroup.setSize(leftIcon.getWidth(), leftIcon.getHeight());
            Actor banner = ImageUtils.createImage("ad.png");
            GameUiUtils.setDisabled(banner);
            leftGroup.addActor(banner);
            // The label is left at the slot's origin, its bottom-left corner, and sized 25 by
            // 20.625.
            banner.setSize(25f, 20.625f);

            // Records the show count under the icon's key as the position's row plus one, e.g. row
            // 4 writes 5.
            prefs.putInteger(AdLoader.iconAds[iconPositions.get(0).column] + "_showTimes_iconad", iconPositions.get(0).row + 1);
        }


        String centerKey = getIconKey(2, iconPositions);
        TextureRegion centerRegion = AdImageLoader.getAdRegion(centerKey, AdType.iconAd);
        if (centerRegion != null) {
            Actor centerIcon = new Image(centerRegion);
            centerIcon.addListener(new ActorHighlightListener(new Callback<Actor>() {
                @Override
                public void call(Actor actor) {
                    onIconClicked(centerKey);
                }
            }));
            centerGroup.clear();
            centerGroup.addActor(centerIcon);
            centerGroup.setSize(centerIcon.getWidth(), centerIcon.getHeight());
            Actor banner = ImageUtils.createImage("ad.png");
            GameUiUtils.setDisabled(banner);
            centerGroup.addActor(banner);
            banner.setSize(25f, 20.625f);

            prefs.putInteger(AdLoader.iconAds[iconPositions.get(1).column] + "_showTimes_iconad", iconPositions.get(1).row + 1);
        }

        String rightKey = getIconKey(3, iconPositions);
        TextureRegion rightRegion = AdImageLoader.getAdRegion(rightKey, AdType.iconAd);
        if (rightRegion != null) {
            Actor rightIcon = new Image(rightRegion);
            rightIcon.addListener(new ActorHighlightListener(new Callback<Actor>() {
                @Override
                public void call(Actor actor) {
                    onIconClicked(rightKey);
                }
            }));
            rightGroup.clear();
            rightGroup.addActor(rightIcon);
            rightGroup.setSize(rightIcon.getWidth(), rightIcon.getHeight());
            Actor banner = ImageUtils.createImage("ad.png");
            GameUiUtils.setDisabled(banner);
            rightGroup.addActor(banner);
            banner.setSize(25f, 20.625f);

            prefs.putInteger(AdLoader.iconAds[iconPositions.get(2).column] + "_showTimes_iconad", iconPositions.get(2).row + 1);
        }
        // A single flush persists all the writes above.
        prefs.flush();

        addActor(leftGroup);
        addActor(centerGroup);
        addActor(rightGroup);

        // The group size comes from the left slot only; with no left icon it stays 0×0 and both
        // layouts centre on the origin.
        setSize(leftGroup.getWidth(), leftGroup.getHeight());

        setLayout(this.layout, this.spacing);
    }

    private void layoutVertical() {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        centerGroup.setPosition(centerX, centerY, Align.center);
        // The left slot sits spacing px above the centre and the right slot spacing px below it.
        leftGroup.setPosition(centerX, centerY + spacing, Align.center);
        rightGroup.setPosition(centerX, centerY - spacing, Align.center);
    }

    public Group getLeftGroup() {
        // An empty slot returns null so callers can skip adding it.
        if (leftGroup.getChildren().size < 1) return null;
        return leftGroup;
    }

    public Group getCenterGroup() {
        if (centerGroup.getChildren().size < 1) return null;
        return centerGroup;
    }

    public Group getRightGroup() {
        if (rightGroup.getChildren().size < 1) return null;
        return rightGroup;
    }

    /**
     * The reported id is the key with its app id appended, tagged as an icon ad under placement.
     */
    public void onIconClicked(String key) {
        AdTracker.reportAdClick(key + AdLoader.getAppId(key), AdType.iconAd, placement);
        AdManager.showInterstitial(key);
    }

    public void setLayout(Layout layout, float spacing) {
        this.layout = layout;
        this.spacing = spacing;
        switch (layout) {
            case Horizontal:
                layoutHorizontal();
                break;
            case Vertical:
                layoutVertical();
                break;
            // Custom only stores the values and leaves the slots where they are.
            case Custom:
            default:
                break;
        }
    }
}
