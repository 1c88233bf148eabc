package com.veldania.souyue.adapter;

import android.widget.BaseAdapter;

/**
 *
 * 横向列表适配器
 */
public abstract class HorizonBaseAdapter extends BaseAdapter {

	/**
	 * 获得item的宽高
	 * @return float[],0代表width,1代表height
	 */
	public abstract float[] getItemSize();
}
