/*
 * Lets the user write a title and text, then submits them through the SelfCreateTask singleton.
 * The outcome comes back as a local broadcast of SelfCreateTask.ACTION_DONE, and its boolean "ok"
 * extra decides between closing with RESULT_OK and staying with a failure toast. The send button
 * is disabled while a request is pending and enabled again when the broadcast arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy, so broadcasts reach it only
 * while the screen exists.
 */
package com.veldania.souyue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SelfCreateItem;
import com.veldania.souyue.service.SelfCreateTask;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Write a piece of one's own (原创): title and text (extras keyword, srpId, or selfCreateItem: where it goes);
 * "send" hands it to SelfCreateTask and the screen closes when it is stored.
 */
public class SelfCreateActivity extends FragmentActivity implements View.OnClickListener {

    private EditText title;
    private EditText content;
    /**
     * Re-enables send on every answer, success or not, so a failed send can be retried; a missing
     * "ok" extra counts as failure.
     */
    private final BroadcastReceiver done = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.self_create_send).setEnabled(true);
            if (intent.getBooleanExtra("ok", false)) {
                SouYueToast.makeText(SelfCreateActivity.this, R.string.self_create_ok, Toast.LENGTH_SHORT).show();
                SelfCreateActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                SouYueToast.makeText(SelfCreateActivity.this, R.string.self_create_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_create);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.self_create_title);
        findViewById(R.id.goBack).setOnClickListener(this);
        findViewById(R.id.self_create_send).setOnClickListener(this);
        title = (EditText) findViewById(R.id.self_create_edit_title);
        content = (EditText) findViewById(R.id.self_create_edit_content);
        LocalBroadcastManager.getInstance(this).registerReceiver(done, new IntentFilter(SelfCreateTask.ACTION_DONE));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(done);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goBack) {
            finish();
            return;
        }
        // Either field being empty after trimming stops here with a toast, and no request is made.
        String t = title.getText().toString().trim();
        String c = content.getText().toString().trim();
        if (TextUtils.isEmpty(t) || TextUtils.isEmpty(c)) {
            SouYueToast.makeText(this, R.string.contentisnull, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the caller passed a SelfCreateItem, its fields are kept by turning it into a JSON
        // tree and overwriting only title, content and conpic; otherwise the item starts empty and
        // takes keyword and srpId from the extras.
        Object given = getIntent().getSerializableExtra("selfCreateItem");
        JsonObject o = given != null ? new Gson().toJsonTree(given).getAsJsonObject() : new JsonObject();
        o.addProperty("title", t);
        o.addProperty("content", c);
        o.addProperty("conpic", "");
        SelfCreateItem item = new Gson().fromJson(o, SelfCreateItem.class);
        if (given == null) {
            item.keyword_$eq(getIntent().getStringExtra("keyword"));
            item.srpId_$eq(getIntent().getStringExtra("srpId"));
        }
        // Keeps repeated taps from sending the same piece again while one is pending; the done
        // broadcast turns the button back on.
        v.setEnabled(false);
        SelfCreateTask.getInstance().setUid(SYUserManager.getInstance().getUserId());
        SelfCreateTask.getInstance().sendRequest(item);
    }
}
