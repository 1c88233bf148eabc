/*
 * Runs the plaza landing screen. onCreate binds the views, creates the Http client and progress
 * helper, and requests the home data. getPlazaHomeSuccess stores that data in homeData and builds
 * the advert carousel header, the category list and the points banner from it. While the carousel
 * pager is being dragged, mTargetView holds it and dispatchTouchEvent hands every touch straight
 * to it. onPause and onResume pause and resume the carousel once it exists. Tapping the points
 * banner opens a web page for user type "1" and the login screen for anyone else.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.PlazaHomeListAdapter;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.PlazaHome;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.view.HeaderImageShow;

import java.util.ArrayList;

/**
 * 广场首页
 * 
 */
public class PlazaHomeActivity extends BaseActivity implements View.OnClickListener,IHttpListener
{

    /**
     * Points banner; it is shown or hidden from the score block of the home data.
     */
    private View pointLayout;

    private ListView listView;

    /**
     * Shows loading or network error states and offers a refresh that reissues the home request.
     */
    private ProgressBarHelper pgHelp;

    private PlazaHomeListAdapter mAdapter;

    /**
     * Null until the first successful response; every builder below reads it.
     */
    private PlazaHome homeData;

    private Http http;

    private HeaderImageShow imgShow;

    private View headerView;

    /** 当前被触摸的view，保存起来 */
    protected View mTargetView;

    /** 上一次的触摸状态 */
    protected int mPreviousState;
    
    private TextView pointsText;
    
