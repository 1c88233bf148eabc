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
 * "My commerce street": the user's subscribed pages, each opening its keyword page.
 */
public class MyCommerceStreetActivity extends FragmentActivity implements IHttpListener {

    private final List<GroupKeywordItem> items = new ArrayList<GroupKeywordItem>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ProgressBarHelper pbHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.my_street_title);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.simple_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MyCommerceStreetActivity.this, SRPActivity.class);
                i.putExtra("keyword", items.get(position).keyword());
                i.putExtra("srpId", items.get(position).srpId());
                startActivity(i);
            }
        });
        pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        pbHelp.showLoading();
        new Http(this).getSubscibe(UrlConfig.subscibe, SYUserManager.getInstance().getToken());
    }

    public void getSubscibeSuccess(List<GroupKeywordItem> list, AjaxStatus status) {
        items.clear();
        rows.clear();
        items.addAll(list);
        for (GroupKeywordItem g : list) {
            rows.add(g.keyword());
        }
        adapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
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
