/*
 * Fetches the user's keyword subscriptions and shows each keyword as a row. A tap on a row opens
 * SRPActivity with that keyword and its srpId. items holds the full records in the same order as
 * the shown rows, so a row's position indexes straight into it. The retry flag decides whether a
 * tap on the net-error view loads again.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.GroupKeywordItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's keyword subscriptions; a row opens the keyword's page. Subclasses may show the same list under
 * another layout and title (MyCommerceStreetActivity).
 */
public class MySubscribeListActivity extends SimpleTextListActivity {

    /**
     * Kept in step with the displayed texts; filled in getSubscibeSuccess and read by the click
     * listener.
     */
    private final List<GroupKeywordItem> items = new ArrayList<GroupKeywordItem>();
    private final boolean retry;

    public MySubscribeListActivity() {
        // The default screen reloads on a tap on the net-error view; MyCommerceStreetActivity
        // passes false.
        this(R.layout.my_subscribe_list, R.id.my_subscribe_list, R.string.manager_grid_sub, true);
    }

    /** The layout holding a list with id listId, the bar title; retry: a tap on the net-error view loads again. */
    protected MySubscribeListActivity(int layout, int listId, int title, boolean retry) {
        super(layout, listId, title);
        this.retry = retry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps into items because both follow the order of the last reply.
                GroupKeywordItem item = items.get(position);
                Intent intent = new Intent(MySubscribeListActivity.this, SRPActivity.class);
                intent.putExtra("keyword", item.keyword());
                intent.putExtra("srpId", item.srpId());
                startActivity(intent);
            }
        });
        if (retry) {
            getProgress().setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
                @Override
                public void clickRefresh() {
                    load();
                }
            });
        }
    }

    @Override
    protected void request(Http http) {
        http.getSubscibe(UrlConfig.subscibe, SYUserManager.getInstance().getToken());
    }

    public void getSubscibeSuccess(List<GroupKeywordItem> list, AjaxStatus status) {
        // Replaced as a whole so positions line up with the new rows.
        items.clear();
        items.addAll(list);
        List<String> texts = new ArrayList<String>();
        for (GroupKeywordItem item : list) {
            texts.add(item.keyword());
        }
        show(texts);
    }
}
