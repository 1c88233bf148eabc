/*
 * Shares one article to Souyue friends. onCreate reads the searchResultItem, content and shareUrl
 * extras and fills the title and an editable remark. The send button posts the article through
 * Http.share with the user's token. On success a toast is shown and the screen closes; on an error
 * send is enabled again so the user can retry.
 */
package com.veldania.souyue.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Shares an article to the Souyue users (extras searchResultItem, content, shareUrl): the article's
 * title, a remark the user may change, then "share" sends it and closes.
 */
public class ShareToSouyueFriendsDialog extends FragmentActivity implements View.OnClickListener, IHttpListener {

    private SearchResultItem item;
    private EditText remark;
    private Http http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_souyue_friends);
        item = (SearchResultItem) getIntent().getSerializableExtra("searchResultItem");
        remark = (EditText) findViewById(R.id.share_friends_remark);
        String content = getIntent().getStringExtra("content");
        // The remark defaults to the content extra, then the article title, then an empty string.
        remark.setText(content != null ? content : item != null ? item.title() : "");
        ((TextView) findViewById(R.id.share_friends_title)).setText(item != null ? item.title() : "");
        findViewById(R.id.share_friends_send).setOnClickListener(this);
        findViewById(R.id.share_friends_cancel).setOnClickListener(this);
        http = new Http(this);
    }

    @Override
    public void onClick(View v) {
        // Without an article there is nothing to send, so any click just closes the screen.
        if (v.getId() == R.id.share_friends_cancel || item == null) {
            finish();
            return;
        }
        // Disabled so repeated taps cannot send twice while the request runs; onHttpError turns it
        // back on.
        v.setEnabled(false);
        // A shareUrl extra takes precedence over the article's own URL.
        String url = getIntent().getStringExtra("shareUrl");
        // Only the first picture is sent; a null or empty image list sends an empty string.
        String image = item.image() != null && !item.image().isEmpty() ? item.image().get(0) : "";
        http.share(SYUserManager.getInstance().getToken(), url != null ? url : item.url(), item.title(), image,
                remark.getText().toString(), item.date(), item.source(), item.keyword(), item.srpId());
    }

    public void shareSuccess(Long id) {
        SouYueToast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // The screen stays open with the remark kept, so the user can tap send again.
        findViewById(R.id.share_friends_send).setEnabled(true);
        SouYueToast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
    }
}
