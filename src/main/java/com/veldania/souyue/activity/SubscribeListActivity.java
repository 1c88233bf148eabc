/*
 * Lists the user's subscriptions of one kind, chosen by the nav_index extra, which holds a string
 * resource id that also titles the bar. For circles it requests the interest groups and keeps the
 * returned beans beside the names shown, so a tapped row opens that circle's index. For news
 * sources it requests the RSS list. Any other value falls back to MySubscribeListActivity's
 * request.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.module.InterestBean;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription list opened by class name (IntentUtil.SUBSCRIBE_LIST, ManagerGridActivity's edit button): the
 * user's subscriptions of the kind "nav_index" names, as the manager's titles do (R.string.manager_grid_ins: circles,
 * manager_grid_rss: news sources, else keywords).
 */
public class SubscribeListActivity extends MySubscribeListActivity {

    /**
     * Holds the beans behind the circle rows in the same order, so a row's position indexes its
     * circle.
     */
    private final List<InterestBean> circles = new ArrayList<InterestBean>();

    /**
     * Read from the intent on each call; a missing extra defaults to manager_grid_sub, which takes
     * the parent's request path.
     */
    private int kind() {
        return getIntent().getIntExtra("nav_index", R.string.manager_grid_sub);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(kind());
        // Only circle rows get a click listener here; no listener is set for the other kinds.
        if (kind() == R.string.manager_grid_ins) {
            getList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    InterestBean c = circles.get(position);
                    UIHelper.showCircleIndex(SubscribeListActivity.this, c.getSrpId(), c.getSrp_word(), c.getName(), c.getUrl());
                }
            });
        }
    }

    @Override
    protected void request(Http http) {
        if (kind() == R.string.manager_grid_ins) {
            http.getInterestGroup(UrlConfig.interestGroup, SYUserManager.getInstance().getToken());
        } else if (kind() == R.string.manager_grid_rss) {
            http.getSubscibe(UrlConfig.subrssList, SYUserManager.getInstance().getToken());
        } else {
            super.request(http);
        }
    }

    /**
     * Receives the interest group answer. circles is refilled before the names are shown, so the
     * click handler's positions line up with the rows.
     */
    public void getInterestGroupSuccess(List<InterestBean> list, AjaxStatus status) {
        circles.clear();
        circles.addAll(list);
        List<String> names = new ArrayList<String>();
        for (InterestBean c : list) {
            names.add(c.getName());
        }
        show(names);
    }
}
