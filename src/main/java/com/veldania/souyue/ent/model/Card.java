/*
 * Holds one card record and maps a numeric category id to display resources. The instance fields
 * are plain getter/setter pairs. The static part is a table from category id to Industry, filled
 * once in the static initializer, which getIndustry reads with DEFAULT as the fallback. Industry
 * and CardColor each bundle Android drawable resource ids. CardColorList exposes every CardColor
 * in declaration order, so callers can pick a color by index. A card instance reaches its industry
 * only by passing its cate_id to getIndustry.
 */
package com.veldania.souyue.ent.model;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Card implements DontObfuscateInterface {

	private long mall_id;
	private long card_id;
	private String card_sn;
	private String company_logo;
	/**
	 * Category id of this card; pass it to getIndustry to get the icon and picture drawables for
	 * its industry.
	 */
	private long cate_id;
	private String srp_word;
	private String right_desc;
	private boolean is_new;
	/**
	 * Stored exactly as given; no expiry check or comparison with the current time is made here.
	 */
	private Date expire_time;
	private int card_set;

	public int getCard_set() {
		return card_set;
	}

	public void setCard_set(int card_set) {
		this.card_set = card_set;
	}

	/**
	 * Static lookup from category id to Industry. It is declared above the static block, so this
	 * initializer runs first and the puts below land in a live map.
	 */
	private static Map<Long, Industry> industryMap = new HashMap<Long, Card.Industry>();
	/**
	 * Public and mutable, filled in the static block with every CardColor in declaration order, so
	 * index 0 is RED, 1 is DEFAULT and 5 is PURPLE. Any code that adds to or clears it changes
	 * what every other caller sees.
	 */
	public static List<CardColor> CardColorList = new ArrayList<Card.CardColor>();

	static {
		// Ranges filled here: 1 to 22 and 117 to 123 map to DINING, 25 maps to RECREATION, and 87
		// to 99 map to SPORTS. The other listed ids from 23 to 116 map to DEFAULT. Id 42 has no
		// entry, and neither has any id above 123; getIndustry still resolves those to DEFAULT.
		industryMap.put(1L, Industry.DINING);
		industryMap.put(2L, Industry.DINING);
		industryMap.put(3L, Industry.DINING);
		industryMap.put(4L, Industry.DINING);
		industryMap.put(5L, Industry.DINING);
		industryMap.put(6L, Industry.DINING);
		industryMap.put(7L, Industry.DINING);
		industryMap.put(8L, Industry.DINING);
		industryMap.put(9L, Industry.DINING);
		industryMap.put(10L, Industry.DINING);
		industryMap.put(11L, Industry.DINING);
		industryMap.put(12L, Industry.DINING);
		industryMap.put(13L, Industry.DINING);
		industryMap.put(14L, Industry.DINING);
		industryMap.put(15L, Industry.DINING);
		industryMap.put(16L, Industry.DINING);
		industryMap.put(17L, Industry.DINING);
		industryMap.put(18L, Industry.DINING);
		industryMap.put(19L, Industry.DINING);
		industryMap.put(20L, Industry.DINING);
		industryMap.put(21L, Industry.DINING);
		industryMap.put(22L, Industry.DINING);
		industryMap.put(23L, Industry.DEFAULT);
		industryMap.put(24L, Industry.DEFAULT);
		industryMap.put(25L, Industry.RECREATION);
		industryMap.put(26L, Industry.DEFAULT);
		industryMap.put(27L, Industry.DEFAULT);
		industryMap.put(28L, Industry.DEFAULT);
		industryMap.put(29L, Industry.DEFAULT);
		industryMap.put(30L, Industry.DEFAULT);
		industryMap.put(31L, Industry.DEFAULT);
		industryMap.put(32L, Industry.DEFAULT);
		industryMap.put(33L, Industry.DEFAULT);
		industryMap.put(34L, Industry.DEFAULT);
		industryMap.put(35L, Industry.DEFAULT);
		industryMap.put(36L, Industry.DEFAULT);
		industryMap.put(37L, Industry.DEFAULT);
		industryMap.put(38L, Industry.DEFAULT);
		industryMap.put(39L, Industry.DEFAULT);
		industryMap.put(40L, Industry.DEFAULT);
		industryMap.put(41L, Industry.DEFAULT);
		industryMap.put(43L, Industry.DEFAULT);
		industryMap.put(44L, Industry.DEFAULT);
		industryMap.put(45L, Industry.DEFAULT);
		industryMap.put(46L, Industry.DEFAULT);
		industryMap.put(47L, Industry.DEFAULT);
		industryMap.put(48L, Industry.DEFAULT);
		industryMap.put(49L, Industry.DEFAULT);
		industryMap.put(50L, Industry.DEFAULT);
		industryMap.put(51L, Industry.DEFAULT);
		industryMap.put(52L, Industry.DEFAULT);
		industryMap.put(53L, Industry.DEFAULT);
		industryMap.put(54L, Industry.DEFAULT);
		industryMap.put(55L, Industry.DEFAULT);
		industryMap.put(56L, Industry.DEFAULT);
		industryMap.put(57L, Industry.DEFAULT);
		industryMap.put(58L, Industry.DEFAULT);
		industryMap.put(59L, Industry.DEFAULT);
		industryMap.put(60L, Industry.DEFAULT);
		industryMap.put(61L, Industry.DEFAULT);
		industryMap.put(62L, Industry.DEFAULT);
		industryMap.put(63L, Industry.DEFAULT);
		industryMap.put(64L, Industry.DEFAULT);
		industryMap.put(65L, Industry.DEFAULT);
		industryMap.put(66L, Industry.DEFAULT);
		industryMap.put(67L, Industry.DEFAULT);
		industryMap.put(68L, Industry.DEFAULT);
		industryMap.put(69L, Industry.DEFAULT);
		industryMap.put(70L, Industry.DEFAULT);
		industryMap.put(71L, Industry.DEFAULT);
		industryMap.put(72L, Industry.DEFAULT);
		industryMap.put(73L, Industry.DEFAULT);
		industryMap.put(74L, Industry.DEFAULT);
		industryMap.put(75L, Industry.DEFAULT);
		industryMap.put(76L, Industry.DEFAULT);
		industryMap.put(77L, Industry.DEFAULT);
		industryMap.put(78L, Industry.DEFAULT);
		industryMap.put(79L, Industry.DEFAULT);
		industryMap.put(80L, Industry.DEFAULT);
		industryMap.put(81L, Industry.DEFAULT);
		industryMap.put(82L, Industry.DEFAULT);
		industryMap.put(83L, Industry.DEFAULT);
		industryMap.put(84L, Industry.DEFAULT);
		industryMap.put(85L, Industry.DEFAULT);
		industryMap.put(86L, Industry.DEFAULT);
		industryMap.put(87L, Industry.SPORTS);
		industryMap.put(88L, Industry.SPORTS);
		industryMap.put(89L, Industry.SPORTS);
		industryMap.put(90L, Industry.SPORTS);
		industryMap.put(91L, Industry.SPORTS);
		industryMap.put(92L, Industry.SPORTS);
		industryMap.put(93L, Industry.SPORTS);
		industryMap.put(94L, Industry.SPORTS);
		industryMap.put(95L, Industry.SPORTS);
		industryMap.put(96L, Industry.SPORTS);
		industryMap.put(97L, Industry.SPORTS);
		industryMap.put(98L, Industry.SPORTS);
		industryMap.put(99L, Industry.SPORTS);
		industryMap.put(100L, Industry.DEFAULT);
		industryMap.put(101L, Industry.DEFAULT);
		industryMap.put(102L, Industry.DEFAULT);
		industryMap.put(103L, Industry.DEFAULT);
		industryMap.put(104L, Industry.DEFAULT);
		industryMap.put(105L, Industry.DEFAULT);
		industryMap.put(106L, Industry.DEFAULT);
		industryMap.put(107L, Industry.DEFAULT);
		industryMap.put(108L, Industry.DEFAULT);
		industryMap.put(109L, Industry.DEFAULT);
		industryMap.put(110L, Industry.DEFAULT);
		industryMap.put(111L, Industry.DEFAULT);
		industryMap.put(112L, Industry.DEFAULT);
		industryMap.put(113L, Industry.DEFAULT);
		industryMap.put(114L, Industry.DEFAULT);
		industryMap.put(115L, Industry.DEFAULT);
		industryMap.put(116L, Industry.DEFAULT);
		industryMap.put(117L, Industry.DINING);
		industryMap.put(118L, Industry.DINING);
		industryMap.put(119L, Industry.DINING);
		industryMap.put(120L, Industry.DINING);
		industryMap.put(121L, Industry.DINING);
		industryMap.put(122L, Industry.DINING);
		industryMap.put(123L, Industry.DINING);
		
		
		// Copies the constants from values() one by one, so the list's order matches the enum
		// declaration and does not share the array.
		for (CardColor cc : CardColor.values()) {
			CardColorList.add(cc);
		}
	}

	public long getMall_id() {
		return mall_id;
	}

	public void setMall_id(long mall_id) {
		this.mall_id = mall_id;
	}

	public long getCard_id() {
		return card_id;
	}

	public void setCard_id(long card_id) {
		this.card_id = card_id;
	}

	public String getCard_sn() {
		return card_sn;
	}

	public void setCard_sn(String card_sn) {
		this.card_sn = card_sn;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
	}

	public long getCate_id() {
		return cate_id;
	}

	public void setCate_id(long cate_id) {
		this.cate_id = cate_id;
	}

	public String getSrp_word() {
		return srp_word;
	}

	public void setSrp_word(String srp_word) {
		this.srp_word = srp_word;
	}

	public String getRight_desc() {
		return right_desc;
	}

	public void setRight_desc(String right_desc) {
		this.right_desc = right_desc;
	}

	public boolean isIs_new() {
		return is_new;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}

	public Date getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(Date expire_time) {
		this.expire_time = expire_time;
	}

	/**
	 * A missing key, such as 42 or 200, returns DEFAULT, so the result is never null. Examples: 90
	 * gives SPORTS, 25 gives RECREATION, 5 gives DINING.
	 */
	public static Industry getIndustry(long cate_id) {
		return industryMap.get(cate_id) != null ? industryMap.get(cate_id)
				: Industry.DEFAULT;
	}

	/**
	 * Each constant carries two drawable ids, a small icon and a center picture returned by
	 * getPricture. DEFAULT is also what any unknown category id resolves to.
	 */
	public enum Industry {

		DEFAULT(R.drawable.ent_industry_default,
				R.drawable.ent_card_industry_default_center), SPORTS(
				R.drawable.ent_industry_sports,
				R.drawable.ent_card_industry_sports_center), DINING(
				R.drawable.ent_industry_dining,
				R.drawable.ent_card_industry_dining_center), RECREATION(
				R.drawable.ent_industry_recreation,
				R.drawable.ent_card_industry_recreation_center);

		private int icon;
		private int pricture;

		private Industry(int icon, int picture) {
			this.icon = icon;
			this.pricture = picture;
		}

		public int getIcon() {
			return icon;
		}

		public int getPricture() {
			return pricture;
		}

	};

	/**
	 * Each constant carries four drawable ids for the top, center, bottom and circle parts of a
	 * card. All six constants pass the same yellow center drawable, so only top, bottom and circle
	 * differ by color. The DEFAULT constant uses the orange drawables.
	 */
	public enum CardColor {

		RED(R.drawable.ent_card_red, R.drawable.ent_card_center_yellow,
				R.drawable.ent_card_red_bottom, R.drawable.ent_card_circle_red), DEFAULT(
				R.drawable.ent_card_orange, R.drawable.ent_card_center_yellow,
				R.drawable.ent_card_orange_bottom,
				R.drawable.ent_card_circle_orange), YELLOW(
				R.drawable.ent_card_yellow, R.drawable.ent_card_center_yellow,
				R.drawable.ent_card_yellow_bottom,
				R.drawable.ent_card_circle_yellow), GREEN(
				R.drawable.ent_card_green, R.drawable.ent_card_center_yellow,
				R.drawable.ent_card_green_bottom,
				R.drawable.ent_card_circle_green), BLUE(
				R.drawable.ent_card_blue, R.drawable.ent_card_center_yellow,
				R.drawable.ent_card_blue_bottom,
				R.drawable.ent_card_circle_blue), PURPLE(
				R.drawable.ent_card_purple, R.drawable.ent_card_center_yellow,
				R.drawable.ent_card_purple_bottom,
				R.drawable.ent_card_circle_purple);

		private int top;
		private int center;
		private int bottom;
		private int circle;

		private CardColor(int top, int center, int bottom, int circle) {
			this.top = top;
			this.center = center;
			this.bottom = bottom;
			this.circle = circle;
		}

		public int getTop() {
			return top;
		}

		public int getCenter() {
			return center;
		}

		public int getBottom() {
			return bottom;
		}

		public int getCircle() {
			return circle;
		}
	}

}
