/*
 * Checks the side features of the game by building their screens on the running game, tapping them
 * through the stage and reading counts back from the save. The features covered are the ads gift,
 * tasks, the challenge, costume parts and wheels, the shop, revive, reward doubling, sign-in, the
 * level-start gift, power-ups, the life chest and the rate dialog. The game starts once for the
 * class, so save data, static flags and ad services set by one test stay in place for the next.
 * Before each test, fades settle and bananas are set to 1000, so every expected count is 1000 plus
 * what a feature grants or minus what it charges. Most taps are followed by run(), which gives
 * delayed rewards and dialogs game time to finish before anything is asserted.
 */
package com.badlogic.gdx.actives;

import static com.badlogic.gdx.GameRun.field;
import static com.badlogic.gdx.GameRun.find;
import static com.badlogic.gdx.GameRun.open;
import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.Headless;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.gameplay.RateDialog;
import com.badlogic.gdx.actor.ui.gameplay.WinScreen;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.actives.challenge_task.ChallengeTaskLayer;
import com.badlogic.gdx.actives.challenge_task.ChallengeTaskManager;
import com.badlogic.gdx.actives.clock_in.DaySignLayer;
import com.badlogic.gdx.actives.clock_in.DaySignManager;
import com.badlogic.gdx.actives.dress_up.CostumeItemPanel;
import com.badlogic.gdx.actives.dress_up.SyviNexPanel;
import com.badlogic.gdx.actor.ui.common.ChestLayer;
import com.badlogic.gdx.actor.ui.common.PropBuyDialog;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.preference.core.DeadlinePreferences;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.preference.data.TimeLimitItemPreferences;
import com.badlogic.gdx.actives.dress_up.CostumeSlot;
import com.badlogic.gdx.actives.dress_up.PurchaseDialog;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actives.dress_up.SyviNexTurntableLayer;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.api.AdService;
import com.badlogic.gdx.apis.Callback;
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
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.preference.data.AdsGiftManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.start.DesktopAdService;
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
        // The game is brought to the title screen before the save is edited, so the loading layer
        // does not run over the passed levels.
        GameRun.startToTitle();
        // levels 1-4 passed, so the dress-up trial is over and tasks, the ads gift and the challenge show
        for (int level = 1; level <= 4; level++) {
            SaveDataManager.getSaveData().putLevelStars(level, 1);
        }
    }

    @Before
    public void bananas() {
        // Settling first keeps a fade left by the previous test from sitting on top of the layer
        // that this test adds its actors to.
        GameRun.settle();
        // Every banana assertion below is measured from this 1000, except where a test sets its
        // own amount.
        SaveDataManager.getBananaEntry().set(1000);
    }

    private static int bananaCount() {
        return ItemType.Banana.getCount();
    }

    @Test
    public void adsGiftCanBeClaimedThenCoolsDown() {
        assertFalse(AdsGiftManager.isCoolingDown());
        AdsGiftPanel panel = new AdsGiftPanel();
        LayerManager.top().addActor(panel);
        ClickableButton claim = field(panel, "claimButton");
        tap(claim);
        // Four seconds of frames let the claim pay out before the count is read: 1000 + 50 gives
        // the expected 1050.
        run(4);
        assertEquals(1050, bananaCount());
        assertTrue(AdsGiftManager.isCoolingDown());
        // After one claim, the current gift config moves on to id 2.
        assertEquals(2, AdsGiftManager.getCurrentGiftConfig().id);
    }

    @Test
    public void taskReachesItsTargetIsClaimedThenRotates() {
        Array<TaskEntry> tasks = TaskManager.getActiveTasks();
        TaskEntry task = tasks.get(0);
        TaskType type = TaskType.fromId(task.getTypeId());
        // Adding exactly the target count of progress to the first active task is what lets
        // updateTasks mark it as status 1.
        type.addProgress(task.getTargetCount());
        TaskManager.updateTasks();
        assertEquals(1, TaskManager.getTaskStatus(task.getId()));

        TaskItem item = new TaskItem(task);
        LayerManager.top().addActor(item);
        tap(GameRun.<ClickableButton>field(item, "claimButton"));
        run(3);
        // The reward dialog opens on the top layer after the claim, and its "Claim" label is
        // tapped to take the reward; this moves the task to status 2.
        tap(find(LayerManager.top(), com.badlogic.gdx.actor.ui.common.RewardDialog2.class, null), "Claim");
        run(4);
        assertEquals(2, TaskManager.getTaskStatus(task.getId()));

        // the claimed task rotates once its interval has passed
        TaskManager.markTaskStarted(task.getId());
        // The clock is moved 25 × 3,600,000 ms ahead so that updateTasks sees the task's interval
        // as passed, and it is set back before the assertion so later code reads real time.
        com.badlogic.gdx.util.ServerClock.setTimeSource(() -> System.currentTimeMillis() + 25 * 3600000L);
        TaskManager.updateTasks();
        com.badlogic.gdx.util.ServerClock.setTimeSource(new com.badlogic.gdx.start.SystemTimeSource());
        // The second argument makes contains compare by identity, so only this same entry object
        // counts as still active.
        assertFalse(TaskManager.getActiveTasks().contains(task, true));
    }

    @Test
    public void challengePaysAtItsLevelCount() {
        assertTrue(ChallengeTaskManager.isCurrentLevelUnlocked());
        ChallengeTaskLayer layer = open(new ChallengeTaskLayer());
        tap(layer, "claim");
        run(3);
        tap(find(LayerManager.top(), RewardDialog.class, null), "Claim");
        run(4);
        // The challenge reward is the difference: 1200 − 1000 = 200 bananas.
        assertEquals(1200, bananaCount());
        // the next milestone (5 levels) is not reached with 4 levels passed
        assertFalse(ChallengeTaskManager.isCurrentLevelUnlocked());
    }

    @Test
    public void costumePartUnlocksForItsPriceOnly() {
        CostumeSlot slot = new CostumeSlot(SyviNexManager.findSkinItem(2, 1), 2);
        // 499 is one short of the part's price; in the second half, 600 − 500 leaves the 100 that
        // is asserted.
        SaveDataManager.getBananaEntry().set(499);
        PurchaseDialog poor = open(new PurchaseDialog(slot, () -> { }));
        tap(GameRun.<ClickableButton>field(poor, "confirmButton"));
        run(1);
        assertFalse(SyviNexManager.isSkinPartUnlocked(2, 1));
        // A refused purchase must leave both the lock and the banana count unchanged.
        assertEquals(499, bananaCount());

        SaveDataManager.getBananaEntry().set(600);
        PurchaseDialog rich = open(new PurchaseDialog(slot, () -> { }));
        tap(GameRun.<ClickableButton>field(rich, "confirmButton"));
        run(1);
        assertTrue(SyviNexManager.isSkinPartUnlocked(2, 1));
        assertEquals(100, bananaCount());
    }

    @Test
    public void prizeWheelGivesTheGuaranteedPrizeFirst() {
        assertTrue(SyviNexManager.shouldShowFirstTurntable());
        SyviNexTurntableLayer wheel = open(new SyviNexTurntableLayer());
        tap(wheel, "Free");
        // Twelve seconds of frames let the wheel stop; the guaranteed prize shows as 1500 − 1000 =
        // 500 bananas.
        run(12);
        assertEquals(1500, bananaCount());
        assertFalse(SyviNexManager.shouldShowFirstTurntable());
    }

    @Test
    public void shopPaidBuyGrantsNothingWhileFreeByAdGrants() {
        BananaCard paid = new BananaCard(ShopManager.getItemsOfType(2).get(1), SceneName.SceneNames.shop);
        LayerManager.top().addActor(paid);
        // The paid card's price label is tapped, but the count must stay at 1000, because no
        // bananas come from the paid path here.
        tap(paid, "$0.99");
        run(4);
        assertEquals(1000, bananaCount());

        BananaCard free = new BananaCard(ShopManager.getItemsOfType(2).get(0), SceneName.SceneNames.shop);
        LayerManager.top().addActor(free);
        tap(GameRun.<Actor>field(free, "freeButton"));
        run(4);
        // The ad reward is checked only as at least 50, and afterwards the shop's ad offer must be
        // used up.
        assertTrue(bananaCount() >= 1050);
        assertFalse(ShopManager.isPlayAdAvailable());
    }

    @Test
    public void revivingWithBananasTakesTheCost() {
        // reviveStage is static, so it is reset before the dialog is built; at this stage the test
        // expects the "x600" cost.
        ReviveDialog.reviveStage = 0;
        // A one-element array lets the lambda count the revive callbacks.
        int[] revived = {0};
        ReviveDialog dialog = open(new ReviveDialog());
        dialog.onReviveSuccess = () -> revived[0]++;
        tap(dialog, "x600");
        // No extra frames are run, because the cost must be taken during the tap itself: 1000 −
        // 600 = 400.
        assertEquals(400, bananaCount());
        assertEquals(1, revived[0]);
    }

    @Test
    public void winWheelMultipliesTheCollectedBananas() {
        BananaTurntableBox box = new BananaTurntableBox(new OwnedItem(ItemType.Banana, 100));
        LayerManager.top().addActor(box);
        run(0.3f);
        // The amount is read as soon as the spin starts; with 100 collected, 200, 300 and 400 are
        // the ×2, ×3 and ×4 results.
        box.watchAdToSpin(() -> { }, () -> { });
        int amount = box.getRewardAmount();
        run(4);
        assertTrue(amount == 200 || amount == 300 || amount == 400);
        assertEquals(1000 + amount, bananaCount());
    }

    @Test
    public void rewardWithDoubleGrantsTwiceOnlyWhenTheAdIsWatched() {
        GameGlobals.startLevel = 1;
        Array<OwnedItem> rewards = new Array<>();
        rewards.add(new OwnedItem(ItemType.Banana, 70));
        // The dialog grants the 70 bananas when it is shown, before any tap, giving 1070.
        RewardDialog dialog = RewardDialog.showDialogWithMode(TrackingEvent.of("test", "test"), rewards, 0, null, null, VipTier.Ads);
        assertEquals(1070, bananaCount());
        run(1);
        AdService watched = AdManager.getAdService();
        // This ad service answers that no ad is ready, so the first "Claimx2" tap must not double
        // anything.
        AdManager.setAdService(new DesktopAdService() {
            @Override
            public void queryAdReady(String placement, Callback<Boolean> callback) {
                callback.call(false);
            }
        });
        tap(dialog, "Claimx2");
        // The earlier service is put back before the frames run, so the second tap can get a
        // watched ad.
        AdManager.setAdService(watched);
        run(4);
        assertEquals(1070, bananaCount());
        tap(dialog, "Claimx2");
        run(4);
        // Only the watched ad pays the second 70: 1070 + 70 = 1140.
        assertEquals(1140, bananaCount());
    }

    @Test
    public void signingInGivesTodaysRewardOnceADay() {
        assertTrue(DaySignManager.canSignToday());
        // The count is taken here, so only the sign-in reward of 100 is compared.
        int bananas = bananaCount();
        tap(open(new DaySignLayer()), "Claim");
        run(4);
        assertEquals(bananas + 100, bananaCount());
        assertFalse(DaySignManager.canSignToday());
        assertEquals(1, DaySignManager.getCurrentDay());

        // A second layer on the same day has its claim button tapped; the count and the signed
        // count must stay unchanged.
        tap(GameRun.<ClickableButton>field(open(new DaySignLayer()), "claimButton"));
        run(4);
        assertEquals(bananas + 100, bananaCount());
        assertEquals(1, DaySignManager.getSignedCount());
    }

    @Test
    public void levelStartGiftChestGivesTimedPowerUpsAfterTheAd() {
        // The shield timer starts expired, so the later check shows that the gift set it.
        assertTrue(DeadlinePreferences.isExpired(TimeLimitItemPreferences.shieldTime));
        LevelStartDialog dialog = open(new LevelStartDialog(3));
        run(1);
        // The gift actor is tapped; three seconds later the shield, magnet and double-banana
        // timers must all be running.
        tap(GameRun.<Actor>field(dialog, "giftActor"));
        run(3);
        assertFalse(DeadlinePreferences.isExpired(TimeLimitItemPreferences.shieldTime));
        assertFalse(DeadlinePreferences.isExpired(TimeLimitItemPreferences.magnetTime));
        assertFalse(DeadlinePreferences.isExpired(TimeLimitItemPreferences.doubleBananaTime));
    }

    @Test
    public void powerUpsAreBoughtWithBananas() {
        // 3000 covers the "x2400" price and leaves 600, for a pack of 3 shields.
        SaveDataManager.getBananaEntry().set(3000);
        int shields = ItemType.Shield.getCount();
        PropBuyDialog dialog = open(new PropBuyDialog(ItemType.Shield));
        run(1);
        tap(dialog, "x2400");
        assertEquals(600, bananaCount());
        assertEquals(shields + 3, ItemType.Shield.getCount());
    }

    @Test
    public void lifeChestFillsTheMissingLivesAfterTheAd() {
        // With 2 lives, the chest must add 3 lives within six seconds of game time to reach 5.
        SaveDataManager.getLifeEntry().set(2);
        open(new ChestLayer());
        run(6);
        assertEquals(5, SaveDataManager.getLifeEntry().value());
    }

    @Test
    public void completeCostumeIsSelectedThenTakenOff() {
        // All five parts of costume 3 are unlocked, so it counts as complete and can be selected.
        for (int part = 1; part <= 5; part++) {
            SyviNexManager.markSkinPartUnlocked(3, part);
        }
        SyviNexPanel panel = open(new SyviNexPanel());
        run(1);
        // The row at index 1 of the panel is the one that selects skin 3, as the assertion below
        // shows.
        CostumeItemPanel row = GameRun.<Array<CostumeItemPanel>>field(panel, "itemPanels").get(1);
        tap(row, "Select");
        assertEquals(3, PlayerPreferences.getSkinId());
        tap(row, "Take Off");
        // Taking the costume off returns the player to skin 1.
        assertEquals(1, PlayerPreferences.getSkinId());
    }

    @Test
    public void winScreenOpensTheRateDialogWhoseRateKeepsItAndCrossClosesIt() {
        // the sixth win of the run, past level 5, of an unrated game
        ConfigRegistry.currentLevel = 6;
        // With pendingId 4, currentLevel 6 and an unrated save, the WinScreen opens a RateDialog
        // and hides itself.
        GameState.pendingId = 4;
        SaveDataManager.getSaveData().isRated = false;
        WinScreen win = open(new WinScreen());
        RateDialog rate = find(RateDialog.class);
        assertFalse(win.isVisible());

        // the Rate button stands at the foot of the frame, whose title also reads "Rate"
        DialogFrame frame = field(rate, "dialog");
        // The point half the frame's width across and 10 units up is inside the button at the
        // frame's foot, not on the title that also reads "Rate".
        Vector2 button = frame.localToStageCoordinates(new Vector2(frame.getWidth() / 2, 10));
        // The log is cleared so that only messages from this tap are checked.
        Headless.log.clear();
        GameRun.tap(button.x, button.y);
        assertTrue(Headless.log.contains("show banner"));
        // Rating logs "show banner" but keeps the dialog on screen.
        assertTrue(rate.isVisible());

        tap(frame.closeButton);
        // The cross removes the dialog from its parent and shows the win screen again.
        assertNull(rate.getParent());
        assertTrue(win.isVisible());
    }
}
