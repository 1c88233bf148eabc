/*
 * Supplies a wheel widget with one centred TextView per string of a fixed array, plus a blank row
 * in the same style. Every bind goes through textView, which reuses a TextView convertView or
 * builds a new one. It then reapplies the current colour and size, so setter changes show on views
 * bound afterwards. Registered observers are kept in a DataSetObservable.
 */
package com.veldania.souyue.slotmachine.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Wheel of text items. */
public class ArrayWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final String[] items;
	private final DataSetObservable observers = new DataSetObservable();
	private int textColor = 0xff3c1500;
	private float textSize = 24;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The index must lie in 0..getItemsCount()-1, or the array lookup throws.
		TextView tv = textView(convertView);
		tv.setText(items[index]);
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = textView(convertView);
		tv.setText("");
		return tv;
	}

	private TextView textView(View convertView) {
		// A convertView of any other type is dropped and a fresh TextView is built from the stored
		// context.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
