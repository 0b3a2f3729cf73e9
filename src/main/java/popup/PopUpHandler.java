package popup;

import c7.Signal;

/**
 * 弹窗器
 */
@FunctionalInterface
public interface PopUpHandler {
	/** 弹窗取消时将触发的信号事件 */
	Signal getOnDispose();
}
