/*
 * Draws one task card whose look depends on a status read from TaskManager. A status of 0 means
 * open, 1 means claimable, and 2 means claimed and waiting for a replacement. buildContent reads
 * the status and draws either a progress view or a countdown view, and updateButtons then shows
 * the buttons that match that status. Claiming sets status 2 and starts the task timer. When the
 * countdown reaches the deadline, or the player pays for a refresh with an ad, reloadTask swaps in
 * a replacement task. refresh rebuilds only the content group and the button visibility, and the
 * owner is told of ad-paid swaps through onDone.
 */
package app.task;

import app.ui.RewardDialog;
import app.ui.RewardPanel;
import app.ui.ButtonWidget;

import app.progress.InventoryItem;

import app.config.SourceKey;

import app.util.AdManager;
import app.util.FontLabels;
import app.util.GameUtils;
import app.util.ServerClock;
import app.util.SpriteFactory;

import app.levels.LevelStartDialog;

import app.scene.Actor;
import app.scene.ActorGroup;

import app.events.Callback;

import app.widgets.Sprite;
import app.widgets.TextLabel;

import app.actions.IntervalAction;
import app.collections.ItemArray;
import app.controls.BadgeImage;
import app.controls.ProgressBar;
import app.stats.LevelProgress;
import app.text.FontLabel;

import app.core.ActionManager;

import app.task2.TaskEntry;
import app.task2.TaskManager;
import app.task2.TaskType;

public class TaskItem extends ActorGroup {
    /**
     * Not final because reloadTask replaces it with the config of the new task.
     */
    TaskEntry task;
    /**
     * Set by the owning scene after construction and may be null. It is called only after an
     * ad-paid refresh.
     */
    Callback onDone;

    private final ActorGroup content;
    private final ButtonWidget claimBtn;
    private final ButtonWidget startBtn;
    private final ButtonWidget resetBtn;
    private final BadgeImage resetWithAdBtn;

    /**
     * Cached copy of the TaskManager status, renewed on each buildContent call. A value other than
     * 0, 1 or 2 hides every button.
     */
    private int status;

    public TaskItem(TaskEntry task) {
        this.task = task;

        Actor bg = SpriteFactory.image("xpic/task/rw-di.png");
        this.addActor(bg);
        this.setSize(bg.getWidth(), bg.getHeight());

        this.content = SpriteFactory.group();
        this.addActor(this.content);
        this.content.setSize(this.getWidth(), this.getHeight());

        // Must run before updateButtons, because this call is what sets status.
        this.buildContent();

        // The claim, go and refresh buttons share the same bottom-centre spot, and updateButtons
        // shows at most one of them at a time.
        this.claimBtn = ButtonWidget.Styles.primary(176, 60, "Claim");
        this.addActor(this.claimBtn);
        this.claimBtn.label.setFontScale(0.55f);
        this.claimBtn.setPosition(this.getWidth() / 2, 10, 1);

        Actor btnIcon = SpriteFactory.adIcon();
        this.claimBtn.addActor(btnIcon);
        btnIcon.setPosition(this.claimBtn.getWidth() - 15, this.claimBtn.getHeight() - 5, 1);
        this.claimBtn.onClick = this::onClaimClicked;

        this.startBtn = ButtonWidget.Styles.secondary(176, 60, "Go");
        this.addActor(this.startBtn);
        this.startBtn.label.setFontScale(0.55f);
        this.startBtn.setPosition(this.getWidth() / 2, 10, 1);
        this.startBtn.onClick = TaskItem::onGoClicked;

        this.resetBtn = ButtonWidget.Styles.accent(176, 60, "Refresh");
        this.addActor(this.resetBtn);
        this.resetBtn.label.setFontScale(0.55f);
        this.resetBtn.label.moveBy(6, 0);
        this.resetBtn.setPosition(this.getWidth() / 2, 10, 1);
        this.resetBtn.onClick = this::onRefreshButtonClicked;

        this.resetWithAdBtn = new BadgeImage("uinew/task/rw-shuaxin.png");
        this.addActor(this.resetWithAdBtn);
        this.resetWithAdBtn.setPosition(this.getWidth() - 12, this.getHeight() - 12, 1);
        this.resetWithAdBtn.onClick = this::onRefreshIconClicked;

        this.updateButtons();
    }

