package com.veldania.souyue.circle.util;

/** Something changed (a button of the reply dialog was pressed, a picture was picked). */
public interface OnChangeListener {
	void onChangee(Object obj);
}
