/*
 * Shows the titles of the messages pushed to the signed-in user, one per row. load shows the
 * progress view and requests page 1 of the history. onSuccess(List) fills the adapter and shows or
 * hides the empty label. onFailure shows the net-error view, and a refresh tap there calls load
 * again.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.PastEvent;
import com.veldania.souyue.module.User;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

/**
 * The push history of the settings: the messages pushed to the signed-in user (ent's
 * sypush.userPushList), newest first as the server gives them.
 */
public class FragmentMsgPushHistoryActivity extends RightSwipeActivity implements ObjectHttpListener<PastEvent> {

    private ArrayAdapter<String> adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgpush_history_account);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.setting_row_push_history);
        empty = (TextView) findViewById(R.id.msgpush_history_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.msgpush_history_list)).setAdapter(adapter);
        // pbHelp is inherited. It must be set before the first load, because load calls
        // showLoading on it.
        pbHelp = new ProgressBarHelper(this, null);
        pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                load();
            }
        });
        load();
    }

    private void load() {
        User user = SYUserManager.getInstance().getUser();
        pbHelp.showLoading();
        // Without a signed-in user the request still goes out, with id 0.
        HttpHelper.getUserPushHistoryList(user == null ? 0 : user.userId(), 1, this);
    }

    /**
     * A single-object reply is ignored; only the list form fills the screen.
     */
    @Override
    public void onSuccess(PastEvent response) {
    }

    @Override
    public void onSuccess(List<PastEvent> response) {
        pbHelp.goneLoading();
        // Clearing first keeps a reload after an error or refresh from appending a second copy of
        // the rows.
        adapter.clear();
        for (PastEvent e : response) adapter.add(e.getTitle());
        // The empty label shows only when the server returns no items.
        empty.setVisibility(response.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Throwable e, String msg) {
        pbHelp.showNetError();
    }
}