    /**
     * The new config has to be stored before refresh, because buildContent reads this.task for the
     * id, rewards and target.
     */
    private void reloadTask() {
        int newTaskId = TaskManager.replaceTask(this.task.getId());
        this.task = TaskManager.getTaskConfig(newTaskId);
        this.refresh();
    }

    private void updateButtons() {
        this.claimBtn.setVisible(this.status == 1);
        this.startBtn.setVisible(this.status == 0);
        this.resetWithAdBtn.setVisible(this.status == 0);
        this.resetBtn.setVisible(this.status == 2);
    }

    /**
     * Draws into content only, so refresh can clear and redraw it while the buttons and background
     * stay in place.
     */
    private void buildContent() {
        int rewardAmount;
        Sprite[] sprites;
        int i;
        Actor lock;

        FontLabel titleTxt = FontLabels.create(20);
        this.content.addActor(titleTxt);
        titleTxt.setPosition(this.getWidth() / 2 - 50, this.getHeight() - 55, 1);
        titleTxt.setText("Difficulty");
        titleTxt.setColor(SpriteFactory.color(255, 250, 163));

        this.status = TaskManager.getTaskStatus(this.task.getId());


        // A claimed task shows a question mark and a message, and the second label is reused as a
        // live countdown to the replacement task.
        if (this.status == 2) {
            lock = SpriteFactory.image("uinew/task/rw-wenhao.png");
            this.content.addActor(lock);
            SpriteFactory.alignTo(lock, titleTxt, 100, 0);

            FontLabel fMoreTask1 = FontLabels.create(24);
            this.content.addActor(fMoreTask1);
            fMoreTask1.setText("More tasks\ncoming soon");
            fMoreTask1.setColor(GameUtils.rgb(255, 243, 157));
            SpriteFactory.alignTo(fMoreTask1, this.content, 0, 40);

            FontLabel fMoreTask2 = FontLabels.create(24);
            this.content.addActor(fMoreTask2);
            fMoreTask2.setText("More tasks\ncoming soon");
            fMoreTask2.setColor(GameUtils.rgb(255, 243, 157));
            SpriteFactory.alignTo(fMoreTask2, this.content, 0, -90);
            // On each tick it compares server time with this task's deadline. For example,
            // deadline 1000 and now 940 shows the formatted 60. Once the deadline is reached, the
            // card loads a new task and returns, so the label is not written again.
            fMoreTask2.addAction(new IntervalAction(1) {
                @Override
                public void tick() {
                    long currentTs = ServerClock.now();
                    long deadline = TaskManager.getTaskDeadline(TaskItem.this.task.getId());

                    if (currentTs >= deadline) {
                        // restart a new task
                        TaskItem.this.reloadTask();
                        return;
                    }

                    long diff = deadline - currentTs;
                    fMoreTask2.setText(SpriteFactory.formatTime(diff));
                }
            });
        } else {


            // The reward amount sets how many stars are drawn. Each star is a scaled copy of the
            // same image.
            rewardAmount = this.task.getRewardAmount();
            sprites = new Sprite[rewardAmount];
            for (i = 0; i < rewardAmount; i++) {
                sprites[i] = SpriteFactory.image("uinew/task/rw-wujiaoxing.png");
                sprites[i].setScale(0.4f);
                this.content.addActor(sprites[i]);
            }

            // The row width is the scaled star width plus a 5-unit gap, times the count. For
            // example, a 100-wide image gives 45 per star, so 3 stars span 135, centred 50 right
            // of the card's middle.
            SpriteFactory.layoutRow((sprites[0].getWidth() * 0.4f + 5f) * (float) rewardAmount, this.getWidth() / 2 + 50, this.getHeight() - 55, sprites);


            FontLabel progText = FontLabels.create(24);
            this.content.addActor(progText);
            progText.setPosition(this.getWidth() / 2, this.getHeight() / 2 + 50, 1);
            progText.setText(this.task.getDescription());
            progText.setColor(SpriteFactory.color(245, 242, 149));

            Actor bar = SpriteFactory.image("uinew/task/rw-jindutiao-di.png");
            this.content.addActor(bar);
            bar.setPosition(this.getWidth() / 2, this.getHeight() / 2 - 50, 1);

            ProgressBar fProg = new ProgressBar(
                    SpriteFactory.region("uinew/task/rw-jindutiao.png"),
                    ProgressBar.Orientation.Horizon
            );
            this.content.addActor(fProg);
            SpriteFactory.alignTo(fProg, bar, 0, 2);

            // Progress comes from the task's type rather than from this task entry, so cards that
            // share a type show the same count.
            int start = TaskType.fromValue(TaskManager.getTaskTypeOf(this.task.getId())).getProgress();
            int target = this.task.getTargetCount();
            fProg.setProgress((float) start * 1.0f / (float) target, true);


            TextLabel fProgTxt = FontLabels.create(24);
            this.content.addActor(fProgTxt);
            // The text caps the count at the target, so progress 7 against target 5 reads "5/5".
            // The bar ratio above is not capped and would be 1.4 in that case.
            fProgTxt.setText(Math.min(start, target) + "/" + target);
            SpriteFactory.centerOn(fProgTxt, bar);


            // Only the first reward's icon and count are shown, although startClaim may grant the
            // whole list.
            ItemArray<InventoryItem> rewards = this.task.getRewards();

            Actor sRewardIcon = rewards.get(0).getDefinition().createIcon(40, 40);
            this.content.addActor(sRewardIcon);
            sRewardIcon.setPosition(this.getWidth() / 2 - 30, 90, 1);

            FontLabel fAmountTxt = FontLabels.create(24);
            this.content.addActor(fAmountTxt);
            fAmountTxt.setText("x" + rewards.get(0).getCount());
            fAmountTxt.setColor(GameUtils.rgb(254, 243, 152));
            fAmountTxt.setAlignment(8);
            SpriteFactory.alignTo(fAmountTxt, sRewardIcon, 28, 0);
        }
    }

