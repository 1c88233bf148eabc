package com.veldania.souyue.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.PickerMethod;

import java.util.Arrays;

/**
 * The share sheet at the bottom of an article: the share targets in a grid (type "9", "10" or
 * "11": how many of them the page offers); tapping one closes the sheet and hands its position
 * to the screen's loadData.
 */
public class ShareMenuDialog extends Dialog {

    private boolean imageDownloadSucc;

    public ShareMenuDialog(Activity activity, final PickerMethod picker, String type) {
        super(activity);
        setContentView(R.layout.share_menu_dialog);
        String[] all = activity.getResources().getStringArray(R.array.share_menu_targets);
        int count = Math.min(all.length, Integer.parseInt(type));
        GridView grid = (GridView) findViewById(R.id.share_menu_grid);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.copyOf(all, count)));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                picker.loadData(position);
            }
        });
        findViewById(R.id.share_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Whether the page's picture (for the share preview) was fetched. */
    public void setImageDownloadSucc(boolean succ) {
        imageDownloadSucc = succ;
    }

    public void showBottonDialog() {
        showBottonDialog(0);
    }

    /** Shows the sheet at the bottom, above a bar bottomHeight pixels high. */
    public void showBottonDialog(int bottomHeight) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.y = bottomHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        show();
    }
}
