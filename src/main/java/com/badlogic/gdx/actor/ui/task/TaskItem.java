/*
 * Renders one task card whose content and buttons depend on a status value that TaskManager
 * reports for the task id. Status 2 shows a deadline countdown, and any other status shows stars,
 * progress and the first reward. The constructor stacks four buttons at fixed spots, and
 * updateButtons gives each one a flag that is true only for its own status. The claim, ad and
 * exchange handlers change the task through TaskManager and then rebuild the content in place.
 * completionCallback lets the owning panel react after an ad refresh or an exchange.
 */
package com.badlogic.gdx.actor.ui.task;

import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.ProgressImage;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.common.RewardDialog2;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.task.TaskEntry;
import com.badlogic.gdx.task.TaskManager;
import com.badlogic.gdx.task.TaskType;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.ServerClock;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Array;

public class TaskItem extends Group {
    private final Group content;
    private final ClickableButton claimButton;
    private final ClickableButton goButton;
    private final ClickableButton refreshButton;
    private final PressableSprite refreshIcon;
    com.badlogic.gdx.apis.VoidCallback completionCallback;
    TaskEntry task;
    /**
     * Cached by buildContent from TaskManager.getTaskStatus; updateButtons and getSortOrder read
     * it, so buildContent must run before either of them.
     */
    private int difficulty;

    public TaskItem(TaskEntry te) {
        super();
        task = te;

        {
            // background
            Actor bg = GameUiUtils.loadImage("xpic/task/rw-di.png");
            E1(bg);
            r1(bg.E0(), bg.s0());
        }

        {
            // content
            content = GameUiUtils.createEmptyGroup();
            E1(content);
            content.r1(E0(), s0());

            // buildContent only fills content, so it can run before the buttons exist, and it sets
            // the difficulty that updateButtons needs at the end of the constructor.
            buildContent();
        }

        {
            // claim
            claimButton = ClickableButton.ButtonFactory.createGreenButton(176, 60, "Claim");
            E1(claimButton);
            claimButton.label.O1(0.55f);
            // Claim, Go and Refresh all use this same position; only the flags from updateButtons
            // tell them apart.
            claimButton.setPosition(E0() / 2, 10, 1);
            Actor redDot = GameUiUtils.createRedDot();
            claimButton.E1(redDot);
            redDot.setPosition(claimButton.E0() - 15, claimButton.s0() - 5, 1);

            claimButton.clickListener = w -> onClaimClicked(w);
        }

        {
            // go
            goButton = ClickableButton.ButtonFactory.createPlainButton(176, 60, "Go");
            E1(goButton);
            goButton.label.O1(0.55f);
            goButton.setPosition(E0() / 2, 10, 1);

            goButton.clickListener = w -> onGoClicked(w);
        }

        {
            // ad
            refreshButton = ClickableButton.ButtonFactory.createWideAdButton(176, 60, "Refresh");
            E1(refreshButton);
            refreshButton.label.O1(0.55f);
            refreshButton.label.S0(6, 0);
            refreshButton.setPosition(E0() / 2, 10, 1);

            refreshButton.clickListener = w -> onRefreshClicked(w);
        }

        {
            // refresh ads
            refreshIcon = new PressableSprite("uinew/task/rw-shuaxin.png");
            E1(refreshIcon);
            refreshIcon.setPosition(E0() - 12, s0() - 12, 1);
            refreshIcon.clickListener = s -> onRefreshIconClicked(s);
        }

        updateButtons();
    }

    /**
     * If a video ad is available, offers the first reward through RewardDialog2. Otherwise it
     * shows RewardDialog with all rewards and a tracking event named from the task id. Both
     * success paths set status 2, mark the task as started and refresh, while the dismiss and
     * cancel handlers do nothing.
     */
    private void tryClaim() {
        if (AdManager.hasVideoAd()) {
            new RewardDialog2(task.getRewards().get(0),
                    () -> onWatchAdRewarded(),
                    () -> onDismissed()).showAndRegister();
        } else {
            RewardDialog.showDialog(
                    TrackingEvent.of("task", "task_" + task.getId()),
                    task.getRewards(),
                    0,
                    () -> onAdDone(),
                    () -> onCancelled()
            );
        }
    }

