/*
 * Shows a product chosen by the "gd_id" extra: its name, a looping image carousel with indicator
 * dots, an HTML description in a WebView, and a share button. onCreate sets up the image fetcher
 * and the progress helper, wires the views, attaches an empty adapter and then requests the
 * product JSON. The success handler parses the "imgs" JSON string array into LoopImageInfo entries
 * and passes them to getLoopImagesSuccess, which builds one dot per image and fills the adapter.
 * The adapter pads the list with a copy of the last image in front and of the first at the end,
 * and the page listener jumps silently off those copies so swiping wraps around. The dot index
 * positon is shared by the page listener, changePointView and the image click that opens
 * ProductImgsActivity.
 */
package com.veldania.souyue.ent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.ImageWorker;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Goods;
import com.veldania.souyue.ent.model.LoopImageInfo;
import com.veldania.souyue.ent.ui.GalleryViewPager;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseFragmentActivity {

    /**
     * Index of the highlighted dot, which is also the index the image viewer opens at; it starts
     * at 0 to match the first dot.
     */
    private int positon = 0;

    private long gd_id;
    private TextView headTitle;
    private Button btnGoBack;
    private TextView service_name;
    private LinearLayout point_linear;
    private GalleryViewPager service_imgs_viewPager;
    private WebView descWebView;
    private LooperPagerAdapter looperPagerAdapter;
    private ProgressBarHelper progress;
    private ImageFetcher mImageFetcher;
    protected final static int INTERVAL = 2000;

    private Goods goods;
    private ScrollView contentView;
    private View shareLayout;
    private Button shareBtn;
    private SharePopMenu sharePop;
    private List<String> imageList;

    /**
     * Number of real images; adapter pages 1..pointSize map to dots 0..pointSize-1.
     */
    private int pointSize;

    /**
     * Each message moves the carousel one page forward and wraps to page 0 after the last adapter
     * page; onPageScrolled drops pending messages with what 0.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int cur = service_imgs_viewPager.getCurrentItem() + 1;
            // With 3 images the adapter has 5 pages, so from page 4 cur becomes 5, which is not
            // below 5, and resets to 0.
            if (cur >= service_imgs_viewPager.getAdapter().getCount()) {
                cur = 0;
            }
            service_imgs_viewPager.setCurrentItem(cur);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_product);
        gd_id = getIntent().getLongExtra("gd_id", 0);
        if (gd_id > 0) {
            // Created with size 0; instantiateItem sets the pager's width on the fetcher before
            // each load.
            mImageFetcher = new ImageFetcher(this, 0);
            mImageFetcher.addImageCache(this, "entimg");
            progress = new ProgressBarHelper(this, null);
            progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
                @Override
                public void clickRefresh() {
                    loadProduct(gd_id);
                }
            });
            progress.showLoading();
            initView();
            // The adapter is attached before the request so the pager already has one when the
            // data arrives.
            initLoopImgsWithData();
            loadProduct(gd_id);
        }

    }

    /**
     * Only the object-form success fills the page; the array form just prints the JSON, and
     * failure defers to the base handler without changing the progress state.
     */
    private void loadProduct(long gd_id) {
        HttpHelper.getProduct(gd_id, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONArray response) {
                System.out.println(response.toJSONString());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Goods gd = JSON.toJavaObject(response, Goods.class);
                goods = gd;
                service_name.setText(gd.getGd_name());
                List<LoopImageInfo> imgUrlList = new ArrayList<LoopImageInfo>();
                String imgUrls = gd.getImgs();
                try {
                    // The imgs field is itself a JSON array string. If parsing throws, the
                    // exception is swallowed, imgUrlList stays empty and imageList keeps its
                    // earlier value.
                    imageList = JSONArray.parseArray(imgUrls, String.class);
                    if (imageList != null) {
                        for (String url : imageList) {
                            // Blank entries are left out of the carousel only; imageList, which
                            // the viewer receives, keeps them.
                            if (!StringUtils.isEmpty(url)) {
                                LoopImageInfo imgInfo = new LoopImageInfo();
                                imgInfo.setImage(url);
                                imgUrlList.add(imgInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // With zero or one usable image, swiping is turned off.
                if (imgUrlList == null || imgUrlList.size() < 2) {
                    service_imgs_viewPager.setCanScroll(false);
                }
                // An empty list leaves the dots and the adapter untouched, but the loading
                // indicator is still hidden.
                getLoopImagesSuccess(imgUrlList);
                progress.goneLoading();
            }
        });
    }

    private void initView() {
        contentView = (ScrollView) findViewById(R.id.sv_content);
        headTitle = (TextView) findViewById(R.id.main_head_title);
        headTitle.setText(getString(R.string.product_title));
        btnGoBack = (Button) findViewById(R.id.btn_goback);
        btnGoBack.setVisibility(View.VISIBLE);
        btnGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        service_name = (TextView) findViewById(R.id.product_name);
        point_linear = (LinearLayout) findViewById(R.id.point_linear);
        service_imgs_viewPager = (GalleryViewPager) findViewById(R.id.service_imgs);

        shareLayout = findViewById(R.id.sharelayout);
        shareBtn = (Button) findViewById(R.id.btn_share);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and text fall back to the empty string when the product has not loaded
                // yet.
                ShareContent content = new ShareContent();
                content.setTitle(goods != null ? goods.getGd_name() : "");
                content.setContent((goods != null ? goods.getGd_name() : "") + ", " + "欢迎在" + CommonStringsApi.APP_NAME
                        + "订阅“" + UIHelper.getKeyword() + "”，享受独有会员特权，各种打折赠送等你来。");
                String imgUrls;
                if (goods != null) {
                    imgUrls = goods.getImgs();
                } else {
                    imgUrls = "";
                }
                try {
                    String firstImg = "";
                    // Takes the first non-empty URL as the share image; an exception from parsing
                    // or bitmap processing is swallowed and leaves the content without an image.
                    JSONArray imgArrs = JSONArray.parseArray(imgUrls);
                    if (imgArrs != null) {
                        for (int i = 0; i < imgArrs.size(); i++) {
                            if (StringUtils.isNotEmpty(imgArrs.getString(i))) {
                                firstImg = imgArrs.getString(i);
                                break;
                            }
                        }
                        firstImg = ImageFetcher
                                .getURLWithSize(firstImg, ImageWorker.IMAGE_SIZE_ORIGINAL);
                        content.setImage(mImageFetcher.processBitmap(firstImg));
                        content.setPicUrl(firstImg);
                    }
                } catch (Exception e) {
                }
                // Without a loaded product the menu is never shown, even though the content was
                // already built.
                if (goods == null) {
                    return;
                }
                // The share link is built from the product id, and the menu is kept in sharePop so
                // onActivityResult can forward results to it.
                content.setUrl(UIHelper.getProductShareUrl(ProductActivity.this, goods.getGd_id()));
                sharePop = SouyueAPIManager.getShareMenu(ProductActivity.this, content);
                sharePop.showPullUp(shareLayout);
            }
        });
        initWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the menu last shown; sharePop is assigned only by the share button.
        sharePop.onActivityResult(requestCode, resultCode, data);
    }

    private void initWebView() {
        descWebView = (WebView) findViewById(R.id.wv_product_desc);
        descWebView.getSettings().setSupportZoom(true);
        descWebView.getSettings().setBuiltInZoomControls(true);
        descWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        descWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.goneLoading();
                descWebView.setVisibility(View.VISIBLE);
            }

        });
        loadUrl();

    }

    private void loadUrl() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For gd_id 42 this gives API_URL_DESC_GOODS + "?id=42".
        String descUrl = AppRestClient.API_URL_DESC_GOODS + "?id=" + gd_id;
        Log.i("desc url", "" + descUrl);
        descWebView.loadUrl(descUrl);

    }

    private void initLoopImgsWithData() {
        looperPagerAdapter = new LooperPagerAdapter();
        point_linear = (LinearLayout) findViewById(R.id.point_linear);
        service_imgs_viewPager.setAdapter(looperPagerAdapter);
        service_imgs_viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The check is on imageList rather than the adapter, so once parsing produced a
                // list, touches pass even if every entry was blank.
                if (imageList == null || imageList.size() == 0) {
                    return true;
                }
                return false; // ViewPager内容为空时，屏蔽手势事件

            }
        });
        service_imgs_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // With 3 images (pages 0..4): page 0, the copy of the last image, gives dot 2;
                // page 3 gives dot 2; page 4, the copy of the first, gives dot 0; pages 1 and 2
                // give dots 0 and 1.
                if (position == 0 || position == pointSize) {
                    changePointView(pointSize - 1);
                } else if (position == pointSize + 1) {
                    changePointView(0);
                } else {
                    changePointView(position - 1);
                }

                // On the wrap-around copies, jump silently to the matching real page
                if (position == 0 || position == looperPagerAdapter.getCount() - 1) {
                    // The 100 ms delay lets the swipe settle first. Then page 0 jumps to
                    // getCount()-2, the real last image, and the final page jumps to 1, the real
                    // first image, without animation.
                    service_imgs_viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (position == 0) {
                                service_imgs_viewPager.setCurrentItem(looperPagerAdapter.getCount() - 2, false);
                            } else if (position == looperPagerAdapter.getCount() - 1) {
                                service_imgs_viewPager.setCurrentItem(1, false);
                            }
                        }
                    }, 100);

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // After scrolling, switch times reset
                handler.removeMessages(0);

            }

            // Asks each ancestor, walking up recursively until a null parent, not to intercept
            // touch events.
            public void disallowIntercept(ViewParent parent) {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    disallowIntercept(parent.getParent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Looping image adapter: the last image is put before the first and the
     * first after the last.
     */
    public class LooperPagerAdapter extends PagerAdapter {

        /**
         * data and views are parallel lists of equal length; views caches the ImageView created
         * for each page index.
         */
        List<LoopImageInfo> data = new ArrayList<LoopImageInfo>();
        List<ImageView> views = new ArrayList<ImageView>();

        @Override
        public int getCount() {

            // Includes the two padding pages, so n images give n+2 pages and an empty list gives
            // 0.
            return data.size();
        }

        /**
         * For [A,B,C], data becomes [C,A,B,C,A] with five null view slots; a single image [A]
         * gives [A,A,A].
         */
        public void setData(List<LoopImageInfo> list) {
            data.clear();
            views.clear();

            if (list != null && list.size() > 0) {
                LoopImageInfo first = list.get(0);
                LoopImageInfo end = list.get(list.size() - 1);
                data.add(end);
                views.add(null);

                for (int i = 0; i < list.size(); i++) {
                    LoopImageInfo temp = list.get(i);
                    data.add(temp);
                    views.add(null);
                }
                data.add(first);
                views.add(null);
            }

            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached view is reused, so each page index keeps one ImageView; destroyItem only
            // detaches it, and it is added back here.
            ImageView item = views.get(position);
            if (item == null) {
                LoopImageInfo imgInfo = data.get(position);
                item = new ImageView(ProductActivity.this);
                item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String imgUrl = imgInfo.getImage();

                if (!TextUtils.isEmpty(imgUrl)) {
                    // The fetcher's size is taken from the container's width when the page is
                    // created.
                    mImageFetcher.setImageSize(container.getWidth());
                    mImageFetcher.loadImage(imgUrl, item, ImageWorker.IMAGE_SIZE_ORIGINAL);
                }

                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductActivity.this, ProductImgsActivity.class);
                        intent.putStringArrayListExtra("imgs", (ArrayList<String>) imageList);
                        // Opens the viewer at the currently highlighted dot, read at click time.
                        intent.putExtra("position", positon);
                        startActivity(intent);
                    }
                });

                views.set(position, item);
            }

            container.addView(item);
            return item;

        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

    }

    /**
     * Builds pointSize dots with the first one highlighted, fills the adapter, and then moves
     * without animation to page 1, the first real image.
     */
    public void getLoopImagesSuccess(List<LoopImageInfo> list) {

        if (list != null && list.size() > 0) {
            pointSize = list.size();
            point_linear.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ImageView pointView = new ImageView(this);
                if (i == 0) {
                    pointView.setBackgroundResource(R.drawable.ent_feature_point_cur);
                } else {
                    pointView.setBackgroundResource(R.drawable.ent_feature_point);

                }
                point_linear.addView(pointView);
            }
            looperPagerAdapter.setData(list);
            service_imgs_viewPager.setCurrentItem(1, false);

        }
    }

    /**
     * change point position
     */
    public void changePointView(int cur) {
        // Clears the dot at positon and highlights cur; if either index has no child, nothing
        // changes and positon keeps its value.
        View view = point_linear.getChildAt(positon);
        View curView = point_linear.getChildAt(cur);
        if (view == null || curView == null) {
            return;
        }
        ImageView pointView = (ImageView) view;
        ImageView curPointView = (ImageView) curView;
        pointView.setBackgroundResource(R.drawable.ent_feature_point);
        curPointView.setBackgroundResource(R.drawable.ent_feature_point_cur);
        positon = cur;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // contentView is null only when onCreate skipped setup because gd_id was not positive.
        if (contentView != null) {
            scrollToTop();
        }
    }

    private void scrollToTop() {

        // Posted so the scroll runs after pending layout, when the content height is known.
        contentView.post(new Runnable() {
            public void run() {
                contentView.fullScroll(ScrollView.FOCUS_UP);
                Log.i("product", "ScrollView.FOCUS_UP");
            }
        });
    }
}
