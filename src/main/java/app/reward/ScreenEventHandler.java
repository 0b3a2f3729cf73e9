/*
 * Before running a main screen action it fires onBeforeHomeShown, so listeners such as the ad
 * bonus scheduler can queue popups first.
 */
package app.reward;

import core.AppContext;

import event.GameEvents;

import app.core.ActionManager;

import screen.MainScreen;

import game.actors.GameGroup;

public class ScreenEventHandler {
	
	public static void onBeforeShow(GameGroup action) {
		if (action instanceof MainScreen) {
			AppContext.logger.log(GameEvents.class.toString(), "主界面显示前事件触发");
			GameEvents.onBeforeHomeShown.invoke();
		}
		ActionManager.runAction(action);
	}
}
