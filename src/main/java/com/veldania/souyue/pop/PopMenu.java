package com.veldania.souyue.pop;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.veldania.meichuantai6.R;

/**
 * The search screen's share menu: a popup grid of share targets; getItem gives a row's target code
 * (1 Weibo, 2 WeChat Moments, 3 WeChat friend, 4 e-mail, 5 SMS, 6 Renren, 7 Tencent Weibo).
 */
public class PopMenu extends PopupWindow {

    private static final int[] CODES = {1, 2, 3, 4, 5, 6, 7};
    private final GridView grid;

    public PopMenu(View anchor) {
        super(View.inflate(anchor.getContext(), R.layout.pop_menu, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        grid = (GridView) getContentView().findViewById(R.id.pop_menu_grid);
        grid.setAdapter(new ArrayAdapter<String>(anchor.getContext(), android.R.layout.simple_list_item_1,
                anchor.getContext().getResources().getStringArray(R.array.pop_menu_targets)));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        grid.setOnItemClickListener(listener);
    }

    public int getItem(int position) {
        return CODES[position];
    }
}
