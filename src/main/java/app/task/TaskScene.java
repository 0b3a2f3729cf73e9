/*
 * Builds the full-screen task list. It asks TaskManager to refresh, creates one TaskItem per
 * current task, sorts the cards by getSortOrder and lays them out in a row under a title and a
 * power-up bar. Each card's onDone makes the scene refresh TaskManager and redraw only the cards
 * whose type is Watch_X_Ads, so a watched ad shows up in their progress. The top-right badge
 * deactivates the scene.
 */
package app.task;

import app.config.BarConfig;

import app.util.FontLabels;
import app.util.SpriteFactory;

import java.util.Arrays;

import game.actors.GameActor;

import app.collections.ItemArray;
import app.controls.BadgeImage;
import app.text.FontLabel;
import app.ui.PowerUpButton;
import app.task2.TaskEntry;
import app.task2.TaskManager;
import app.task2.TaskType;

public class TaskScene extends GameActor {
    TaskItem[] items;

    public TaskScene() {
        this.addShadow();

        PowerUpButton powerUps = new PowerUpButton(false, BarConfig.Kind.STANDARD);
        this.addActor(powerUps);
        powerUps.alignToTopEdge();

        FontLabel title = FontLabels.create(46);
        this.addActor(title);
        title.setColor(SpriteFactory.color(254, 230, 18));
        title.setText("Task");
        title.setPosition(this.getWidth() / 2, this.getHeight() - 55, 1);

        TaskManager.refreshTasks();
        ItemArray<TaskEntry> entries = TaskManager.getCurrentTasks();
        // Three slots, filled in the order TaskManager returns the entries.
        this.items = new TaskItem[3];
        for (int i = 0; i < entries.size; i++) {
            TaskItem item = new TaskItem(entries.get(i));
            item.onDone = () -> {
                this.onTaskFinished();
            };

            this.items[i] = item;
            this.addActor(item);
        }
        // Arrays.sort on objects is stable, so cards with the same sort order keep the manager's
        // order.
        Arrays.sort(this.items, TaskScene::compareByProgress);

        // The cards share a 1000-unit wide row centred on the scene.
        SpriteFactory.layoutRow(1000, this.getWidth() / 2, this.getHeight() / 2, this.items);


        BadgeImage k = new BadgeImage("uinew/guan.png");
        this.addActor(k);
        k.setPosition(this.getWidth() - k.getWidth()/2 - 15, this.getHeight() - k.getHeight()/2 - 15, 1);
        k.onClick = this::onRefreshClicked;
    }

    private void onRefreshClicked(BadgeImage sender) {
        this.deactivate();
    }

    private void onTaskFinished() {
        this.unlockAdTasks();
    }

    /**
     * The scene is refreshed first so that each card's redraw reads the progress counts after the
     * ad.
     */
    private void unlockAdTasks() {
        if (this.items == null) {
            return;
        }

        TaskManager.refreshTasks();

        for (TaskItem item : this.items) {
            TaskType taskType = TaskType.fromValue(TaskManager.getTaskTypeOf(item.task.getId()));
            if (taskType == TaskType.Watch_X_Ads) {
                item.refresh();
            }
        }
    }

    /**
     * Gives -1, 0 or 1 from the two sort orders, so claimable cards come first and finished ones
     * last.
     */
    private static int compareByProgress(TaskItem a, TaskItem b) {
        return (a.getSortOrder() < b.getSortOrder()) ? -1 : ((a.getSortOrder() > b.getSortOrder()) ? 1 : 0);
    }

    @Override
    protected void onEnter() {

    }

    @Override
    protected void onExit() {

    }
}
