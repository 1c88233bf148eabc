/*
 * Lets the user choose a subscription group. onCreate shows an empty list and asks Http for the
 * user's groups, and subscribeGroupHomepageSuccess fills the list, leaving out read-only groups.
 * Tapping a row broadcasts the com.veldania.souyue.dialog action with that group's id as
 * currentId, sets RESULT_OK and closes the screen.
 */
package com.veldania.souyue.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SubscribeGroup;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the subscription group to move the chosen keywords to: lists the user's groups; a pick is
 * broadcast as "com.veldania.souyue.dialog" with "currentId" (the group's id), then it closes.
 */
public class SubscriptionDialog extends Activity implements IHttpListener {

    /**
     * Kept in step with adapter: row i of the list is groups.get(i), which the click handler
     * relies on.
     */
    private final List<SubscribeGroup> groups = new ArrayList<SubscribeGroup>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.subscription_dialog_title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent picked = new Intent("com.veldania.souyue.dialog");
                // The position indexes groups, not the server list. With groups A (readonly), B
                // and C the rows are B and C, and tapping row 0 sends B's id.
                picked.putExtra("currentId", groups.get(position).getId());
                sendBroadcast(picked);
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(list);
        new Http(this).subscribeGroupHomepage();
    }

    public void subscribeGroupHomepageSuccess(List<SubscribeGroup> list) {
        // Both lists are cleared together, so a later answer replaces the rows rather than adding
        // to them.
        groups.clear();
        adapter.clear();
        for (SubscribeGroup g : list) {
            // Read-only groups are skipped in both lists, which keeps positions aligned.
            if (!"readonly".equals(g.getCategory())) {
                groups.add(g);
                adapter.add(g.getTitle());
            }
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // Only a toast is shown; the list keeps whatever it showed before.
        SouYueToast.makeText(this, R.string.nonetworkerror, Toast.LENGTH_SHORT).show();
    }
}
