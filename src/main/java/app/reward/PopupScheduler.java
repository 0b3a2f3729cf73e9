/*
 * Queues the daily sign-in dialog at priority 5, both when the game finishes loading and on each
 * entry to the home screen. Each hook adds it only when level 2 is passed, DaySignManager reports
 * a sign-in available and GameFlags.enabled is false. Each hook also skips when a priority-5 popup
 * is already queued, so the second hook adds no duplicate while the first one's popup still waits.
 */
package app.reward;

import app.daysign.DaySignDialog;
import app.daysign.DaySignManager;

import event.GameEvents;

import app.core.GameFlags;

import popup.PopUpEventArgs;
import popup.PopUpHandler;

public class PopupScheduler {

    public static void preload() {
    }

    static {
    	GameEvents.onGameLoaded.add(PopupScheduler::schedulePrimaryPopup);
    	GameEvents.onHomeEntered.add(PopupScheduler::scheduleSecondaryPopup);
    }

    // 是否有签到内容
    public static boolean isPopupEnabled() {
        return isPopupUnlocked() && DaySignManager.isSignAvailable();
    }
    
    // 通关第二关
    public static boolean isPopupUnlocked() {
        return LevelProgress.isPassed(2);
    }
    
    // 是否可以开启签到弹窗
    public static boolean canSchedulePopup() {
        return isPopupEnabled() && !GameFlags.enabled;
    }
    
    // 创造签到弹窗
    private static PopUpHandler createPrimaryPopup() {
    	DaySignDialog ui = new DaySignDialog();
        ui.show();
        return ui;
    }
    
    // 将弹窗添加到待处理序列
    private static void schedulePrimaryPopup() {
        if (!canSchedulePopup()) return;
        for (PopUpEventArgs popUp : GameEvents.popUps.getPopUps()) {
            // A queued priority-5 popup is taken to mean a sign-in dialog is already waiting.
            if (popUp.getPriority() == 5) return;
        }
        GameEvents.popUps.addPopUp(5, PopupScheduler::createPrimaryPopup);
    }
    
    // 创造签到弹窗
    private static PopUpHandler createSecondaryPopup() {
    	// Behaves the same as createPrimaryPopup.
    	DaySignDialog ui = new DaySignDialog();
        ui.show();
        return ui;
    }

    // 将弹窗添加到待处理序列
    private static void scheduleSecondaryPopup() {
        if (!canSchedulePopup()) return;
        for (PopUpEventArgs popUp : GameEvents.popUps.getPopUps()) {
            if (popUp.getPriority() == 5) return;
        }
        GameEvents.popUps.addPopUp(5, PopupScheduler::createSecondaryPopup);
    }
 
}
