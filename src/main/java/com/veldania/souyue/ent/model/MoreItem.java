/*
 * Describes one entry of the more section: image and background resources, a label and a click
 * handler, all set through the constructor. The static BACKGROUND list supplies twelve
 * corner-style drawable ids to choose a bgResId from.
 */
package com.veldania.souyue.ent.model;

import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多展开条目封装
 */

public class MoreItem implements DontObfuscateInterface{
	
	private View.OnClickListener clickListener ;
	private int  resId ;
	private int bgResId;
	private String text ;
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public int getBgResId() {
		return bgResId;
	}
	public void setBgResId(int bgResId) {
		this.bgResId = bgResId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Filled once when the class loads, in order, so index 0 is corners_1 and index 11 is
	 * corners_12; the list is public and mutable, so a change made anywhere affects every later
	 * reader.
	 */
	public static List<Integer> BACKGROUND = new ArrayList<Integer>() ;
	static{
		BACKGROUND.add(R.drawable.ent_more_layout_corners_1) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_2) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_3) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_4) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_5) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_6) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_7) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_8) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_9) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_10) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_11) ;
		BACKGROUND.add(R.drawable.ent_more_layout_corners_12) ;
	}
	
	/**
	 * Arguments come in the order image id, label, background id, listener, which differs from the
	 * field order; swapping the two int arguments still compiles but shows the wrong drawables.
	 */
	public MoreItem(int resId,String text,int bgrResId,View.OnClickListener listener){
		this.resId=resId;
		this.clickListener=listener;
		this.text=text;
		this.bgResId=bgrResId;
	}
	
	

}
