/*
 * Edits one text field of a user's profile and saves it with updateProfile, the nickname here. The
 * title, intent key, starting text, request and the way the value is stored are protected hooks
 * (title, userExtra, current, send, keep) a subclass can override to edit another field on the
 * same screen. On success the signed-in user in SYUserManager is updated and the screen closes
 * with RESULT_OK; on error the save button comes back.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Changes the user's nickname (extra EditNickNameActivity.USER): sent with updateProfile, kept on success.
 */
public class EditNickNameActivity extends FragmentActivity implements IHttpListener {

    private EditText edit;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_edit);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(title());
        // Falls back to the signed-in user when the extra is absent; if that is null too, current
        // shows an empty box.
        user = (User) getIntent().getSerializableExtra(userExtra());
        if (user == null) {
            user = SYUserManager.getInstance().getUser();
        }
        edit = (EditText) findViewById(R.id.simple_edit_text);
        edit.setText(current(user));
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.simple_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edit.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    SouYueToast.makeText(EditNickNameActivity.this, R.string.contentisnull, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled so repeated taps send one request; onHttpError re-enables it and
                // success closes the screen.
                v.setEnabled(false);
                send(new Http(EditNickNameActivity.this), value);
            }
        });
    }

    protected int title() {
        return R.string.edit_nick_title;
    }

    protected String userExtra() {
        return "EditNickNameActivity.USER";
    }

    protected String current(User u) {
        return u == null ? "" : u.name();
    }

    protected void send(Http http, String value) {
        // Needs a non-null user: its token, picture and signature are sent unchanged, with the new
        // text in the nickname slot.
        http.updateProfile(user.token(), user.image(), value, null, user.signature());
    }

    protected void keep(User u, String value) {
        u.name_$eq(value);
    }

    public void updateProfileSuccess(AjaxStatus status) {
        // Updates the manager's current user, not the intent's copy, and reads the box again,
        // trimmed as it was when sent.
        User u = SYUserManager.getInstance().getUser();
        if (u != null) {
            keep(u, edit.getText().toString().trim());
            SYUserManager.getInstance().setUser(u);
        }
        SouYueToast.makeText(this, R.string.edit_succ, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        findViewById(R.id.simple_edit_save).setEnabled(true);
        SouYueToast.makeText(this, R.string.edit_fail, Toast.LENGTH_SHORT).show();
    }
}
