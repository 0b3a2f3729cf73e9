/*
 * On every entry to the home screen, queues a priority-1 popup that has no dialog of its own. The
 * popup focuses the level map on the current level, then closes itself after a delay of 0.2 by
 * firing its dispose signal.
 */
package app.reward;

import actions.Actions;

import event.GameEvents;

import app.core.GameApp;

import popup.PopUpAdapter;
import popup.PopUpHandler;

import screen.MainScreen;

import tools.Tasks;

public class WelcomePopupScheduler {

    public static void preload() {
    }

    static {
    	GameEvents.onHomeEntered.add(WelcomePopupScheduler::scheduleWelcomePopup);
    }

    // 取消弹窗
    private static void invokeCloseAction(PopUpAdapter popUp) {
        popUp.getOnDispose().invoke();
    }

    // 创建弹窗
    private static PopUpHandler createWelcomePopup() {
    	PopUpAdapter popUp = new PopUpAdapter();
        MainScreen.getInstance().getLevelMap().focusLevel(LevelProgress.getCurrentLevel());
        GameApp.instance.getStage().addAction(
            Actions.delayThen(0.2f, Tasks.run(() -> invokeCloseAction(popUp)))
        );
        return popUp;
    }

    // 添加弹窗队列
    private static void scheduleWelcomePopup() {
        GameEvents.popUps.addPopUp(1, WelcomePopupScheduler::createWelcomePopup);
    }
}
