/*
 * Keeps an ordered list of items for an Android list adapter, with methods to replace, append,
 * prepend or delete items; all of them except clearData call notifyDataSetChanged after a change.
 */
package com.veldania.souyue.trade.adapter;

import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * BaseAdapter基类
 * 
 * @param <E>
 */
public abstract class CommonBaseAdapter<E> extends BaseAdapter {

	protected List<E> mDatas = new LinkedList<E>();

	public int getCount() {
		return mDatas.size();
	}

	public boolean getJiOu(int a) {
		return a % 2 == 0;
	}

	/**
	 * Unlike the other mutators, this does not call notifyDataSetChanged, so the list redraws only
	 * on a later notify.
	 */
	public void clearData() {
		mDatas.clear();
	}

	/**
	 * 删除一条数据
	 * 
	 * @param data
	 */
	public void deleteData(E data) {
		if (data != null) {
			// Removes only the first element that equals data.
			mDatas.remove(data);
			notifyDataSetChanged();
		}
	}

	public void setDatas(List<E> datas) {
		// A null or empty list is ignored, so this cannot empty the adapter; clearData does that.
		if (datas != null && datas.size() > 0) {
			mDatas.clear();
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加新数据到末尾
	 * 
	 * @param datas
	 */
	public void addToEnd(List<E> datas) {
		if (datas != null && datas.size() > 0) {
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加新数据到末尾
	 * 
	 * @param data
	 */
	public void addToEnd(E data) {
		if (data != null) {
			mDatas.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加新数据到第一个位置
	 * 
	 * @param datas
	 */
	public void addToFront(List<E> datas) {
		if (datas != null && datas.size() > 0) {
			mDatas.addAll(0, datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加新数据到第一个位置
	 * 
	 * @param data
	 */
	public void addToFront(E data) {
		if (data != null) {
			mDatas.add(0, data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 通用分页获取item数据 当前数据小于位置的分页请求序号时，默认取随机数处的一个item数据。
	 */
	public E getItem(int position) {
		E o = null;
		try {
			o = mDatas.get(position);
		} catch (Exception e) {

			// An out-of-range position yields a random item instead; on an empty list, nextInt(0)
			// throws IllegalArgumentException.
			o = mDatas.get(new Random().nextInt(getCount()));
		}
		return o;
	}

	public long getItemId(int position) {
		return position;
	}
}
