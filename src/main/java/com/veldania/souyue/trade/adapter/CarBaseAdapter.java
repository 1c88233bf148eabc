package com.veldania.souyue.trade.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the car home's list adapter: rows of type T.
 */
public abstract class CarBaseAdapter<T> extends BaseAdapter {

    @Override
    public abstract T getItem(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }
}
