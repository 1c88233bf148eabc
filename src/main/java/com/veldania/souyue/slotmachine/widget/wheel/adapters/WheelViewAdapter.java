package com.veldania.souyue.slotmachine.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据源适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 获取项目的数量
     * @return 项目数
     */
    public int getItemsCount();
    
    /**
     * 获取要链接到滚轮的view（项目视图）
     * @param index item view index
     * @param convertView 回收视图（可以是null），如果不null，可以使用而不是创新的图
     * @param parent 获取附加的item view parent
     * @return 返回项目的view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获得空的项目 无内容
     * @param convertView 回收视图（可以是null），如果不null，可以使用而不是创新的图
     * @param parent 获取附加item view parent
     * @return 返回项目的view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 登记一个观察数据更改的观察者
     * @param observer  内容注册到观察员
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销数据更改的观察者
     * @param observer 要注销的观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
