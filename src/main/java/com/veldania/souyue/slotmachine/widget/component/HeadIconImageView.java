/*
 * An ImageView that dims to 40% opacity when covered and keeps an image URL that is never null.
 */
package com.veldania.souyue.slotmachine.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A player's avatar; greyed (covered) while the player has not shaken. */
public class HeadIconImageView extends ImageView {

	private String imgUrl = "";

	public HeadIconImageView(Context context) {
		super(context);
	}

	public HeadIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAlaphaCover(boolean cover) {
		setAlpha(cover ? 0.4f : 1f);
	}

	public void setImgUrl(String url) {
		// Null becomes an empty string, so callers can compare getImgUrl without a null check.
		imgUrl = url == null ? "" : url;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
