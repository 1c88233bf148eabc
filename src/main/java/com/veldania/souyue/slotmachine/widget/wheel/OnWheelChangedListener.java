package com.veldania.souyue.slotmachine.widget.wheel;

/**
 * 滚轮改变监听接口
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮值改变时调用
     * @param wheel 滚轮视图
     * @param oldValue 旧值
     * @param newValue 新值
     */
	void onChanged(WheelView wheel, int oldValue, int newValue , boolean isAutoChange);
}
