package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.GroupKeywordItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's keyword subscriptions; a row opens the keyword's page. Subclasses may show the same list under
 * another layout and title (MyCommerceStreetActivity).
 */
public class MySubscribeListActivity extends FragmentActivity implements IHttpListener {

    private final List<GroupKeywordItem> items = new ArrayList<GroupKeywordItem>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ProgressBarHelper pbHelp;
    private Http http;
    private final int layout, listId, title;
    private final boolean retry;

    public MySubscribeListActivity() {
        this(R.layout.my_subscribe_list, R.id.my_subscribe_list, R.string.manager_grid_sub, true);
    }

    /** The layout holding a list with id listId, the bar title; retry: a tap on the net-error view loads again. */
    protected MySubscribeListActivity(int layout, int listId, int title, boolean retry) {
        this.layout = layout;
        this.listId = listId;
        this.title = title;
        this.retry = retry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(title);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(listId);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupKeywordItem item = items.get(position);
                Intent intent = new Intent(MySubscribeListActivity.this, SRPActivity.class);
                intent.putExtra("keyword", item.keyword());
                intent.putExtra("srpId", item.srpId());
                startActivity(intent);
            }
        });
        pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        if (retry) {
            pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
                @Override
                public void clickRefresh() {
                    load();
                }
            });
        }
        http = new Http(this);
        load();
    }

    private void load() {
        pbHelp.showLoading();
        http.getSubscibe(UrlConfig.subscibe, SYUserManager.getInstance().getToken());
    }

    public void getSubscibeSuccess(List<GroupKeywordItem> list, AjaxStatus status) {
        items.clear();
        rows.clear();
        items.addAll(list);
        for (GroupKeywordItem item : list) {
            rows.add(item.keyword());
        }
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            pbHelp.showNoData();
        } else {
            pbHelp.goneLoading();
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        pbHelp.showNetError();
    }
}
