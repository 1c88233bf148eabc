/*
 * Holds the categories shown as tabs in a navigation bar and widens part of a tab to fit its title
 * when it is selected. setData and setAll replace the list and may change type, which getView
 * reads to choose the LeftMenuCate field to display. onTabSelectedItem works only on the tab view.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改主页面导航条样式的一个adapter
 * */
public class SlideMenuBarAdapter extends CommonBaseAdapter<LeftMenuCate> implements TabPageIndicator.OnTabSelectedItemListener {

    /**
     * In getView, 0 shows name cut by TradeStringUtil.subStr to 10, 1 shows ClassName, and any
     * other value shows name unchanged.
     */
    private int type = TYPE_SUPPLY;

    public static final int TYPE_SUPPLY = 0;
    public static final int TYPE_INQUIRY = 1;

    /**
     * Has the same value as TYPE_INQUIRY, so contact data also shows ClassName.
     */
    public static final int TYPE_CONATCT = 1;
    private Context context;

    private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();

    public SlideMenuBarAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * An empty infoType puts a 全部 entry first and sets supply mode, and TradeContactFragment sets
     * contact mode. Any other value keeps the current type. list must be non-null for addAll.
     */
    public void setData(List<LeftMenuCate> list, String infoType) {
        this.cates.clear();
        if (TextUtils.isEmpty(infoType)) {
            this.cates.add(new LeftMenuCate("", "全部", 0, "", 1));
            this.type = TYPE_SUPPLY;
        } else if (infoType.equals("TradeContactFragment")) {
            this.type = TYPE_CONATCT;
        }
        cates.addAll(list);
    }

    public void setAll() {
        this.cates.clear();
        this.cates.add(new LeftMenuCate("", "全部", 0, "", 1));
        this.type = TYPE_SUPPLY;
    }

    public List<LeftMenuCate> getData() {
        return cates;
    }

    @Override
    public int getCount() {
        return cates.size();
    }

    @Override
    public LeftMenuCate getItem(int position) {
        return cates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trade_home_top_bar_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.navi_title);
            holder.view_separate = convertView.findViewById(R.id.view_separate);
            convertView.setTag(holder);
        }
        // Both paths read the holder back from the tag, including a row that was just inflated.
        holder = (ViewHolder) convertView.getTag();
        if (type == TYPE_SUPPLY) {
            holder.tv_title.setText(TradeStringUtil.subStr(cates.get(position).name,10));
        } else if (type == TYPE_INQUIRY) {
            holder.tv_title.setText(cates.get(position).ClassName);
        } else {
            holder.tv_title.setText(cates.get(position).name);
        }
        return convertView;
    }
    
    private class ViewHolder {
        TextView tv_title;
        View view_separate;
    }

	@Override
	public void onTabSelectedItem(View itemView, int position) {
		try {
			TextView titleTextView = (TextView)((FrameLayout)itemView).getChildAt(0);
            View linearView = ((FrameLayout)itemView).getChildAt(1);
            FrameLayout.LayoutParams linearViewLp = (FrameLayout.LayoutParams)linearView.getLayoutParams();
			// 测量出文本的宽
			Rect rect = new Rect();			
			if(titleTextView != null && linearView != null){
		        Paint tp = titleTextView.getPaint();  
		        String text = titleTextView.getText().toString();
		        tp.getTextBounds(text, 0, text.length(), rect);
		        int textW = rect.width();
		        if(textW>0){
		        	linearViewLp.width =  textW + 40;
		        	linearView.setLayoutParams(linearViewLp);
		        }
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		
	}
	 
}
