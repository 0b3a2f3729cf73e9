/*
 * Queues popups and shows them in ascending priority value, with a whole priority group at once.
 * addPopUp assigns an id and inserts into the sorted pending list; showNext moves the
 * lowest-priority pending group into showingPopUps unless a shown popup has a lower value. When a
 * shown handler's dispose signal fires, onPopUpEnd removes it and calls showNext again, so the
 * queue advances through that signal.
 */
package popup;

import c7.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.AppContext;

/**
 * 弹窗管理器
 */
public class PopUpManager {
	/** 待显示的弹窗事件参数 */
	private final List<PopUpEventArgs> popUps = new ArrayList<>();
	/** 正在显示的弹窗 */
	private final List<PopUpEventArgs> showingPopUps = new ArrayList<>();
	/**
	 * Kept above every id accepted so far, so generated ids never collide with pending ones.
	 */
	private int nextId = 0;

	private void insertPopUp(int id, String name, int priority, Config<PopUpHandler> showPopUp) {
		// Duplicate ids are checked only against pending popups, not those already showing.
		if (id < 0) {
			AppContext.logger.error(PopUpManager.class.toString(), "未能添加弹窗, id 必须为非负数");
			return;
		}
		if (showPopUp == null) {
			AppContext.logger.error(PopUpManager.class.toString(), "未能添加弹窗, showPopUp 为 null");
			return;
		}
		PopUpEventArgs popUp = new PopUpEventArgs(id, name, priority, showPopUp);
		for (PopUpEventArgs item: this.popUps) {
			if (item.getId() == id) {
				AppContext.logger.error(PopUpManager.class.toString(), "未能添加弹窗, 重复的 id, " + popUp);
				return;
			}
		}
		AppContext.logger.log(PopUpManager.class.toString(), "添加弹窗, " + popUp);
		this.popUps.add(popUp);
		PopUpEventArgs[] popUps = this.popUps.toArray(new PopUpEventArgs[0]);
		// Arrays.sort on objects is stable, so equal priorities keep insertion order. Example:
		// priorities 5, 1, 5 become 1, then the first 5, then the second 5.
		Arrays.sort(popUps);
		this.popUps.clear();
		this.popUps.addAll(Arrays.asList(popUps));
		if (id >= this.nextId) {
			this.nextId = id + 1;
		}
	}

	/**
	 * 弹窗结束处理
	 * @param popUp 弹窗事件参数
	 */
	private void onPopUpEnd(PopUpEventArgs popUp) {
		// Removal must come before showNext, or this popup would still be counted when showNext
		// checks the showing priorities.
		this.showingPopUps.remove(popUp);
		AppContext.logger.log(PopUpManager.class.toString(), "弹窗结束， " + popUp);
		this.showNext();
	}

	/**
	 * 留意! 弹窗执行完成后, 应当调用 showNext 以显示下一个弹窗, 否则下一个弹窗可能不会被触发
	 * @param priority  弹窗优先级, 优先级越低, 越先被显示
	 * @param showPopUp 显示弹窗方法, 当方法返回值为 null 时, 等同于弹窗加载失败
	 */
	public void addPopUp(int priority, Config<PopUpHandler> showPopUp) {
		insertPopUp(nextId, "", priority, showPopUp);
	}

	/**
	 * @return 尚未显示的弹窗
	 */
	public List<PopUpEventArgs> getPopUps() {
		// Returns a copy, so changes to it do not affect the queue.
		return new ArrayList<>(this.popUps);
	}

	/**
	 * 显示下一个弹窗
	 */
	public void showNext() {
		if (popUps.size() <= 0) {
			return;
		}
		int priority = this.popUps.get(0).getPriority();
		if (showingPopUps.size() > 0) {
			for (PopUpEventArgs item: showingPopUps) {
				// Waits while any shown popup has a strictly lower value; an equal value lets the
				// group show alongside. Example: showing 1, head 2 returns; showing 2, head 2
				// proceeds.
				if (priority > item.getPriority()) {
					return;
				}
			}
		}
		for (int i = 0; i < this.popUps.size(); i++) {
			PopUpEventArgs popUp = this.popUps.get(i);
			if (popUp.getPriority() == priority) {
				// Offsets the removal below so the next pass of the loop reads the element that
				// shifted into position i.
				i--;
				this.showingPopUps.add(popUp);
				this.popUps.remove(popUp);
				Config<PopUpHandler> showPopUp = popUp.getShowPopUp();
				if (showPopUp == null) {
					this.showingPopUps.remove(popUp);
					AppContext.logger.error(PopUpManager.class.toString(), "弹窗结束, 弹窗失败, 弹窗方法为空, " + popUp);
				} else {
					PopUpHandler handler = showPopUp.invoke();
					// A failed popup is dropped without calling showNext, so later popups wait for
					// another trigger.
					if (handler == null) {
						this.showingPopUps.remove(popUp);
						AppContext.logger.error(PopUpManager.class.toString(), "弹窗结束, 弹窗失败, 弹窗方法返回值为空, " + popUp);
					} else {
						AppContext.logger.log(PopUpManager.class.toString(), "弹窗, " + popUp);
						// Hooks the dispose signal so that closing this popup frees its slot and
						// shows the next group.
						handler.getOnDispose().add(() -> this.onPopUpEnd(popUp));
					}
				}
			}
		}
	}
}
