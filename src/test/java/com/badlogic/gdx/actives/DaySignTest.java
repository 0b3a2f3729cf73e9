package com.badlogic.gdx.actives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actives.clock_in.DaySignLayer;
import com.badlogic.gdx.actives.clock_in.DaySignManager;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.LayerManager;
import org.junit.BeforeClass;
import org.junit.Test;

public class DaySignTest {
    @BeforeClass
    public static void start() {
        FeatureStage.start();
    }

    private static DaySignLayer open() {
        DaySignLayer layer = new DaySignLayer();
        LayerManager.top().addActor(layer);
        layer.show();
        return layer;
    }

    @Test
    public void signingInGivesTodaysRewardOnceADay() {
        assertTrue(DaySignManager.canSignToday());
        int bananas = ItemType.Banana.getCount();
        DaySignLayer layer = open();
        FeatureStage.tap(FeatureStage.find(layer, ClickableButton.class, "Claim"));
        FeatureStage.act(4);
        assertEquals(bananas + 100, ItemType.Banana.getCount());
        assertFalse(DaySignManager.canSignToday());
        assertEquals(1, DaySignManager.getCurrentDay());

        FeatureStage.tap(FeatureStage.<ClickableButton>field(open(), "claimButton"));
        FeatureStage.act(4);
        assertEquals(bananas + 100, ItemType.Banana.getCount());
        assertEquals(1, DaySignManager.getSignedCount());
    }
}