    private static void onAdsCancelled() {

    }

    /**
     * Has the same effect as onClaimed: mark the task claimed, start the timer that sets its
     * deadline, and redraw into the countdown view with the refresh button.
     */
    private void onAdClaimed() {
        TaskManager.setTaskStatus(this.task.getId(), 2);
        TaskManager.startTaskTimer(this.task.getId());
        this.refresh();
    }

    private static void onCancelled() {

    }

    private void onClaimed() {
        TaskManager.setTaskStatus(this.task.getId(), 2);
        TaskManager.startTaskTimer(this.task.getId());
        this.refresh();
    }

    /**
     * When an ad is available, RewardPanel handles only the first reward. Otherwise RewardDialog
     * grants the full reward list, tagged with a source key of "task" and "task_" plus the id.
     */
    private void startClaim() {
        if (AdManager.isAvailable()) {
            new RewardPanel(this.task.getRewards().get(0), this::onAdClaimed, TaskItem::onAdsCancelled).show();
        } else {
            RewardDialog.create(
                    SourceKey.of("task", "task_" + this.task.getId()),
                    this.task.getRewards(),
                    0f, this::onClaimed,
                    TaskItem::onCancelled
            );
        }
    }

    private void onClaimClicked(ButtonWidget btn) {
        this.startClaim();
    }

    /**
     * Static because it touches no card state. It deactivates the current action and opens the
     * start dialog for the level after the current one.
     */
    private static void onGoClicked(ButtonWidget btn) {
        ActionManager.getCurrentAction().deactivate();
        LevelStartDialog.open(LevelProgress.getCurrentLevel() + 1);
    }

    /**
     * A watched ad replaces the task, but onDone is called in either case.
     */
    private void onAdResult(Boolean result) {
        if (result) {
            this.reloadTask();
        }

        if (this.onDone != null) {
            this.onDone.call();
        }
    }

    private void onRefreshButtonClicked(ButtonWidget btn) {
        AdManager.showRewarded("Task", true, this::onAdResult);
    }

    /**
     * Reached only through AdPromptDialog, which calls it after a watched ad, so this path always
     * swaps the task and then notifies the owner.
     */
    private void onRefreshDone() {
        this.reloadTask();

        if (this.onDone != null) {
            this.onDone.call();
        }
    }

    private void onRefreshIconClicked(BadgeImage sender) {
        new AdPromptDialog(this::onRefreshDone).show();
    }

    /**
     * Clearing first stops old labels, and the countdown action on them, from piling up under the
     * new content. updateButtons comes last because it uses the status that buildContent just
     * read.
     */
    public void refresh() {
        this.content.clearChildren();
        this.buildContent();
        this.updateButtons();
    }

    // Claimable tasks first, then open ones, then finished ones
    public int getSortOrder() {
        if (this.status == 1) {
            return 0;
        }
        if (this.status == 0) {
            return 1;
        }
        if (this.status == 2) {
            return 2;
        }

        // An unknown status sorts after all known ones.
        return 10;
    }
}
