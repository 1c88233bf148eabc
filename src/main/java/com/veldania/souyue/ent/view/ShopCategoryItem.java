/*
 * A LinearLayout row that can serve as a checkable list item, showing its checked state by
 * swapping between two background drawables.
 */
package com.veldania.souyue.ent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.veldania.meichuantai6.R;

public class ShopCategoryItem extends LinearLayout implements Checkable {

	private boolean checked = false;
    
	public ShopCategoryItem(Context context) {
		super(context);
	}

	public ShopCategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (this.checked){
			setBackgroundResource(R.drawable.ent_shop_cate_bg_checked);
		}else{
			setBackgroundResource(R.drawable.ent_shop_cate_bg_normal);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		// Flips only the flag; the background changes only through setChecked.
		checked = !checked;
	}
}
