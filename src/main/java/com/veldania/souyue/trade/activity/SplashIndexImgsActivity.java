/*
 * Shows the splash guide pages at launch and then opens the home screen. onCreate reads the saved
 * "index_imgs" JSON from SYSharedPreferences and checks each listed image against its cached file
 * and stored version, keeping or moving the file. It builds one IndicatorPair per page, falling
 * back to the bundled trade_index_ drawables when none qualify. SplashPagerAdapter draws the pages
 * and a row of dots tracks the current one. The skip button, a long leftward fling on the last
 * page, or an empty page list all leave through onClick.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.PushInfo;
import com.veldania.souyue.trade.business.HomeBusiness;
import com.veldania.souyue.trade.model.IndexData_Img;
import com.veldania.souyue.trade.model.IndicatorPair;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 *
 */
public class SplashIndexImgsActivity extends Activity implements View.OnClickListener {

    private static String LOG_TAG = "SplashIndexImgsActivity";
    private PushInfo pushInfo = new PushInfo();

    /**
     * Static, so initDefImgs clears it on each launch; index i holds the resource id read for
     * trade_index_i.
     */
    public static List<Integer> defImgs = new ArrayList<Integer>();// 默认图片
    private ViewPager splash_pager;// 显示图片的
    private LinearLayout splash_point_linear; // 装点的linear
    private SYSharedPreferences sys;// 存储程序数据的
    private int lastPoint;//viewpage上次选中的位置
    private GestureDetector detector;//手势
    private boolean isFromWX;//外部分享进来的标志
    private boolean firstBack = true;
    private long exitTime = 0;
    private File imgsCache;
    private File imgsRecCache;
    public static final String IMG_SUF = ".jpg";
    /**引导图解码的最大像素数,等于屏幕像素数*/
    private int maxNumOfPixels;
    /**
     * A third of the screen width in pixels, the minimum horizontal fling distance that leaves the
     * last page.
     */
    private int flaggingWidth;
    private LayoutInflater mInflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before the JSON pass, which indexes defImgs by page
        // position.
        initDefImgs();
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1080 x 1920 display gives a cap of 2,073,600 pixels.
        maxNumOfPixels = width * height;

        super.onCreate(savedInstanceState);
        HomeBusiness.getInstance().startLoadIndexImgs(this);
        setContentView(R.layout.trade_splash_index_imgs);
        // Replaces the field's initial object with the extra, which can be null when the intent
        // carries none.
        pushInfo = (PushInfo) getIntent().getSerializableExtra("push_info");
        LogDebugUtil.v(LOG_TAG, "pushInfo=" + pushInfo);
        isFromWX = this.getIntent().getBooleanExtra("isFromWX", false);
        imgsCache = new File(getFilesDir(), "index_imgs_cache");
        imgsRecCache = new File(getFilesDir(), "index_imgs_recdir");
        mInflate = LayoutInflater.from(this);
        flaggingWidth = getDM();//手势容错

        GuideViewTouch guideViewTouch = new GuideViewTouch();
        detector = new GestureDetector(guideViewTouch);

        if (sys == null) {
            sys = SYSharedPreferences.getInstance();
        }

        View iv_skip = findViewById(R.id.iv_skip);
        iv_skip.setOnClickListener(this);
        splash_point_linear = (LinearLayout) findViewById(R.id.splash_point_linear);
        SplashPagerAdapter splashPagerAdapter = new SplashPagerAdapter();

