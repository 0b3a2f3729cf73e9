package com.badlogic.gdx.actives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actor.ui.common.PropBuyDialog;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.preference.core.DeadlinePreferences;
import com.badlogic.gdx.preference.data.TimeLimitItemPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.BeforeClass;
import org.junit.Test;

public class FeatureJobsTest {
    @BeforeClass
    public static void start() {
        FeatureStage.start();
    }

    private static <T extends PopupLayer> T open(T layer) {
        LayerManager.top().addActor(layer);
        layer.show();
        return layer;
    }

    @Test
    public void levelStartGiftChestGivesTimedPowerUpsAfterTheAd() {
        assertTrue(DeadlinePreferences.isExpired(TimeLimitItemPreferences.shieldTime));
        LevelStartDialog dialog = open(new LevelStartDialog(3));
        FeatureStage.act(1);
        FeatureStage.tap(FeatureStage.<Actor>field(dialog, "giftActor"));
        FeatureStage.act(3);
        assertFalse(DeadlinePreferences.isExpired(TimeLimitItemPreferences.shieldTime));
        assertFalse(DeadlinePreferences.isExpired(TimeLimitItemPreferences.magnetTime));
        assertFalse(DeadlinePreferences.isExpired(TimeLimitItemPreferences.doubleBananaTime));
    }

    @Test
    public void powerUpsAreBoughtWithBananas() {
        SaveDataManager.getBananaEntry().set(3000);
        int shields = ItemType.Shield.getCount();
        PropBuyDialog dialog = open(new PropBuyDialog(ItemType.Shield));
        FeatureStage.act(1);
        FeatureStage.tap(FeatureStage.find(dialog, Label.class, "x2400").getParent());
        assertEquals(600, ItemType.Banana.getCount());
        assertEquals(shields + 3, ItemType.Shield.getCount());
    }

    @Test
    public void lifeChestFillsTheMissingLivesAfterTheAd() {
        SaveDataManager.getLifeEntry().set(2);
        open(new com.badlogic.gdx.actor.ui.common.ChestLayer());
        FeatureStage.act(6);
        assertEquals(5, SaveDataManager.getLifeEntry().value());
    }

    @Test
    public void completeCostumeIsSelectedThenTakenOff() {
        for (int part = 1; part <= 5; part++) {
            com.badlogic.gdx.actives.dress_up.SyviNexManager.markSkinPartUnlocked(3, part);
        }
        com.badlogic.gdx.actives.dress_up.SyviNexPanel panel = open(new com.badlogic.gdx.actives.dress_up.SyviNexPanel());
        FeatureStage.act(1);
        com.badlogic.gdx.utils.Array<com.badlogic.gdx.actives.dress_up.CostumeItemPanel> rows = FeatureStage.field(panel, "itemPanels");
        com.badlogic.gdx.actives.dress_up.CostumeItemPanel row = rows.get(1);
        FeatureStage.tap(FeatureStage.find(row, Label.class, "Select").getParent());
        assertEquals(3, com.badlogic.gdx.preference.data.PlayerPreferences.getSkinId());
        FeatureStage.tap(FeatureStage.find(row, Label.class, "Take Off").getParent());
        assertEquals(1, com.badlogic.gdx.preference.data.PlayerPreferences.getSkinId());
    }
}
