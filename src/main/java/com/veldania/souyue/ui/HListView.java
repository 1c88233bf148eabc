/*
 * Lays out every adapter item as a child of one horizontal LinearLayout inside the scroll view.
 * fill rebuilds that row when an adapter is set and whenever the adapter reports a change. It
 * offers each existing child as the convert view for the same index and removes any extra
 * children. A click on a child goes through performItemClick with its position and the adapter's
 * item id. setSelection scrolls to a child's left edge.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one child per adapter item in a row that scrolls; tapping a child clicks the item.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Both a change and an invalidation just refill, so the row follows the adapter's current
     * count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Unregistering the old adapter first stops its later changes from refilling this row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    @Override
    public void setSelection(int position) {
        // A position with no child gives null, and then nothing scrolls.
        View child = row.getChildAt(position);
        if (child != null) {
            smoothScrollTo(child.getLeft(), 0);
        }
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Child i is offered as the convert view for item i, so an adapter that returns it
            // keeps that view in place.
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            // A different view replaces the old one at index i, or is appended when the row had
            // fewer children.
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
            // The position is copied into a final local so each listener keeps its own index. The
            // item id is read at click time.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
        }
        // Example with 5 children and 3 items: children 4 and then 3 are removed from the end.
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