        splash_pager = (ViewPager) findViewById(R.id.splash_pager);
        splash_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Dot index equals page index because exactly one dot is added per indicator
                // below; this swaps the highlight from the old page to the new one.
                if (lastPoint != position) {
                    splash_point_linear.getChildAt(lastPoint).setBackgroundResource(R.drawable.trade_feature_point);
                    splash_point_linear.getChildAt(position).setBackgroundResource(R.drawable.trade_feature_point_cur);
                }
                lastPoint = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        splash_pager.setAdapter(splashPagerAdapter);
        List<IndicatorPair> indicators = new ArrayList<IndicatorPair>(6);
        String oldJson = sys.getString("index_imgs", null);
        // With no saved JSON, indicators stays empty and the default images are used below.
        if (!TextUtils.isEmpty(oldJson)) {
            try {
                JSONObject object = new JSONObject(oldJson);
                // 缺少这些节点时按解析异常处理
                object.getJSONObject("startpage");
                JSONObject imgs = object.getJSONObject("img");
                object.getJSONObject("carousel");
                // getInt throws when the key is absent, which sends the whole document to the
                // outer catch.
                int guideshow = object.getInt("guideimgisshow");//标志位,看是否显示引导图
                // Stores true only for the value 1; any other number stores false.
                sys.putBoolean("isFirstshowGuide", guideshow == 1 ? true : false);
                if (imgs != null) {
                    JSONArray imgs_object = imgs.getJSONArray("img");
                    for (int i = 0; i < imgs_object.length(); i++) {
                        try {
                            IndexData_Img img = IndexData_Img.newInstance(imgs_object.getJSONObject(i));
                            // Positions in the JSON start at 1: a pos of "1" becomes 0 and maps to
                            // cache file "0.jpg". A non-numeric pos throws and is caught per item,
                            // skipping only that entry.
                            int pos = Integer.parseInt(img.pos) - 1;
                            File imgCache = null;
                            String img_cache = (pos + IMG_SUF);
                            // Entries without a url are skipped before any cache file is touched.
                            if (TextUtils.isEmpty(img.url)) {
                                continue;
                            }
                            if ((imgCache = new File(imgsCache, img_cache)).exists()) {
                                String oldVer = sys.getString("index_imgs_" + pos, "");
                                String ver = img.ver;
                                Bitmap imgBit = BitmapFactory.decodeFile(imgCache.getAbsolutePath());
                                //version==""或者version不相等
                                if (TextUtils.isEmpty(ver) || !ver.equals(oldVer)) {
                                    // An undecodable file is deleted outright, since there is
                                    // nothing worth backing up.
                                    if (imgBit == null) {
                                        /**如果图片无效则直接清掉*/
                                        sys.remove("index_imgs_" + pos);
                                        imgCache.delete();
                                    } else {
                                        imgBit.recycle();
                                        // The saved version is dropped so the position counts as
                                        // not downloaded; the decodable file is moved into the
                                        // backup folder, replacing any earlier backup.
                                        sys.remove("index_imgs_" + pos);
                                        File imgNewCache = new File(imgsRecCache, img_cache);
                                        if (imgNewCache.exists()) {
                                            imgNewCache.delete();
                                        }
                                        boolean renamed = imgCache.renameTo(imgNewCache);
                                        if (renamed) {
                                            LogDebugUtil.v("RECT", pos + "引导图文件备份成功=" + imgNewCache.getAbsolutePath());
                                        }
                                        imgCache.delete();
                                    }
                                } else {//图片版本未变化
                                    // Same version: the file stays in place if it decodes, and the
                                    // bitmap is recycled because it served only as a validity
                                    // check.
                                    if (imgBit == null) {
                                        /**如果图片无效则直接清掉*/
                                        sys.remove("index_imgs_" + pos);
                                        imgCache.delete();
                                    } else {
                                        LogDebugUtil.v("RECT", "下载成功" + pos);
                                        imgBit.recycle();
                                    }
                                }
                            }

                            // Runs when the primary file never existed or was just moved or
                            // deleted above; imgCache now points at the backup copy, so a valid
                            // backup still serves as this page.
                            if (!imgCache.exists()) {
                                imgCache = new File(imgsRecCache, img_cache);
                                Bitmap imgBit = BitmapFactory.decodeFile(imgCache.getAbsolutePath());
                                if (imgBit == null) {
                                    /**如果图片无效则直接清掉*/
                                    imgCache.delete();
                                } else {
                                    imgBit.recycle();
                                }
                            }

                            // For example, pos 3 with only two defaults gives hasBg false, so the
                            // page appears only if a cache file exists.
                            boolean hasBg = pos < defImgs.size() && defImgs.get(pos) > 0;
                            boolean hasCache = imgCache.exists();
                            if (hasBg || hasCache) {
                                // bg -1 means no bundled image; a null file means no cached image.
                                // The adapter tries the file first.
                                indicators.add(new IndicatorPair(hasBg ? defImgs.get(pos) : -1, pos, hasCache ? imgCache : null));
                            }
                        } catch (Exception e) {
                            LogDebugUtil.e("JSON", "引导图更换异常--" + i);
                        }
                    }
                }
            } catch (JSONException e) {
                LogDebugUtil.v("JSON", "引导图解析异常");
            }
        }

        // Fallback: every positive default id becomes a page at its own list index.
        if (indicators.size() < 1) {
            for (int i = 0; i < defImgs.size(); i++) {
                if (defImgs.get(i) > 0) {
                    indicators.add(new IndicatorPair(defImgs.get(i), i, null));
                }
            }
        }

