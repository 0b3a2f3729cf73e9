/*
 * Popup that asks TaskManager to update its tasks, then shows the active ones as TaskItem cards
 * ordered by getSortOrder across a fixed span of 1000. Each card's completionCallback points back
 * here. After an ad refresh or exchange on any card, the tasks are updated again and every card
 * whose task type is Watch_X_Ads is rebuilt.
 */
package com.badlogic.gdx.actor.ui.task;

import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.task.TaskEntry;
import com.badlogic.gdx.task.TaskManager;
import com.badlogic.gdx.task.TaskType;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

public class TaskPanel extends PopupLayer {
    TaskItem[] tasks;

    public TaskPanel() {
        super();

        createBackdrop();

        {
            CurrencyShopButton btn = new CurrencyShopButton(false, SceneName.SceneNames.task);
            E1(btn);
            btn.positionAtTopLeft();
        }

        {
            OutlinedLabel label = UiFactory.createLabel(46);
            E1(label);
            label.setFontColor(GameUiUtils.rgbColor(254, 230, 18));
            label.R1("Task");
            label.setPosition(E0() / 2, s0() - 55, 1);
        }

        {
            TaskManager.updateTasks();
            Array<TaskEntry> tasks = TaskManager.getActiveTasks();
            // Three slots, filled from index 0 with one card for each active entry.
            this.tasks = new TaskItem[3];
            for (int i = 0; i < tasks.size; i++) {
                TaskEntry te = tasks.get(i);
                TaskItem ti = new TaskItem(te);
                ti.completionCallback = () -> onAdWatched();
                this.tasks[i] = ti;
                E1(ti);
            }
            // Sorted before arranging, so the positions follow the status order from getSortOrder.
            Arrays.sort(this.tasks, (x1, x2) -> compareByDifficulty(x1, x2));
            GameUiUtils.arrangeHorizontally(1000, E0() / 2, s0() / 2, this.tasks);
        }

        {
            PressableSprite closeButton = new PressableSprite("uinew/guan.png");
            E1(closeButton);
            closeButton.setPosition(E0() - closeButton.E0() / 2 - 15,
                    s0() - closeButton.s0() / 2 - 15, 1);
            closeButton.clickListener = s -> onCloseClicked(s);
        }
    }

    /**
     * Returns early while the array is unassigned. Otherwise it updates the tasks and rebuilds
     * only the cards whose current task type is Watch_X_Ads.
     */
    private void refreshWatchAdsTasks() {
        if (tasks == null) {
            return;
        }
        TaskManager.updateTasks();
        for (TaskItem task : tasks) {
            if (TaskType.fromId(TaskManager.getTaskType(task.task.getId())) == TaskType.Watch_X_Ads) {
                task.refresh();
            }
        }
    }

    private void onAdWatched() {
        refreshWatchAdsTasks();
    }

    /**
     * Orders cards by ascending getSortOrder. Arrays.sort on objects is stable, so cards with
     * equal keys keep the order in which they were added.
     */
    private static int compareByDifficulty(TaskItem t1, TaskItem t2) {
        if (t1.getSortOrder() < t2.getSortOrder()) {
            return -1;
        } else if (t1.getSortOrder() > t2.getSortOrder()) {
            return 1;
        } else {
            return 0;
        }
    }

    private void onCloseClicked(PressableSprite s) {
        hide();
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }
}