    private Object extra;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plaza_home);
        // Views are bound before the request so the success callback always has them ready.
        initView();

        initNetRequest();

        // http is created in initNetRequest just above; getPlazaHomeSuccess and onHttpError are
        // this class's handlers for the outcome.
        http.getPlazaHome();
    }

    private void initNetRequest()
    {
        http = new Http(this);
        setProgress();
    }

    private void setData()
    {
        // Runs first because setListView adds the headerView built here.
        initHeaderView();
        setListView();
        setHeaderTitle();
    }
    
    private void setHeaderTitle() {
        // A missing score block or an empty title hides the banner; INVISIBLE keeps its space in
        // the layout.
        if (homeData.head.score != null && !StringUtils.isEmpty(homeData.head.score.title)) {
            pointLayout.setVisibility(View.VISIBLE);
            pointsText.setText(homeData.head.score.title);
        } else {
            pointLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void initHeaderView()
    {
        imgShow = new HeaderImageShow();
        // The filtered list replaces the original, so setListView's empty check sees it; if every
        // advert is "ios", a blank placeholder header is used instead.
        homeData.head.adList = getAndroidList(homeData.head.adList);
        headerView = imgShow.getView(PlazaHomeActivity.this, homeData.head.adList);
        imgShow.pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int arg0)
            {
                imgShow.refreshDotView(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // A drag that starts from idle captures the pager, and settling or idle releases
                // it, so only a drag in progress redirects touches.
                if (mPreviousState == ViewPager.SCROLL_STATE_IDLE) {
                    if (state == android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING) {
                        mTargetView = imgShow.pagerView;// 保存正在拖动的View  
                    }
                } else if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE
                        || state == android.support.v4.view.ViewPager.SCROLL_STATE_SETTLING) {
                    mTargetView = null;
                }
                mPreviousState = state;
            }
        });
    }

    private ArrayList<PlazaHome.AdItem> getAndroidList(ArrayList<PlazaHome.AdItem> adList)
    {
        ArrayList<PlazaHome.AdItem> list = new ArrayList<PlazaHome.AdItem>();
        for (PlazaHome.AdItem adItem : adList) {
            // Items whose category is null are kept, because "ios".equals(null) is false.
            if(!"ios".equals(adItem.category)) {
                list.add(adItem);
            }
        }
        return list;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Starts as true, so a null event is reported as consumed without being dispatched.
        boolean consume = true;
        if(ev != null) {
            if (null != mTargetView ) {
                // The captured pager gets the event directly and super is skipped; if the pager
                // declines, the capture ends and the next events take the normal path.
                consume = mTargetView.dispatchTouchEvent(ev);  
                if (!consume) {  
                    mTargetView = null;  
                }  
            } else {
                // A finger lifted outside a drag restarts the carousel; imgShow is null until the
                // data has loaded.
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    if(imgShow != null) {
                        imgShow.resume();
                    }
                }
                consume = super.dispatchTouchEvent(ev);
            }
        }
        
        return consume;
    }

    private void setProgress()
    {
        pgHelp = new ProgressBarHelper(this, null);
        pgHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener()
        {
            @Override
            public void clickRefresh()
            {
                http.getPlazaHome();
            }
        });
    }

    private void setListView()
    {
        // A header is always added, a blank one when there are no adverts, so list positions are
        // always one ahead of adapter indexes.
        if (homeData.head.adList != null && !homeData.head.adList.isEmpty()) {
            listView.addHeaderView(headerView);
        } else {
            listView.addHeaderView(new View(this));
        }
        mAdapter = new PlazaHomeListAdapter(this, homeData.body);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The header takes list position 0, so position 1 maps to adapter item 0.
                PlazaHome.PlazaCate item = (PlazaHome.PlazaCate) mAdapter.getItem(position - 1);
                String type = item.category;
                // 经典订阅
                if ("subscribe".equals(item.category)) {
                    Intent subRankIntent = new Intent(getApplicationContext(), PlazaSubscribeRankActivity.class);
                    startActivity(subRankIntent);
                }
                // 热心热议
                else if ("ugc".equals(type)) {
                    Intent creatIntent = new Intent(getApplicationContext(), PlazaSelfCreateActivity.class);
                    startActivity(creatIntent);
                }
                // 热赞热图
                else if ("up".equals(type)) {
                    Intent upIntent = new Intent(getApplicationContext(), PlazaPraiseActivity.class);
                    startActivity(upIntent);
                }
                // 精彩吐槽
                else if ("comment".equals(type)) {
                    Intent intent = new Intent(getApplicationContext(), PlazaTucaoActivity.class);
                    startActivity(intent);
                }
                // 精彩分享
                else if ("share".equals(type)) {
                    Intent hotShareIntent = new Intent(getApplicationContext(), PlazaHotShareActivity.class);
                    startActivity(hotShareIntent);
                }
            }
        });
    }

    private void initView()
    {
        pointLayout = findViewById(R.id.plaza_home_redeem_point);
        pointLayout.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.plaza_home_list);
        pointsText = (TextView)findViewById(R.id.plaza_home_redeem_point_text);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.plaza_home_redeem_point:
                Intent intent = new Intent();
                
                final String type = SYUserManager.getInstance().getUserType();
                // For user type "1" the page URL is score.url with the user name appended; any
                // other type, or no type, goes to login.
                if (type != null && type.equals("1")) {
                	intent.setClass(PlazaHomeActivity.this, WebSrcViewActivity.class);
                	intent.putExtra("source_url", homeData.head.score.url + SYUserManager.getInstance().getUserName());
                } else {
                	intent.setClass(this, LoginActivity.class);
                	intent.putExtra("Only_Login", true);
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    public void getPlazaHomeSuccess(PlazaHome home,AjaxStatus status)
    {
        // Loading is hidden before the views are built from the new data.
        pgHelp.goneLoading();
        homeData = home;
        setData();
    }

    @Override
    public void onHttpError(String methodName,AjaxStatus status)
    {
        // The error view's refresh calls getPlazaHome again, through the listener set in
        // setProgress.
        pgHelp.showNetError();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // imgShow exists only after data arrives, so both lifecycle hooks check it.
        if(imgShow != null) {
            imgShow.pause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(imgShow != null) {
            imgShow.resume();
        }
    }
    
}
