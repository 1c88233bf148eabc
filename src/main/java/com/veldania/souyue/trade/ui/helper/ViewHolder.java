package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one row of the trade lists (news, products, companies) and the id it opens.
 */
public class ViewHolder {
    public String id;
    public TextView textView1;
    public TextView textView2;
    public ImageView iv_pic;
    public View iv_pic_parent;
    public ImageView half_circle;
    public ImageView divider_top;
    public ImageView divider_bottom;
    public RelativeLayout tv;
}
