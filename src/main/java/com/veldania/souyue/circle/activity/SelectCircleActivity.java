/*
 * Shows the first-use screen where the user picks interest circles spread over the pages of a
 * ViewPager, then saves them and moves on to the home screen. Each page fragment reports check
 * changes through one shared listener, which keeps selectedIds and the bottom button text in step.
 * The button saves only once a token exists and no save is running. The ids are sent as one
 * comma-joined string, and every page is locked until the reply arrives. onHttpError and
 * saveRecomentCirclesSuccess then clear isSaving and unlock the pages, and a token missing at
 * start is fetched and stored by tokenSuccess.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.HomePagerTutorialActivity;
import com.veldania.souyue.activity.MainActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.adapter.SelectCirclePagerAdapter;
import com.veldania.souyue.circle.fragment.SelectCirclePagerFragment;
import com.veldania.souyue.circle.view.CirclePageIndicator;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * guide pager fragment 首次使用引导界面（activity）
 * 
 */
public class SelectCircleActivity extends BaseActivity implements
        IHttpListener
{

    private static final int DEFAULT_PAGE_COUNT = 1;
    /**
     * Starts at one page and only grows, through setPageSize.
     */
    private int totalPage = DEFAULT_PAGE_COUNT;
    private SelectCirclePagerAdapter adapter;
    private ViewPager mViewPager;
    private CirclePageIndicator indicator;
    private TextView goHome;
    protected ProgressBarHelper progress;
    private Http http;
    /**
     * Assumed true until onCreate finds no usable user or token; while it is false the bottom
     * button ignores clicks.
     */
    private boolean hasToken = true;
    /**
     * Ids in the order they were checked; add does not check for duplicates, and remove drops only
     * the first match.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    private SelectCirclePagerFragment.OnItemCheckedChangeListener itemCheckedChangeListener;
    public static final String START_GUID = "start_guid_key";
    public static final int PAGE_SIZE = 9;
    /**
     * Set when a save request is sent and cleared by every reply path and by goneLoading; it
     * blocks a second save and changes the button text shown on selection changes.
     */
    private boolean isSaving = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_frament_select_circle);
        http = new Http(this);
        View loading = findViewById(R.id.ll_data_loading);
        if (loading != null)
        {
            progress = new ProgressBarHelper(SelectCircleActivity.this,
                    loading);
            progress
                    .setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

                        @Override
                        public void clickRefresh()
                        {
                            // The refresh first asks for a token again if none was obtained, then
                            // reloads recommendations on page 0, and also on page 2 when the
                            // adapter has more than two pages; any exception from page 2 is caught
                            // so that page 0 still reloads.
                            if (!hasToken)
                            {
                                http.token();
                            }
                            if (adapter != null && adapter.getCount() > 0)
                            {
                                if (adapter.getCount() > 2)
                                {
                                    try
                                    {
                                        ((SelectCirclePagerFragment) adapter
                                                .getItem(2))
                                                .getRecommendCircles();
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }

                                ((SelectCirclePagerFragment) adapter.getItem(0))
                                        .getRecommendCircles();

                            }
                        }
                    });
        }

        initViews();
        User user = SYUserManager.getInstance().getUser();
        // A stored user whose userId is 0 is deleted and treated as absent, so a fresh token is
        // requested below.
        if (user != null && user.userId() == 0)
        {
            SYUserManager.getInstance().delUser(user);
            user = null;
        }
        // With no user or an empty token, saving is disabled until tokenSuccess sets hasToken back
        // to true.
        if (user == null || StringUtils.isEmpty(user.token()))
        {
            hasToken = false;
            http.token();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!AppRestClient.isNetworkAvailable(this))
        {
            progress.showNetError();
        }
    }

    /**
     * 初始化所有的view
     */
    private void initViews()
    {
        // 设置item选项改变监听事件（需在创建adapter之前）
        itemCheckedChangeListener = new SelectCirclePagerFragment.OnItemCheckedChangeListener()
        {

            @Override
            public void onItemCheckedChange(boolean isChecked, String id)
            {
                if (isChecked)
                {
                    // Unchecking removes the id, and checking appends it, so the list's order is
                    // the order in which the user made the picks.
                    selectedIds.add(id);
                }
                else
                {
                    selectedIds.remove(id);
                }
                // 当选择的兴趣圈的个数改变如果为0按钮文本还原，否则更改为进入搜悦首页
                if (selectedIds.size() > 0)
                {
                    // During a save the button keeps showing the saving text instead of the
                    // go-home text.
                    if (!isSaving)
                    {
                        goHome.setText("进入搜悦首页");
                    }
                    else
                    {
                        goHome.setText("正在保存...");
                    }
                }
                else
                {
                    goHome.setText(R.string.circle_select_circle_no_button);
                }
            }
        };

        mViewPager = (ViewPager) findViewById(R.id.vp_select_circle_contents);
        // The listener must exist before this call, because the adapter receives it along with the
        // current totalPage.
        adapter = new SelectCirclePagerAdapter(getSupportFragmentManager(),
                itemCheckedChangeListener, totalPage, this);
        mViewPager.setAdapter(adapter);

        indicator = (CirclePageIndicator) findViewById(R.id.ci_select_cicle_indicator);
        indicator.setViewPager(mViewPager);

        goHome = (TextView) findViewById(R.id.tv_select_circle_bottom);
        goHome.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // With no token yet, or a save in flight, a click does nothing; with an empty
                // selection it only shows a toast.
                if (hasToken && !isSaving)
                {
                    if (selectedIds.size() != 0)
                    {
                        isSaving = true;
                        requestSaveRecommentCircles();
                        // The current version code is stored under "showGuide" when the request is
                        // sent, before the server's answer is known.
                        SYSharedPreferences.getInstance().putInt("showGuide",
                                VersionUtils.getVersionCode());
                        goHome.setText(R.string.circle_select_circle_saving);
                    }
                    else
                    {
                        Toast.makeText(SelectCircleActivity.this, "请选择兴趣圈",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void requestSaveRecommentCircles()
    {

        // Every page is made uncheckable so the selection cannot change while the request is
        // pending; both reply handlers re-enable them.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            SelectCirclePagerFragment fragment = (SelectCirclePagerFragment) adapter
                    .getItem(i);
            fragment.setCheckable(false);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // Appending "" turns the token into a String for the params map.
        params.put("token", SYUserManager.getInstance().getToken() + "");
        params.put("interest_ids", getSelectedIds());

        http.saveRecomentCircles(params);
    }

    /**
     * Reports one onGroupJoin event per selected id, with "." appended to the id, then joins the
     * ids with commas in selection order; for example ["12", "7"] gives "12,7", and an empty list
     * gives "" with no events.
     */
    private String getSelectedIds()
    {
        String res = "";
        if (selectedIds.size() > 0)
        {
            for (int i = 0; i < selectedIds.size(); i++){
                UpEventAgent.onGroupJoin(this, selectedIds.get(i) + ".", "");
            }

            // The first id is taken before the loop so that commas go only between ids and never
            // at the start or end.
            Iterator<String> it = selectedIds.iterator();
            res = it.next();
            while (it.hasNext())
            {
                res += "," + it.next();
            }
        }
        return res;
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status)
    {
        // isSaving is cleared for a failure of any request, but the toast and the button reset
        // happen only when the save request failed.
        isSaving = false;
        if (methodName.equals("saveRecomentCircles"))
        {
            Toast.makeText(this, "保存兴趣圈列表失败，请重试！", Toast.LENGTH_SHORT)
                    .show();
            goHome.setText(R.string.circle_select_circle_default_button);
        }

        // The pages are unlocked after any error, matching the lock set in
        // requestSaveRecommentCircles.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            SelectCirclePagerFragment fragment = (SelectCirclePagerFragment) adapter
                    .getItem(i);
            fragment.setCheckable(true);
        }
    }

    /**
     * save recommentCircles successfully
     * 
     * @param res
     * @param status
     */
    public void saveRecomentCirclesSuccess(HttpJsonResponse res,
            AjaxStatus status)
    {
        // A reply counts as a success only when the body's "state" field is 1; any other value
        // resets the button and shows a failure toast.
        isSaving = false;
        if (res.getBody().get("state").getAsInt() == 1)
        {

            // 如果首次进入搜悦首页则先进入教程
            boolean is = TutorialBuilder.isFirstTutorial("homepager", true);
            Toast.makeText(SelectCircleActivity.this, "保存兴趣圈成功",
                    Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            // On the Souyue platform, the result of isFirstTutorial picks the tutorial screen over
            // MainActivity; any other platform always goes to NewHomeActivity.
            if(ConfigApi.isSouyue()){
            	if (!is)
                {
                    intent.setClass(SelectCircleActivity.this, MainActivity.class);
                }else{
                	intent.setClass(SelectCircleActivity.this,
                          HomePagerTutorialActivity.class); 
                }               
            }else{
            	intent.setClass(SelectCircleActivity.this,
                        NewHomeActivity.class);            	
            }          

            // The next screen is told it was opened from this guide and receives the "interest_id"
            // value from the response body as a string.
            intent.putExtra(SelectCircleActivity.START_GUID, true);
            intent.putExtra("interest_id", res.getBody().get("interest_id")
                    .getAsString());

            startActivity(intent);
            finish();
            isSaving = false;
        }
        else
        {
            goHome.setText(R.string.circle_select_circle_default_button);
            Toast.makeText(SelectCircleActivity.this, "保存兴趣圈失败，请重试！",
                    Toast.LENGTH_SHORT).show();
        }
        // Runs on both outcomes, so after a failed save the user can change the selection and try
        // again.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            SelectCirclePagerFragment fragment = (SelectCirclePagerFragment) adapter
                    .getItem(i);
            fragment.setCheckable(true);
        }
        mViewPager.setFocusable(true);
    }

    /**
     * get token successfully
     */
    public void tokenSuccess(User u)
    {
        hasToken = true;
        u.userType_$eq("0");
        SYUserManager.getInstance().setUser(u);
    }

    /**
     * 设置ViewPager 的大小
     * 
     * @param pageSize
     */
    public void setPageSize(int pageSize)
    {
        if (pageSize > totalPage)
        {
            totalPage = pageSize;
            adapter.setPageSize(pageSize);
        }
    }

    /**
     * 返回当前的兴趣圈是否被选中
     * 
     * @param id
     */
    public boolean isSelected(String id)
    {
        // Looks the id up in the ids the user has currently checked.
        return selectedIds.contains(id);
    }

    /**
     * Hides the loading view and also clears isSaving; progress stays null when the layout has no
     * loading view, hence the check.
     */
    public void goneLoading()
    {
        isSaving = false;
        if (progress != null)
        {
            progress.goneLoading();
        }
    }

    public void showNetError()
    {
        if (progress != null)
        {
            progress.showNetError();
        }
    }

    public void showNoData()
    {
        if (progress != null)
        {
            progress.showNoData();
        }
    }
}
