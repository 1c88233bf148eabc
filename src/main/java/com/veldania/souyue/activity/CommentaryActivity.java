/*
 * Shows the comments of the article passed in the intent and lets the user add one. onCreate wires
 * the views and calls load; commentListSuccess replaces the rows, and commentAddSuccess puts a new
 * comment at the top and updates the result. onHttpError tells the two requests apart by method
 * name. The progress helper shows loading, no data or a network error, and its refresh reruns
 * load.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.Comment;
import com.veldania.souyue.module.CommentList;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An article's comments (extra searchResultItem): the list, and a box to add one; returns
 * RESULT_OK with the number added ("comment_count") when a comment was added.
 */
public class CommentaryActivity extends FragmentActivity implements IHttpListener, View.OnClickListener {

    /**
     * Null when the extra is missing; then load shows no data and sending is refused.
     */
    private SearchResultItem item;
    private Http http;
    private EditText input;
    /**
     * The adapter's backing list; each change is followed by notifyDataSetChanged so the ListView
     * stays in step.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ProgressBarHelper pbHelp;
    /**
     * Comments added in this visit, returned as comment_count; two successful sends return 2.
     */
    private int added;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commentary);
        item = (SearchResultItem) getIntent().getSerializableExtra("searchResultItem");
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.comment_title);
        findViewById(R.id.goBack).setOnClickListener(this);
        findViewById(R.id.comment_send).setOnClickListener(this);
        input = (EditText) findViewById(R.id.comment_input);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                load();
            }
        });
        http = new Http(this);
        load();
    }

    private void load() {
        if (item == null) {
            pbHelp.showNoData();
            return;
        }
        pbHelp.showLoading();
        // The loading view shows until the reply; a failure turns it into the network error view,
        // whose refresh calls load again.
        http.commentList(item.url(), 0);
    }

    public void commentListSuccess(CommentList list, AjaxStatus status) {
        // Rows are replaced, not appended, so a refresh after an error does not duplicate them.
        rows.clear();
        for (Comment c : list.items()) {
            rows.add(c.content());
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the no-data view instead of just hiding the loader.
        if (rows.isEmpty()) {
            pbHelp.showNoData();
        } else {
            pbHelp.goneLoading();
        }
    }

    public void commentAddSuccess(Comment comment, AjaxStatus status) {
        // Re-enables the button onClick disabled and empties the box, so the same text is not sent
        // twice.
        findViewById(R.id.comment_send).setEnabled(true);
        input.setText("");
        // The new comment goes first, above the loaded ones.
        rows.add(0, comment.content());
        adapter.notifyDataSetChanged();
        pbHelp.goneLoading();
        SouYueToast.makeText(this, R.string.comment_success, Toast.LENGTH_SHORT).show();
        // The result is set again on each success with the running total; the pre-increment makes
        // the first add return 1.
        setResult(RESULT_OK, new Intent().putExtra("comment_count", ++added));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goBack) {
            finish();
        } else if (v.getId() == R.id.comment_send) {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                SouYueToast.makeText(this, R.string.comment_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (item == null) {
                SouYueToast.makeText(this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            // Stays disabled until the add succeeds or fails, so a double tap cannot post twice.
            v.setEnabled(false);
            http.commentAdd(SYUserManager.getInstance().getToken(), item.keyword(), item.url(), text, 0, item.title(), item.srpId());
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // A failed add only restores the button and warns, keeping the list; any other failure is
        // the list request and shows the network error view.
        if ("commentAdd".equals(methodName)) {
            findViewById(R.id.comment_send).setEnabled(true);
            SouYueToast.makeText(this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
        } else {
            pbHelp.showNetError();
        }
    }
}
