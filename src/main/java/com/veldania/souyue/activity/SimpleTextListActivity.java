package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of the user's things, a line of text a row (simple_list unless a subclass names its own layout).
 * Subclasses give the title and the request; their *Success method hands the rows' texts to {@link #show}.
 */
public abstract class SimpleTextListActivity extends FragmentActivity implements IHttpListener {

    private final List<String> rows = new ArrayList<String>();
    private final int layout, listId, title;
    private ArrayAdapter<String> adapter;
    private ListView list;
    private ProgressBarHelper pbHelp;
    private Http http;

    protected SimpleTextListActivity(int title) {
        this(R.layout.simple_list, R.id.simple_list, title);
    }

    /** The layout holding a ListView with id listId, a bar title (activity_bar_title), goBack and ll_data_loading. */
    protected SimpleTextListActivity(int layout, int listId, int title) {
        this.layout = layout;
        this.listId = listId;
        this.title = title;
    }

    /** Asks for the list; the answer comes to the subclass's *Success method. */
    protected abstract void request(Http http);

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
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list = (ListView) findViewById(listId);
        list.setAdapter(adapter);
        pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        http = new Http(this);
        load();
    }

    protected ListView getList() {
        return list;
    }

    protected ProgressBarHelper getProgress() {
        return pbHelp;
    }

    protected void load() {
        pbHelp.showLoading();
        request(http);
    }

    protected void show(List<String> texts) {
        rows.clear();
        rows.addAll(texts);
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