    private void buildContent() {
        OutlinedLabel titleLbl = UiFactory.createLabel(20);
        content.E1(titleLbl);
        titleLbl.setPosition(E0() / 2 - 50, s0() - 55, 1);
        titleLbl.R1("Difficulty");
        titleLbl.setFontColor(GameUiUtils.rgbColor(255, 250, 163));

        // Read again on every build, so refresh picks up status changes made by the claim
        // handlers.
        difficulty = TaskManager.getTaskStatus(task.getId());
        if (difficulty == 2) {
            // question mark sign
            Image q = GameUiUtils.loadImage("uinew/task/rw-wenhao.png");
            content.E1(q);
            GameUiUtils.centerOnActorWithOffset(q, titleLbl, 100, 0);

            OutlinedLabel tip = UiFactory.createLabel(24);
            content.E1(tip);
            tip.R1("More tasks\ncoming soon");
            tip.setFontColor(MiscUtils.colorFromRgb(255, 243, 157));
            GameUiUtils.centerOnActorWithOffset(tip, content, 0, 40);

            OutlinedLabel countdown = UiFactory.createLabel(24);
            content.E1(countdown);
            countdown.R1("More tasks\ncoming soon");
            countdown.setFontColor(MiscUtils.colorFromRgb(255, 243, 157));
            GameUiUtils.centerOnActorWithOffset(countdown, content, 0, -90);

            // Until the first tick, the label shows the same text as the tip. On each tick, once
            // ServerClock reaches the task deadline the task is rotated and the card is rebuilt;
            // otherwise the label shows formatDuration of the time left (deadline minus now).
            countdown.e0(new IntervalAction(1) {
                @Override
                public void onTick() {
                    long now = ServerClock.now();
                    long until = TaskManager.getTaskDeadline(task.getId());
                    if (now >= until) {
                        reloadTask();
                    } else {
                        countdown.R1(GameUiUtils.formatDuration(until - now));
                    }
                }
            });
        } else {
            // stars
            int count = task.getRewardAmount();
            Image[] stars = new Image[count];
            for (int i = 0; i < count; i++) {
                stars[i] = GameUiUtils.loadImage("uinew/task/rw-wujiaoxing.png");
                stars[i].n1(0.4f);
                content.E1(stars[i]);
            }
            GameUiUtils.arrangeHorizontally((stars[0].E0() * 0.4f + 5) * count,
                    E0() / 2 + 50, s0() - 55, stars);

            // description
            OutlinedLabel desc = UiFactory.createLabel(24);
            content.E1(desc);
            desc.setPosition(E0() / 2, s0() / 2 + 50, 1);
            desc.R1(task.getDescription());
            desc.setFontColor(GameUiUtils.rgbColor(245, 242, 149));

            // progress
            Actor progressBg = GameUiUtils.loadImage("uinew/task/rw-jindutiao-di.png");
            content.E1(progressBg);
            progressBg.setPosition(E0() / 2, s0() / 2 - 50, 1);
            ProgressImage progress = new ProgressImage(
                    GameUiUtils.loadRegion("uinew/task/rw-jindutiao.png"), ProgressImage.Orientation.Horizon
            );
            content.E1(progress);
            GameUiUtils.centerOnActorWithOffset(progress, progressBg, 0, 2);
            // taskType holds the progress count from getProgress, not a type. The bar fraction is
            // progress divided by target, so 3 of 5 gives 0.6. The label caps the shown count at
            // the target, so 7 of 5 reads '5/5'.
            int taskType = TaskType.fromId(TaskManager.getTaskType(task.getId())).getProgress();
            progress.setTargetFraction(1.0f * taskType / task.getTargetCount(), true);

            // progress number
            Label number = UiFactory.createLabel(24);
            content.E1(number);
            number.R1(Math.min(taskType, task.getTargetCount()) + "/" + task.getTargetCount());
            GameUiUtils.centerOnActor(number, progressBg);

            // reward
            Array<OwnedItem> items = task.getRewards();
            Actor bonus = items.get(0).getType().createImageAt(40, 40);
            content.E1(bonus);
            bonus.setPosition(E0() / 2 - 30, 90, 1);
            OutlinedLabel reward = UiFactory.createLabel(24);
            content.E1(reward);
            reward.R1("x" + items.get(0).getCount());
            reward.setFontColor(MiscUtils.colorFromRgb(254, 243, 152));
            reward.M1(8);
            GameUiUtils.centerOnActorWithOffset(reward, bonus, 28, 0);
        }
    }