        // One dot per page, with the first marked current to match setCurrentItem(0).
        if (indicators.size() > 0) {
            for (int i = 0; i < indicators.size(); i++) {// 给splash_point_linear添加圆点
                ImageView points = new ImageView(this);
                if (i == 0) {
                    points.setBackgroundResource(R.drawable.trade_feature_point_cur);
                } else {
                    points.setBackgroundResource(R.drawable.trade_feature_point);
                }
                splash_point_linear.addView(points);
            }

            splashPagerAdapter.setData(indicators);
            splash_pager.setCurrentItem(0);
            lastPoint = 0;
        } else {
            // No page to show, so the user goes straight to the home screen.
            onClick(null);
        }

    }

    /**
     * Looks up the drawable fields trade_index_0 to trade_index_4 by reflection. A missing name is
     * skipped, so later ids move down one index; a non-positive id is stored as -1.
     */
    private void initDefImgs() {
        defImgs.clear();

        Integer resId;
        String id;
        Class<?> res = R.drawable.class;
        for (int i = 0; i < 5; i++) {
            id = "trade_index_" + i;
            try {

                resId = res.getDeclaredField(id).getInt(null);
                defImgs.add((resId > 0) ? resId : -1);

            } catch (NoSuchFieldException e) {
            } catch (Exception e) {
                Log.e("emotion", e.getMessage(), e);
            }
        }

    }

    /**
     * Detects the gesture that leaves the guide: on the last page, a fling mostly horizontal with
     * the finger moving left by at least flaggingWidth. With a 1080 px wide screen that is 360 px.
     */
    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (splash_pager.getCurrentItem() == splash_pager.getAdapter().getCount() - 1) {//最后一页
                if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())//水平方向的移动距离势必大于垂直方向
                        && (e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX() >= flaggingWidth)
                        && e1.getX() - e2.getX() >= flaggingWidth) {

                    // Returning true makes dispatchTouchEvent turn the event into a cancel.
                    SplashIndexImgsActivity.this.onClick(null);
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Every touch passes through the detector first; when it consumes a fling, the event is
     * changed to ACTION_CANCEL so the pager does not also act on it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (detector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Used by the skip button, the last-page fling and the empty-page case, hence the null view.
     * push_info is forwarded only for launches flagged isFromWX.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(this, NewHomeActivity.class);
        if (isFromWX) {
            if (pushInfo != null) {
                LogDebugUtil.v(LOG_TAG, "onClick pushInfo=" + pushInfo);
            }
            i.putExtra("push_info", pushInfo);
        }
        startActivity(i);
        SplashIndexImgsActivity.this.finish();
        // Applies the slide animation to the transition just started by startActivity and finish.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Opens the home screen with any push info, but leaves this activity running, unlike onClick.
     */
    public void startActivityToService() {
        Intent intent = new Intent();
        intent.setClass(this, NewHomeActivity.class);
        if (null != pushInfo) {
            intent.putExtra("push_info", pushInfo);
        }
        startActivity(intent);
    }

    /**
     * Returns the fling threshold: widthPixels / 3, so 720 px gives 240.
     */
    private int getDM() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidthDip = dm.widthPixels;
        int flaggingwidth = screenWidthDip / 3;

        return flaggingwidth;

    }

    /**
     * Double-press exit: the first back press shows a toast and records the time, and a second
     * press within 2000 ms finishes and kills the process. A later press only re-arms, so the next
     * press shows the toast again. Back is always consumed; other keys are not.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean backAction = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstBack == true) {
                Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                firstBack = false;
            } else if (System.currentTimeMillis() - exitTime < 2000) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                firstBack = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Pages the IndicatorPair list built in onCreate, one inflated trade_image_splash view per
     * entry.
     */
    public class SplashPagerAdapter extends PagerAdapter {

        private List<IndicatorPair> indicators = new ArrayList<IndicatorPair>();

        /**
         * Keeps the given list itself rather than a copy, then tells the pager the count changed.
         */
        public void setData(List<IndicatorPair> datas) {
            indicators = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return indicators.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = mInflate.inflate(R.layout.trade_image_splash, container, false);
            IndicatorPair indicatorPair = indicators.get(position);
            ImageView iv = (ImageView) root.findViewById(R.id.splash_img);
            /**优先查看引导图缓存*/
            if (indicatorPair.imgCache != null) {
                LogDebugUtil.v("RECT", indicatorPair.pos + "文件加载====" + indicatorPair.imgCache);
                try {
                    iv.setImageBitmap(ImageUtil.getSmallBitmap(indicatorPair.imgCache.getAbsolutePath(), maxNumOfPixels));
                } catch (NullPointerException e) {
                    Log.e("SplashIndexImg", e.getMessage());
                }
            }

            /**引导图缓存加载为空，加载默认图片*/
            if (iv.getDrawable() == null && indicatorPair.bg != -1) {
                try {
                    iv.setImageBitmap(ImageUtil.getSmallBitmap(getResources(), indicatorPair.bg, maxNumOfPixels));
                } catch (NullPointerException e) {
                    Log.e("SplashIndexImg", e.getMessage());
                }
            }
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object viewObj) {
            View root = (View) viewObj;
            ImageView img = (ImageView) root.findViewById(R.id.splash_img);
            Drawable d = img.getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
                bitmapDrawable.getBitmap();
            }

            img.setImageBitmap(null);

            collection.removeView(root);
            /**提醒JVM垃圾回收*/
            System.gc();
        }

    }

}
