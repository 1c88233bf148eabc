/*
 * Shows the trade news list. The layout supplies the TradeNewsFragment, and this activity only
 * chooses the title-bar text and handles leaving the screen. Both ways out play the right_out exit
 * animation.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.fragment.TradeNewsFragment;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

/**
 * 资讯列表
 *
 */
public class NewsListActivity extends FragmentActivity implements
        NaviBarHelper.OnTopNaviBarClickListener {

    /**
     * Also serves as the key of the int extra that selects the list type.
     */
    public static final String TAG = "NewsListActivity";
    /**当前的分类ID*/
    public static final String CATE_ID_TAG = "cateIdTag";
    public static final String TITLE = "TITLE";
    public static final String FLAG = "FLAG";
    public static final int CATE_ID_DEFAULT = 0;
    private NaviBarHelper navi;
    private String title;
    private String flag;
    private TradeNewsFragment newsFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_news_list);
        title = getIntent().getStringExtra(TITLE);
        int type = getIntent().getIntExtra(TAG, CATE_ID_DEFAULT);
        newsFrag = (TradeNewsFragment) getSupportFragmentManager().findFragmentById(
                R.id.news_frag);
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.navi_enterprise_infor);
        }
        // Type 1 overrides any title, whether passed in or the default, with the search title.
        // Other values, including the default 0, keep the TITLE extra or fall back to the
        // enterprise-info string.
        if (type == 1) {
            title = getResources().getString(
                    R.string.trade_search_default_title);
        }
        navi = new NaviBarHelper(this, title);
        navi.showLeft();
        navi.hideRightBtn();
        navi.setListener(this);

    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Runs after the base back handling, so the closing screen slides out to the right and the
    	// screen beneath gets no enter animation.
    	overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onLeftClick(View view) {
        // The left bar button finishes directly instead of going through onBackPressed, so it
        // repeats the same exit animation.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onRightClick(View view) {
		
	}

}
