package com.badlogic.gdx.actor.ui.menu.top_right;

import com.badlogic.gdx.actor.ui.task.TaskPanel;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.task.TaskManager;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * Top-right icon of the level map that opens the tasks; shown only once tasks are unlocked.
 */
public class TaskIcon extends Group {

    public TaskIcon() {
        Image icon = GameUiUtils.loadImage("uinew/zhu-icon-renwu.png");
        E1(icon);
        r1(icon.E0(), icon.s0());
        v1(TaskManager.isUnlocked());
        g0(new ActorHighlightListener(a -> new TaskPanel().showAndRegister()));
    }
}
