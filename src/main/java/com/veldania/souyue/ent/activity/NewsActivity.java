/*
 * Shows one news item chosen by the long "news_id" intent extra. The title and one image come from
 * an asynchronous HttpHelper.getNews request, and the body is loaded as a web page into a WebView.
 * onCreate creates the progress helper before it wires the views and starts the request, because
 * both the request callbacks and the WebView's page-finished hook hide that helper. Tapping the
 * image opens ProductImgsActivity with the URL list built by the last successful load, and each
 * resume scrolls the content back to the top.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.ImageWorker;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.News;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseFragmentActivity {

    /**
     * Read from the launching intent; a missing extra gives 0, and onCreate then leaves the screen
     * unpopulated.
     */
    private long news_id;
    private TextView headTitle;
    private Button btnGoBack;
    private TextView newsTitle;
    private LinearLayout point_linear;
    private ImageView newsImages;
    private WebView descWebView;
    private ProgressBarHelper progress;
    protected final static int INTERVAL = 2000;

    private ImageFetcher mImageFetcher;
    private News news;
    private ScrollView contentView;
    /**
     * Created only by a successful load and holds at most one URL; it stays null until then.
     */
    private List<String> imageList;

    private int pointSize;
    private int positon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_news_desc);
        news_id = getIntent().getLongExtra("news_id", 0);
        // Only a positive id builds the helper and the views, so for 0 or a negative id
        // contentView stays null and onResume skips scrolling.
        if (news_id > 0) {
            progress = new ProgressBarHelper(this, null);
            // The refresh action shown in the error state repeats the same request for the same
            // id.
            progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
                @Override
                public void clickRefresh() {
                    loadNews(news_id);
                }
            });
            // Shown before initView because initWebView starts the page load, and its
            // onPageFinished calls goneLoading on this helper.
            progress.showLoading();
            initView();
            loadNews(news_id);

        }

    }

    /**
     * Both success paths and the failure path arrive through this listener; the list-form success
     * is ignored because only one item is requested.
     */
    private void loadNews(long news_id) {
        HttpHelper.getNews(news_id, new ObjectHttpListener<News>() {

            @Override
            public void onSuccess(News response) {
                news = response;
                newsTitle.setText(response.getNews_title());
                imageList = new ArrayList<String>();
                String imgUrls = response.getImg_url();

                if (StringUtils.isNotEmpty(imgUrls)) {
                    // The height is set to the view's current width, so a 300-pixel-wide view
                    // becomes 300 pixels tall; before layout the width is still 0.
                    ViewGroup.LayoutParams ps = newsImages.getLayoutParams();
                    ps.height = newsImages.getWidth();
                    newsImages.setLayoutParams(ps);
                    // A new fetcher is made on each successful load, sized to the image view's
                    // width, with its cache named "entimg".
                    mImageFetcher = new ImageFetcher(NewsActivity.this, newsImages.getWidth());
                    mImageFetcher.addImageCache(NewsActivity.this, "entimg");
                    mImageFetcher.loadImage(imgUrls, newsImages, ImageWorker.IMAGE_SIZE_ORIGINAL);
                    imageList.add(imgUrls);
                }
                // Both this call and the WebView's onPageFinished hide the indicator, so it
                // disappears after whichever finishes first.
                progress.goneLoading();
            }

            @Override
            public void onSuccess(List<News> response) {

            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // Switches to the error state, whose refresh action calls loadNews again.
                progress.showNetError();
            }
        });
    }

    private void initView() {
        contentView = (ScrollView) findViewById(R.id.news_content);
        headTitle = (TextView) findViewById(R.id.main_head_title);
        headTitle.setText(getString(R.string.news_desc));
        btnGoBack = (Button) findViewById(R.id.btn_goback);
        btnGoBack.setVisibility(View.VISIBLE);
        btnGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newsTitle = (TextView) findViewById(R.id.news_title);
        point_linear = (LinearLayout) findViewById(R.id.point_linear);
        newsImages = (ImageView) findViewById(R.id.news_images);

        newsImages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsActivity.this, ProductImgsActivity.class);
                // The cast holds because imageList is created as an ArrayList; before the first
                // successful load it is still null.
                intent.putStringArrayListExtra("imgs", (ArrayList<String>) imageList);
                // Always starts at index 0 because the list has at most one entry.
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        initWebView();
    }

    private void initWebView() {

        descWebView = (WebView) findViewById(R.id.news_desc);
        descWebView.getSettings().setSupportZoom(true);
        descWebView.getSettings().setBuiltInZoomControls(true);
        descWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        descWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs when the description page finishes, independently of the HTTP request, and
                // reveals the WebView.
                progress.goneLoading();
                descWebView.setVisibility(View.VISIBLE);
            }

        });
        loadUrl();

    }

    private void loadUrl() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.i("desc url", "" + HttpHelper.getNewsDescUrl(news_id));
        // HttpHelper builds the description URL from news_id.
        descWebView.loadUrl(HttpHelper.getNewsDescUrl(news_id));

    }

    @Override
    protected void onResume() {
        // contentView is null when onCreate skipped initView because the id was not positive.
        if (contentView != null) {
            scrollToTop();
        }
        super.onResume();
    }

    private void scrollToTop() {
        // Posted so that fullScroll runs after pending layout and acts on the measured content
        // height.
        contentView.post(new Runnable() {
            public void run() {
                contentView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

}
