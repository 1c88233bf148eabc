package com.veldania.souyue.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.veldania.meichuantai6.R;

/**
 * Warns that unbinding the account the user signed in with signs them out; "OK" runs the caller's
 * action, "cancel" closes.
 */
public class AccountConflicDialog extends Dialog {

    public AccountConflicDialog(Context context, int theme, View.OnClickListener ok) {
        super(context, theme);
        setContentView(R.layout.account_conflict_dialog);
        findViewById(R.id.account_conflict_ok).setOnClickListener(ok);
        findViewById(R.id.account_conflict_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
