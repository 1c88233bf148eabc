/*
 * Builds one item tile by inflating one of two item layouts into itself. It keeps the image, title
 * and subtitle views so callers can reach them through getters, and setText styles the title in
 * one call.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.StringUtils;

public class SoDuKuView extends LinearLayout {

    private View view;
    private TextView tv;
    private TextView subTv;
    private ImageView iv;

    public SoDuKuView(Context context, AttributeSet attrs, boolean isCenter) {
        super(context, attrs);
        // isCenter chooses the layout; both layouts need the iv_items, tv_items and tv_subitems
        // ids that the lookups below use.
        if (isCenter) {
            this.view = LayoutInflater.from(context).inflate(R.layout.trade_soduku_item, this, true);
        } else {
            this.view = LayoutInflater.from(context).inflate(R.layout.trade_soduku_item2, this, true);
        }
        iv = (ImageView) view.findViewById(R.id.iv_items);
        tv = (TextView) view.findViewById(R.id.tv_items);
        subTv = (TextView) view.findViewById(R.id.tv_subitems);
    }

    public SoDuKuView(Context context, boolean isCenter) {
        this(context, null, isCenter);
    }

    public ImageView getImage() {
        return iv;
    }

    public TextView getTv() {
        return tv;
    }

    public TextView getSubTv() {
        return subTv;
    }

    /**
     * 设置文字以及属性
     * 
     * @param title
     *            显示的标题
     * @param color
     *            标题颜色
     * @param textSize
     *            文字大小
     */
    public void setText(String title, String color, Float textSize) {
        tv.setText(title);
        // An empty color falls back to black. Otherwise the string must be one Color.parseColor
        // accepts, such as a hex value, or it throws IllegalArgumentException.
        if (!StringUtils.isEmpty(color)) {
            tv.setTextColor(Color.parseColor(color));
        } else {
            tv.setTextColor(Color.parseColor("#000000"));
        }
        // textSize is unboxed here, so it must not be null. It is read in scaled pixels, so it
        // follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

}
