/*
 * A single callback taking a win flag and a wheel-scrolling flag.
 */
package com.veldania.souyue.slotmachine;

public interface ILotteryWin {
	void winLottery(boolean isWinLottery, boolean isWheelScrolling);
}
