package com.veldania.souyue.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs made from an adapter's views, in a horizontal scroll; one tab is the current one
 * (selected). Tapping a tab makes it current; subclasses say who hears of it.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /** Told when a tab becomes the current one (e.g. to resize its underline). */
    public interface OnTabSelectedItemListener {
        void onTabSelectedItem(View itemView, int position);
    }

    protected final LinearLayout tabLayout;
    protected BaseAdapter adapter;
    private int currentItem;
    private OnTabSelectedItemListener selectedItemListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    public void setViewAdapter(BaseAdapter adapter, boolean fitWidth) {
        setViewAdapter(adapter);
    }

    public void setOnTabSelectedItemListener(OnTabSelectedItemListener listener) {
        selectedItemListener = listener;
    }

    /** Whether a "more" button is shown at the end of the row (this row has none). */
    public void isShowMoreView(boolean show) {
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, tabLayout);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabLayout.addView(tab);
        }
        if (currentItem >= count) {
            currentItem = 0;
        }
        select(currentItem);
    }

    /** A tap on the tab at position. */
    protected void onTabClick(int position) {
        setCurrentItem(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        select(item);
    }

    private void select(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
        View tab = tabLayout.getChildAt(item);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
            if (selectedItemListener != null) {
                selectedItemListener.onTabSelectedItem(tab, item);
            }
        }
    }
}
