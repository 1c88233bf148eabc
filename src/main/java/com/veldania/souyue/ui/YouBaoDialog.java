package com.veldania.souyue.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;

/**
 * After registering: tells the new user the gift of drinks they got; "OK" closes the register screen.
 */
public class YouBaoDialog extends Dialog {

    public YouBaoDialog(final Activity activity, User user) {
        super(activity);
        setContentView(R.layout.youbao_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.youbao_text)).setText(
                activity.getString(R.string.youbao_gift, user.getGiveDrink()));
        findViewById(R.id.youbao_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    /** Shows the dialog near the top, y pixels down. */
    public void showTopDialog(int y) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.y = y;
        getWindow().setAttributes(lp);
        show();
    }
}
