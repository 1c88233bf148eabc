package com.veldania.souyue.slotmachine.dao;

/** One player's avatar in a group-shake room; state 2 = not shaken yet. */
public class SharkResult {
	public String imgs;
	public int state;
	public int pos;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SharkResult)) {
			return false;
		}
		SharkResult r = (SharkResult) o;
		return state == r.state && pos == r.pos
				&& (imgs == null ? r.imgs == null : imgs.equals(r.imgs));
	}

	@Override
	public int hashCode() {
		return (imgs == null ? 0 : imgs.hashCode()) * 31 + state * 7 + pos;
	}
}
