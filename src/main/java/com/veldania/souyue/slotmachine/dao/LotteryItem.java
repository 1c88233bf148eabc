package com.veldania.souyue.slotmachine.dao;

/** Where one reel stops: the wheel item, or blank (between two pictures) for "-1". */
public class LotteryItem {
	public int currentItem;
	public boolean isBlank;

	public LotteryItem(String num) {
		int n;
		try {
			n = Integer.parseInt(num.trim());
		} catch (Exception e) {
			n = -1;
		}
		isBlank = n < 0;
		currentItem = isBlank ? 0 : n;
	}
}
