/*
 * Shows one advertisement or activity: a large image, a title and a description, with a save
 * button in the navigation bar that downloads the image. The entry id arrives in the launching
 * Intent. If the Intent also carries "img", the page is drawn straight from the Intent extras.
 * Otherwise the JSON for that id is fetched through AQueryHelper, and onloadOrHistoryDataCallback
 * parses it and calls refreshView. The img field starts from the Intent or from the parsed
 * response, and the save button checks it, so saving fails until one of those has set it.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.service.SaveImageTask;
import com.veldania.souyue.trade.model.IndexData_Ads;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CharTextView;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class ADDetailActivity extends AbstractBaseActivity implements ILoadData,
        View.OnClickListener
{
    public static final String TYPE = "TYPE";
    public static final String ID = "id";
    /**
     * for jump btn title
     */
    public static final String EMPTY_TITLE = "EMPTY_TITLE";
    private ImageView ad_img;
    private CharTextView ad_title;
    private TextView ad_desc;
    private View ad_descRoot;
    /**
     * 超a标题
     */
    private String title;

    /**
     * 描述
     */
    private String desc;

    private String url;
    private String id;
    private int type;
    private AQuery aquery;

    /**
     * 用户选择的地区版本，界面标题
     */
    private String srp;
    private SYSharedPreferences sy;
    /**
     * 活动/广告大图
     */
    private String img;
    /** 广告数据加载空状态标题 */
    private String empty_title;

    /** 高度占宽度的比例 */
    public static final float IMG_ADS_HEIGHT = 0.7f;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra(ID);
        // The type extra defaults to 1 when the Intent does not carry it.
        type = getIntent().getIntExtra(TYPE, 1);
        img = getIntent().getStringExtra("img");
        desc = getIntent().getStringExtra("desc");
        title = getIntent().getStringExtra("title");

        sy = SYSharedPreferences.getInstance();
        srp = sy.getString("srp", "");
        empty_title = getIntent().getStringExtra(EMPTY_TITLE);

        // Without an id there is nothing to show or load, so the activity closes before
        // setContentView; navi, loadingHelp and the views are never created on this path.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
        else {
            // The overridden setContentView in AbstractBaseActivity wraps this layout and creates
            // navi and loadingHelp, so it must run before any use of them below.
            setContentView(R.layout.trade_ad_detail);

            // The region version is the default title; the super-A branch below replaces it with
            // the ad title or a fixed string.
            navi.setTitle(srp);

            navi.showRight("", R.drawable.trade_navi_right_button_save_selector);

            ad_descRoot = findViewById(R.id.ad_descRoot);

            ad_title = (CharTextView)findViewById(R.id.ad_title);
            ad_desc = (TextView)findViewById(R.id.ad_desc);
            ad_img = (ImageView)findViewById(R.id.ad_img);
            ad_img.setOnClickListener(this);

            /** 重置广告大图高度 */
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = ad_img.getLayoutParams();
            if (TradeUrlConfig.isHomeSuperA())
            {
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.ad_detail);
                }
                navi.setTitle(title);
                params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = screenWidth;
                ad_img.setScaleType(ImageView.ScaleType.FIT_XY);// 超a的图不是标准大小,拉伸填充
            }
            else
            {
                params.height = (int)(screenWidth * IMG_ADS_HEIGHT);
            }
            ad_img.setLayoutParams(params);
            // The parent is asked to lay out again so the new image size takes effect.
            ad_img.getParent().requestLayout();

            // The loading state is hidden here because the data is either drawn at once or
            // loadOrHistoryData shows loading again.
            loadingHelp.dismiss();
            aquery = new AQuery(this);

            // An image URL in the Intent means the caller passed the full ad data, so no network
            // request is made.
            if (img != null) {
                IndexData_Ads ads = new IndexData_Ads(id, title, desc, img);
                refreshView(ads);
            }
            else
            {
                url = TradeUrlConfig.ADV_INFO_URL + id;
                loadOrHistoryData();
            }
            // This replaces the listener set by the base class, so right clicks save the image and
            // left clicks close with left-side animations.
            navi.setListener(new NaviBarHelper.OnTopNaviBarClickListener()
            {
                @Override
                public void onRightClick(View v)
                {
                    // img is only non-null once it came from the Intent or from a successful load,
                    // so a save pressed before that shows the failure toast.
                    if (img != null)
                    {
                        Toast.makeText(getBaseContext(), R.string.down_image_ing,
                                Toast.LENGTH_SHORT).show();
                        SaveImageTask sit = new SaveImageTask(getBaseContext());
                        sit.execute(img);
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), R.string.down_image_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLeftClick(View v)
                {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }
    }

    /**
     * Fills the views from an ad model. The title falls back from the ad title to the empty-state
     * title from the Intent, and is hidden when both are empty. The description is hidden when the
     * content is empty.
     */
    private void refreshView(IndexData_Ads ads)
    {

        if (!TextUtils.isEmpty(ads.title)) {
            ad_title.setChars(ads.title);
        }
        else if (!TextUtils.isEmpty(empty_title)) {// title可能为空,此时使用空状态标题
            ad_title.setChars(empty_title);
        }
        else {
            ad_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ads.content)) {
            ad_desc.setText(ads.content);
        }
        else
        {
            ad_desc.setVisibility(View.GONE);
        }

        ad_img.setTag(ads.chosen);
        // Loads the ad image with memory and file caching, using trade_img_def as the fallback
        // drawable.
        aquery.id(ad_img).image(ads.img, true, true, 0, R.drawable.trade_img_def, null, -1);
    }

    @Override
    public void loadOrHistoryData()
    {
        loadingHelp.onLoading();
        // The response is handled in onloadOrHistoryDataCallback below.
        AQueryHelper.loadOrHistoryData(aquery, url, this, false);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status)
    {
        // Any status other than 200 shows the error view, whose retry comes back through
        // onLoadFromError.
        if (status.getCode() != 200)
        {
            loadingHelp.onError();
        }
        else
        {
            loadingHelp.dismiss();
            try {
                String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                // The response body is a JSON array and only its first object is used. An empty
                // array throws JSONException and ends in the error view.
                IndexData_Ads ads = IndexData_Ads.newInstance(new JSONArray(dataStr).getJSONObject(0));
                // Kept so the save button can download the loaded image.
                img = ads.img;
                refreshView(ads);
            } catch (JSONException e) {
                loadingHelp.onError();
                LogDebugUtil.v("JSON", e.getMessage());
            }
        }
    }

    public void onLoadFromError(LoadingHelp loadingHelp)
    {
        // Retrying from the error view simply repeats the same request.
        loadOrHistoryData();
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the image toggles the description panel between shown and hidden.
        int viewState = ad_descRoot.getVisibility();
        if (viewState == View.VISIBLE)
        {
            ad_descRoot.setVisibility(View.GONE);
        }
        else
        {
            ad_descRoot.setVisibility(View.VISIBLE);
        }
    }

    public String getSDPath()
    {
        // Returns the external storage root as a string when the storage state is MEDIA_MOUNTED.
        File sdDir = null; // 图片保存的路径
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
        }
        return sdDir.toString();
    }

}
