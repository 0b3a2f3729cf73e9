package com.badlogic.gdx.actives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actives.challenge_task.ChallengeTaskLayer;
import com.badlogic.gdx.actives.challenge_task.ChallengeTaskManager;
import com.badlogic.gdx.actives.dress_up.CostumeSlot;
import com.badlogic.gdx.actives.dress_up.PurchaseDialog;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actives.dress_up.SyviNexTurntableLayer;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.common.box.BananaTurntableBox;
import com.badlogic.gdx.actor.ui.gameplay.ReviveDialog;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.actor.ui.menu.AdsGiftPanel;
import com.badlogic.gdx.actor.ui.shop.BananaCard;
import com.badlogic.gdx.actor.ui.task.TaskItem;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.VipTier;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.preference.data.AdsGiftManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.task.TaskEntry;
import com.badlogic.gdx.task.TaskManager;
import com.badlogic.gdx.task.TaskType;
import com.badlogic.gdx.utils.Array;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FeatureRulesTest {
    @BeforeClass
    public static void start() {
        FeatureStage.start();
    }

    @Before
    public void bananas() {
        SaveDataManager.getBananaEntry().set(1000);
    }

    private static int bananaCount() {
        return ItemType.Banana.getCount();
    }

    private static <T extends PopupLayer> T open(T layer) {
        LayerManager.top().addActor(layer);
        layer.show();
        return layer;
    }

    private static void tap(Actor in, String text) {
        com.badlogic.gdx.scenes.scene2d.ui.Label label = FeatureStage.find((com.badlogic.gdx.scenes.scene2d.Group) in,
                com.badlogic.gdx.scenes.scene2d.ui.Label.class, text);
        assertNotNull(text, label);
        FeatureStage.tap(label.getParent());
    }

    @Test
    public void adsGiftCanBeClaimedThenCoolsDown() {
        assertFalse(AdsGiftManager.isCoolingDown());
        AdsGiftPanel panel = new AdsGiftPanel();
        LayerManager.top().addActor(panel);
        ClickableButton claim = FeatureStage.field(panel, "claimButton");
        FeatureStage.tap(claim);
        FeatureStage.act(4);
        assertEquals(1050, bananaCount());
        assertTrue(AdsGiftManager.isCoolingDown());
        assertEquals(2, AdsGiftManager.getCurrentGiftConfig().id);
    }

    @Test
    public void taskReachesItsTargetIsClaimedThenRotates() {
        Array<TaskEntry> tasks = TaskManager.getActiveTasks();
        TaskEntry task = tasks.get(0);
        TaskType type = TaskType.fromId(task.getTypeId());
        type.addProgress(task.getTargetCount());
        TaskManager.updateTasks();
        assertEquals(1, TaskManager.getTaskStatus(task.getId()));

        TaskItem item = new TaskItem(task);
        LayerManager.top().addActor(item);
        FeatureStage.tap(FeatureStage.<ClickableButton>field(item, "claimButton"));
        FeatureStage.act(3);
        tap(FeatureStage.find(LayerManager.top(), com.badlogic.gdx.actor.ui.common.RewardDialog2.class, null), "Claim");
        FeatureStage.act(4);
        assertEquals(2, TaskManager.getTaskStatus(task.getId()));

        // the claimed task rotates once its interval has passed
        TaskManager.markTaskStarted(task.getId());
        com.badlogic.gdx.util.ServerClock.setTimeSource(() -> System.currentTimeMillis() + 25 * 3600000L);
        TaskManager.updateTasks();
        com.badlogic.gdx.util.ServerClock.setTimeSource(new com.badlogic.gdx.start.SystemTimeSource());
        assertFalse(TaskManager.getActiveTasks().contains(task, true));
    }

    @Test
    public void challengePaysAtItsLevelCount() {
        assertTrue(ChallengeTaskManager.isCurrentLevelUnlocked());
        ChallengeTaskLayer layer = open(new ChallengeTaskLayer());
        tap(layer, "claim");
        FeatureStage.act(3);
        tap(FeatureStage.find(LayerManager.top(), RewardDialog.class, null), "Claim");
        FeatureStage.act(4);
        assertEquals(1200, bananaCount());
        // the next milestone (5 levels) is not reached with 4 levels passed
        assertFalse(ChallengeTaskManager.isCurrentLevelUnlocked());
    }

    @Test
    public void costumePartUnlocksForItsPriceOnly() {
        CostumeSlot slot = new CostumeSlot(SyviNexManager.findSkinItem(2, 1), 2);
        SaveDataManager.getBananaEntry().set(499);
        PurchaseDialog poor = open(new PurchaseDialog(slot, () -> { }));
        FeatureStage.tap(FeatureStage.<ClickableButton>field(poor, "confirmButton"));
        FeatureStage.act(1);
        assertFalse(SyviNexManager.isSkinPartUnlocked(2, 1));
        assertEquals(499, bananaCount());

        SaveDataManager.getBananaEntry().set(600);
        PurchaseDialog rich = open(new PurchaseDialog(slot, () -> { }));
        FeatureStage.tap(FeatureStage.<ClickableButton>field(rich, "confirmButton"));
        FeatureStage.act(1);
        assertTrue(SyviNexManager.isSkinPartUnlocked(2, 1));
        assertEquals(100, bananaCount());
    }

    @Test
    public void prizeWheelGivesTheGuaranteedPrizeFirst() {
        assertTrue(SyviNexManager.shouldShowFirstTurntable());
        SyviNexTurntableLayer wheel = open(new SyviNexTurntableLayer());
        tap(wheel, "Free");
        FeatureStage.act(12);
        assertEquals(1500, bananaCount());
        assertFalse(SyviNexManager.shouldShowFirstTurntable());
    }

    @Test
    public void shopPaidBuyGrantsNothingWhileFreeByAdGrants() {
        BananaCard paid = new BananaCard(ShopManager.getItemsOfType(2).get(1), SceneName.SceneNames.shop);
        LayerManager.top().addActor(paid);
        tap(paid, "$0.99");
        FeatureStage.act(4);
        assertEquals(1000, bananaCount());

        BananaCard free = new BananaCard(ShopManager.getItemsOfType(2).get(0), SceneName.SceneNames.shop);
        LayerManager.top().addActor(free);
        FeatureStage.tap(FeatureStage.<Actor>field(free, "freeButton"));
        FeatureStage.act(4);
        assertTrue(bananaCount() >= 1050);
        assertFalse(ShopManager.isPlayAdAvailable());
    }

    @Test
    public void revivingWithBananasTakesTheCost() {
        ReviveDialog.reviveStage = 0;
        int[] revived = {0};
        ReviveDialog dialog = open(new ReviveDialog());
        dialog.onReviveSuccess = () -> revived[0]++;
        tap(dialog, "x600");
        assertEquals(400, bananaCount());
        assertEquals(1, revived[0]);
    }

    @Test
    public void winWheelMultipliesTheCollectedBananas() {
        BananaTurntableBox box = new BananaTurntableBox(new OwnedItem(ItemType.Banana, 100));
        LayerManager.top().addActor(box);
        FeatureStage.act(0.3f);
        box.watchAdToSpin(() -> { }, () -> { });
        int amount = box.getRewardAmount();
        FeatureStage.act(4);
        assertTrue(amount == 200 || amount == 300 || amount == 400);
        assertEquals(1000 + amount, bananaCount());
    }

    @Test
    public void rewardWithDoubleGrantsTwice() {
        GameGlobals.startLevel = 1;
        Array<OwnedItem> rewards = new Array<>();
        rewards.add(new OwnedItem(ItemType.Banana, 70));
        RewardDialog dialog = RewardDialog.showDialogWithMode(TrackingEvent.of("test", "test"), rewards, 0, null, null, VipTier.Ads);
        assertEquals(1070, bananaCount());
        FeatureStage.act(1);
        tap(dialog, "Claimx2");
        FeatureStage.act(4);
        assertEquals(1140, bananaCount());
    }
}
