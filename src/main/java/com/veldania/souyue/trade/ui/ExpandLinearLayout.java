/*
 * Shows every row of a BaseAdapter as a direct child of this LinearLayout, with a divider view
 * between neighbouring rows. When the adapter reports a change, the observer runs the same full
 * rebuild that setAdapter runs, so divider and click settings take effect at the next rebuild.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.veldania.meichuantai6.R;

public class ExpandLinearLayout extends LinearLayout {
	private DataSetObserver observer = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			notifyDataSetChanged();
		};
	};

	private OnClickListener onItemClickListener;
	private BaseAdapter adapter;
	private int divider;
	private int divideHeight;

	public ExpandLinearLayout(Context context) {
		super(context);
	}

	public ExpandLinearLayout(Context context, final AttributeSet attrs) {
		super(context, attrs);
		initWithStyle(context, attrs);
	}

	private void initWithStyle(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ExpandLinearLayout);
		// Reads the first and second styleable attributes; if they are absent, the divider falls
		// back to the default row divider and a height of one pixel.
		divider = ta.getResourceId(0,
				R.drawable.trade_def_row_divider);
		divideHeight = (int) ta.getDimension(
				1, 1);
		ta.recycle();
	}

	public void setAdapter(BaseAdapter dynamicProductsAdapter) {
		// Unregister from the old adapter first so that its later changes no longer rebuild this
		// layout.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = dynamicProductsAdapter;
		notifyDataSetChanged();
		adapter.registerDataSetObserver(observer);
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Each row is built fresh with no recycled view, and dividers go only between rows, so 3
		// items give row, divider, row, divider, row.
		for (int i = 0; i < adapter.getCount(); i++) {
			View root = adapter.getView(i, null, this);
			if (onItemClickListener != null) {
				root.setOnClickListener(onItemClickListener);
			}
			this.addView(root);
			if (i != adapter.getCount()-1) {
				View div = new View(getContext());
				div.setBackgroundResource(divider);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, divideHeight);
				this.addView(div, params);
			} 
		}
	}

	/**
	 * Rows that are already shown keep their old listener until the next rebuild.
	 */
	public void setOnItemClickListener(OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
