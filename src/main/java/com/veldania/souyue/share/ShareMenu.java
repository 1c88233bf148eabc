package com.veldania.souyue.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.pop.MyPopupWindow;

/**
 * A news page's share menu: a popup grid of the share targets; each row's item is the target's
 * number (0 digest, 1 Weibo, 2 WeChat friend, 3 Moments, 4 e-mail, 5 SMS, 6 Renren, 7 Tencent
 * Weibo, 8 Souyue users, 9 IM friends, 10 a circle), which the screen's item listener acts on.
 */
public class ShareMenu {

    public final MyPopupWindow popupWindow;
    private final GridView grid;
    private final BaseAdapter adapter;

    public ShareMenu(final Activity activity, boolean withDigest, boolean withIm, String keyword) {
        final String[] names = activity.getResources().getStringArray(R.array.share_menu_targets);
        View view = View.inflate(activity, R.layout.pop_menu, null);
        grid = (GridView) view.findViewById(R.id.pop_menu_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return names.length;
            }

            @Override
            public Object getItem(int position) {
                return Integer.valueOf(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(8, 16, 8, 16);
                tv.setText(names[position]);
                return tv;
            }
        };
        grid.setAdapter(adapter);
        popupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        grid.setOnItemClickListener(listener);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /** Shows the menu at the anchor: above it when up, else below it. */
    public void showDialogAsDropDown(View anchor, boolean up) {
        if (up) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