    /**
     * Setting status 2 makes the refresh rebuild the card as the countdown view with the Refresh
     * ad button.
     */
    private void onWatchAdRewarded() {
        TaskManager.setTaskStatus(task.getId(), 2);
        TaskManager.markTaskStarted(task.getId());
        refresh();
    }

    /**
     * Same steps as onWatchAdRewarded, reached from the RewardDialog path instead.
     */
    private void onAdDone() {
        TaskManager.setTaskStatus(task.getId(), 2);
        TaskManager.markTaskStarted(task.getId());
        refresh();
    }

    private void onClaimClicked(ClickableButton w) {
        tryClaim();
    }

    /**
     * Hides everything on the top layer, then opens LevelStartDialog for
     * ConfigEntries.countUnlocked() + 1; for example, 4 unlocked gives level 5.
     */
    private static void onGoClicked(ClickableButton w) {
        LayerManager.top().hideAll();
        int level = ConfigEntries.countUnlocked() + 1;
        LevelStartDialog dialog = new LevelStartDialog(level);
        LayerManager.top().E1(dialog);
        dialog.show();
    }

    private static void onCancelled() {
    }

    /**
     * Only a rewarded ad rotates the task, but completionCallback is notified in both cases.
     */
    private void onRefreshAdResult(Boolean rewarded) {
        if (rewarded) {
            reloadTask();
        }
        if (completionCallback != null) {
            completionCallback.call();
        }
    }

    private void onRefreshClicked(ClickableButton w) {
        AdManager.showAdIfAvailable("Task", true, b -> onRefreshAdResult(b));
    }

    private static void onDismissed() {
    }

    /**
     * Reached from WatchAdsDialog once its ad is rewarded; it rotates the task and then notifies
     * the owner.
     */
    private void onExchangeDone() {
        reloadTask();

        if (completionCallback != null) {
            completionCallback.call();
        }
    }

    private void onRefreshIconClicked(PressableSprite s) {
        new WatchAdsDialog(() -> onExchangeDone()).showAndRegister();
    }

    /**
     * Asks TaskManager for the id that replaces this one, swaps in that entry and rebuilds; the
     * same TaskItem object stays in the panel.
     */
    private void reloadTask() {
        task = TaskManager.getTaskEntry(TaskManager.rotateTask(task.getId()));
        refresh();
    }

    private void updateButtons() {
        claimButton.v1(difficulty == 1);
        goButton.v1(difficulty == 0);
        refreshIcon.v1(difficulty == 0);
        refreshButton.v1(difficulty == 2);
    }

    /**
     * Order matters: updateButtons must use the difficulty that buildContent has just read again.
     */
    public void refresh() {
        content.h0();
        buildContent();
        updateButtons();
    }

    /**
     * Sort key for TaskPanel: status 1 comes first, then 0, then 2, and any other value sorts last
     * with 10.
     */
    public int getSortOrder() {
        if (difficulty == 1) {
            return 0;
        } else if (difficulty == 0) {
            return 1;
        } else if (difficulty == 2) {
            return 2;
        } else {
            return 10;
        }
    }
}
