/*
 * Holds the decoded game-server reply as public fields and unpacks the nested lucky-award object
 * on demand. getSamelotteryFriends copies msg and zsbNum into this object's own fields and builds
 * a fresh list of same-pattern players on each call. Values missing from an entry come back as 0
 * or an empty string.
 */
package com.veldania.souyue.slotmachine.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The game server's answer (the decoded "info" object of getUserCorns, getLotter, checkAuth). */
public class TigerInfo {

	public int shake_time;
	public int get_notice_time;
	public String invitationCode;
	public String secret_keyt;
	public String score;
	public String m_bets;
	public int is_new_user;
	public String isSent;
	public String sengMsg;
	public String lotteryInfo;
	public String record_id;
	public String winCoins;
	public int lucky_award_type;
	/** {"msg":..., "zsbNum":n, "lists":[SameLotteryFriend...]} */
	public JsonObject lucky_award_arr;
	public int zsbNum;
	public String msg;

	/** Reads the friends who shook the same pattern out of lucky_award_arr (with msg and zsbNum). */
	public List<SameLotteryFriend> getSamelotteryFriends() {
		List<SameLotteryFriend> list = new ArrayList<SameLotteryFriend>();
		// With no award object the result is an empty list, and msg and zsbNum stay unchanged.
		if (lucky_award_arr == null) {
			return list;
		}
		JsonElement m = lucky_award_arr.get("msg");
		if (m != null && !m.isJsonNull()) {
			msg = m.getAsString();
		}
		JsonElement z = lucky_award_arr.get("zsbNum");
		if (z != null && !z.isJsonNull()) {
			zsbNum = z.getAsInt();
		}
		JsonElement l = lucky_award_arr.get("lists");
		if (l != null && l.isJsonArray()) {
			JsonArray arr = l.getAsJsonArray();
			for (int i = 0; i < arr.size(); i++) {
				// Every entry of lists must be a JSON object; Gson throws otherwise.
				JsonObject o = arr.get(i).getAsJsonObject();
				SameLotteryFriend f = new SameLotteryFriend();
				// Absent numeric keys default to 0, but a present key holding JSON null would not
				// be skipped here.
				f.user_id = o.has("user_id") ? o.get("user_id").getAsLong() : 0;
				f.nick_name = str(o, "nick_name");
				f.image_url = str(o, "image_url");
				f.distance = str(o, "distance");
				f.rel_type = o.has("rel_type") ? o.get("rel_type").getAsInt() : 0;
				f.zsbNum = o.has("zsbNum") ? o.get("zsbNum").getAsInt() : 0;
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * A missing or JSON-null key reads as an empty string, so the text fields are never null.
	 */
	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	@Override
	public String toString() {
		// Shows only the spin-related fields, not the whole reply.
		return "TigerInfo[score=" + score + ", secret_keyt=" + secret_keyt + ", lotteryInfo="
				+ lotteryInfo + ", winCoins=" + winCoins + ", record_id=" + record_id + "]";
	}

	/** A player who shook the same pattern; rel_type 0 = me, 1 = friend, else stranger. */
	public static class SameLotteryFriend {
		public long user_id;
		public String nick_name;
		public String image_url;
		public String distance;
		public int rel_type;
		public int zsbNum;
	}
}
