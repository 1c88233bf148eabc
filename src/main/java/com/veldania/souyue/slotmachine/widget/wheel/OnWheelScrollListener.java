package com.veldania.souyue.slotmachine.widget.wheel;

/**
 * 滚轮滚动监听接口
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始时调用
	 * @param wheel WheelView
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成后调用
	 * @param wheel WheelView
	 */
	void onScrollingFinished(WheelView wheel);
}
