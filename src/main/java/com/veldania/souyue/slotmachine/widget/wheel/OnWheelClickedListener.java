package com.veldania.souyue.slotmachine.widget.wheel;

public interface OnWheelClickedListener {
    /**
     * 滚轮项目被点击时调用
     * @param wheel 滚轮视图
     * @param itemIndex 被点击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
    
}
