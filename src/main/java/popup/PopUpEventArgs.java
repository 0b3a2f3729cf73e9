package popup;

import c7.Config;

import lombok.Getter;
import lombok.ToString;

/**
 * 弹窗事件参数
 */
@Getter
@ToString
public class PopUpEventArgs implements Comparable<PopUpEventArgs> {
	private final int id;
	private final String name;
	private final int priority;
	private final Config<PopUpHandler> showPopUp;

	/**
	 * 构造 弹窗事件参数
	 * @param id       id
	 * @param name     弹窗名称
	 * @param priority 优先级
	 * @param showPopUp 显示弹窗方法
	 */
	public PopUpEventArgs(int id, String name, int priority, Config<PopUpHandler> showPopUp) {
		this.id = id;
		this.name = name;
		this.priority = priority;
		this.showPopUp = showPopUp;
	}

	/**
	 * Orders only by priority, ascending; id and name are ignored, so distinct pop-ups can compare
	 * as 0.
	 */
	@Override
	public int compareTo(PopUpEventArgs other) {
		return Integer.compare(this.priority, other.priority);
	}
}
