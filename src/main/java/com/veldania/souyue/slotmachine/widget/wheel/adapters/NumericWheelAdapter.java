/*
 * Turns the range min..max into decimal strings for ArrayWheelAdapter. getValue maps a row back to
 * its number; with min 3, index 2 gives 5.
 */
package com.veldania.souyue.slotmachine.widget.wheel.adapters;

import android.content.Context;

/** Wheel of the numbers min..max. */
public class NumericWheelAdapter extends ArrayWheelAdapter {

	private final int min;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context, numbers(min, max));
		this.min = min;
	}

	public int getValue(int index) {
		return min + index;
	}

	private static String[] numbers(int min, int max) {
		// When max is below min, the wheel is empty.
		String[] s = new String[Math.max(0, max - min + 1)];
		for (int i = 0; i < s.length; i++) {
			s[i] = String.valueOf(min + i);
		}
		return s;
	}
}
