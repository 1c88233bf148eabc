/*
 * Maps twelve industry categories to three drawable ids each: a home image, a category image and
 * the category's disabled image. The ids are fixed at construction and have no setters, so every
 * caller sees the same values.
 */
package com.veldania.souyue.ent.model;

import com.veldania.meichuantai6.R;

public enum SquareIcons {
	/**
	 * values() follows this order, so position 0 is ICON_INDUSTRY_CART and position 11 is
	 * ICON_INDUSTRY_HOUSEDECORATE.
	 */
	ICON_INDUSTRY_CART(R.drawable.ent_square_home_aiche,R.drawable.ent_square_cate_aiche,R.drawable.ent_square_cate_aiche_disable),
	ICON_INDUSTRY_FOOD(R.drawable.ent_square_home_canyin,R.drawable.ent_square_cate_canyin,R.drawable.ent_square_cate_canyin_disable),
	ICON_INDUSTRY_SHOPPING(R.drawable.ent_square_home_gouwu,R.drawable.ent_square_cate_gouwu,R.drawable.ent_square_cate_gouwu_disable),
	ICON_INDUSTRY_SPORTS(R.drawable.ent_square_home_jianshen,R.drawable.ent_square_cate_jianshen,R.drawable.ent_square_cate_jianshen_disable),
	ICON_INDUSTRY_WEDDING(R.drawable.ent_square_home_jiehun,R.drawable.ent_square_cate_jiehun,R.drawable.ent_square_cate_jiehun_disable),
	ICON_INDUSTRY_HOTEL(R.drawable.ent_square_home_jiudian,R.drawable.ent_square_cate_jiudian,R.drawable.ent_square_cate_jiudian_disable),
	ICON_INDUSTRY_BEAUTY(R.drawable.ent_square_home_liren,R.drawable.ent_square_cate_liren,R.drawable.ent_square_cate_liren_disable),
	ICON_INDUSTRY_BABY(R.drawable.ent_square_home_qinzi,R.drawable.ent_square_cate_qinzi,R.drawable.ent_square_cate_qinzi_disable),
	ICON_INDUSTRY_LIFE(R.drawable.ent_square_home_shenghuo,R.drawable.ent_square_cate_shenghuo,R.drawable.ent_square_cate_shenghuo_disable),
	ICON_INDUSTRY_RELAXATION(R.drawable.ent_square_home_xiuxian,R.drawable.ent_square_cate_xiuxian,R.drawable.ent_square_cate_xiuxian_disable),
	/**
	 * This is the only constant whose home and category ids are the same drawable, so it looks
	 * identical in both places.
	 */
	ICON_INDUSTRY_HOT(R.drawable.ent_square_cate_remen,R.drawable.ent_square_cate_remen,R.drawable.ent_square_cate_remen_disable),
	ICON_INDUSTRY_HOUSEDECORATE(R.drawable.ent_square_home_jiazhuang,R.drawable.ent_square_cate_jiazhuang,R.drawable.ent_square_cate_jiazhuang_disable);
	private int squareHomeId;
	private int squareCateId;
	private int disableCateId;
	/**
	 * Parameters map by position to the home, category and disabled ids.
	 */
	private SquareIcons(int homeId,int cateId,int disable){
		this.squareHomeId=homeId;
		this.squareCateId=cateId;
		this.disableCateId=disable;
	}
	public int getSquareHomeId() {
		return squareHomeId;
	}
	public int getSquareCateId() {
		return squareCateId;
	}
	public int getDisableCateId() {
		return disableCateId;
	}
}
