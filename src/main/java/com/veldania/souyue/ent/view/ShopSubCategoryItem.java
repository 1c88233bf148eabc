/*
 * A checkable LinearLayout row that shows its checked state through the text color of the child
 * with id cate_item_name rather than its background.
 */
package com.veldania.souyue.ent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

public class ShopSubCategoryItem extends LinearLayout implements Checkable {

	private boolean checked = false;
    
	public ShopSubCategoryItem(Context context) {
		super(context);
	}

	public ShopSubCategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		View text = findViewById(R.id.cate_item_name);
		// The color changes only when that child exists and the row is not clickable; otherwise
		// only the flag is stored. The cast assumes the child is a TextView.
		if (text != null && !isClickable()) {
			if (this.checked) {
				((TextView)text).setTextColor(this.getResources().getColor(R.color.ent_shop_cate_checked));
			}else{
				((TextView)text).setTextColor(getResources().getColor(R.color.ent_shop_cate_txt));
			}
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		checked = !checked;
	}
}
