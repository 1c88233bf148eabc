package com.veldania.souyue.slotmachine.dao;

import android.graphics.RectF;

/** A scaled place on the screen and the text size that goes with it. */
public class TigerGameRectF extends RectF {
	private float textSize;

	public TigerGameRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
