package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.Favorite;
import com.veldania.souyue.module.FavoriteList;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites (favoriteList): a title a row.
 */
public class MyFavoriteActivity extends FragmentActivity implements IHttpListener {

    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ProgressBarHelper pbHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.my_favorite);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.simple_list)).setAdapter(adapter);
        pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        pbHelp.showLoading();
        new Http(this).favoriteList(SYUserManager.getInstance().getToken(), 0L);
    }

    public void favoriteListSuccess(FavoriteList list, AjaxStatus status) {
        rows.clear();
        for (Favorite f : list.items()) {
            rows.add(f.title());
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
