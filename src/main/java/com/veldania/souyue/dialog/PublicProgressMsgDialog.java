/*
 * Builds a non-cancelable progress dialog showing the wait string; the private constructor leaves
 * Builder.create as the only way to make one.
 */
package com.veldania.souyue.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.veldania.meichuantai6.R;

/**
 * The "please wait" dialog shown while a change is sent.
 */
public class PublicProgressMsgDialog extends ProgressDialog {

    private PublicProgressMsgDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PublicProgressMsgDialog create() {
            PublicProgressMsgDialog d = new PublicProgressMsgDialog(context);
            d.setMessage(context.getString(R.string.wait));
            // The back key cannot dismiss it, so whoever shows it must call dismiss.
            d.setCancelable(false);
            return d;
        }
    }
}
