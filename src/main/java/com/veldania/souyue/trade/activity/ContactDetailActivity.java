/*
 * Shows one company's details: a header with its name and logo, and a four-page ViewPager
 * (profile, supply, contact, address) linked to a tab indicator. onCreate reads the "igid" and
 * "title" extras and builds the tab list from two parallel string arrays. It then sets up the
 * pager and requests the company info for IGID through AQueryHelper. The callback parses the reply
 * into a ContactUs kept in the static contact field. On page changes the profile, contact and
 * address fragments get that contact, while the supply fragment loads its own data by IGID.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.OuterTabPageIndicator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.trade.adapter.ContactTabNavAdapter;
import com.veldania.souyue.trade.fragment.CompanyAddressFragment;
import com.veldania.souyue.trade.fragment.CompanyContactFragment;
import com.veldania.souyue.trade.fragment.CompanyProfileFragment;
import com.veldania.souyue.trade.fragment.CompanySupplyFragment;
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailActivity extends FragmentActivity implements ILoadData,TabPageIndicator.OnTabReselectedListener,NaviBarHelper.OnTopNaviBarClickListener,LoadingHelp.LoadingClickListener{
    
	public static final String TITLE_TAG = "title";
	/**
	 * Static, so the value outlives this activity and is overwritten by the next load that reaches
	 * setData; it is null until the first successful callback.
	 */
	private static ContactUs contact;//全局变量 供其他fragment取值
    private ImageView companyLogo;//公司头像
    private TextView companyName;//公司名称
    private ViewPager viewPager;
    private ContactPageAdapter      pagerAdapter;
    private OuterTabPageIndicator widgets;
	private ContactTabNavAdapter navigationAdapter;
	/**
	 * Static list that initData clears and refills on every onCreate, so the tab order follows the
	 * resource arrays.
	 */
	private static List<NavigationBar> tabs = new ArrayList<NavigationBar>();
	/**
	 * Must match the positions handled in getItem; a position outside 0 to 3 would get a null
	 * fragment.
	 */
	private static final int       VIEW_COUNT         = 4;
	private static final int TYPE＿COMPAY_PROFILE                   = 0;//公司概况
	private static final int TYPE＿COMPAY_SUPPLY                   = 1;//供货信息
	private static final int TYPE＿COMPAY_CONTACT               = 2;//联系方式
	private static final int TYPE＿COMPAY_ADDRESS               = 3;//公司地址
	private String IGID;
	private String title;
	private NaviBarHelper navi;
	private AQuery aquery;
	private LoadingHelp loadingHelp;
	private SharePopMenu sharePop;
	private RelativeLayout titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_contact_detail);
		
		IGID = getIntent().getStringExtra("igid");
		title = getIntent().getStringExtra("title");
		if (StringUtils.isEmpty(title)) {
			title = getString(R.string.contact_detail);
		}
		aquery = new AQuery(this);
		navi = new NaviBarHelper(this , title);
		navi.showLeft();
		navi.hideRightBtn();
		navi.setListener(this);
		View lhroot = findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);
		// Order matters: initData fills tabs before initView hands them to the navigation adapter,
		// and initView finds the header views before the load callback writes into them.
		initData(); 

		initView();
		loadOrHistoryData();
	
	}
	
	private void initData()
	{
		tabs.clear();
		String[] name = getResources().getStringArray(R.array.contact_tab);
		String[] cate = getResources().getStringArray(R.array.contact_tab_category);
		// cate is read with the same index, so contact_tab_category needs at least as many entries
		// as contact_tab.
		for (int i = 0; i < name.length; i++) {
            NavigationBar nav = new NavigationBar();
            nav.title_$eq(name[i]);
            nav.category_$eq(cate[i]);
            tabs.add(nav);
		}
	}

	private void initView()
	{
	    titleBar = (RelativeLayout) findViewById(R.id.navi_back_bar_id);
		companyLogo = (ImageView) findViewById(R.id.iv_img);
		companyName = (TextView) findViewById(R.id.tv_company_name);
		viewPager = (ViewPager)findViewById(R.id.vp_contact_pages);
		widgets = (OuterTabPageIndicator)findViewById(R.id.tab_contact_widgets);
		widgets.setOnTabReselectedListener(ContactDetailActivity.this);
		navigationAdapter = new ContactTabNavAdapter(this);
		navigationAdapter.addNavs(tabs);
		widgets.setOnTabSelectedItemListener(navigationAdapter);
		// The indicator reports selections to navigationAdapter, and reselections come back
		// through onTabReselected to move the pager.
		widgets.setViewAdapter(navigationAdapter, true);
		widgets.isShowMoreView(false);
		
		pagerAdapter = new ContactPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		
		// 初始化加载第一个tab的数据
		((CompanyProfileFragment) pagerAdapter.getItem(TYPE＿COMPAY_PROFILE)).loadData(IGID);
	}

	
	/**
	 * Stores info for the page fragments, shows the company name, and loads the logo from a path
	 * built from IGID's first two characters plus the full IGID. IGID therefore needs at least two
	 * characters for substring; for example, "ab123" gives the segment "ab/ab123.jpg?" followed by
	 * a number from 0 to 99999. trade_no_pic_1 is AQuery's fallback image if loading fails.
	 */
	public void setData(final ContactUs info)
	{
		contact = info;
		companyName.setText(info.companyName);
		// 随机数，为了获取不缓存的图片
		int rand = (int) (Math.random() * 100000);
		aquery.id(companyLogo).image("http://logo-images.example/" + IGID.substring(0, 2) + "/" + IGID + ".jpg?" + rand, 
		                    true, true, 0, R.drawable.trade_no_pic_1, null, -1);
	}
	
	
    /**
     * Maps positions 0 to 3 to the profile, supply, contact and address fragments. getItem builds
     * a new fragment on every call, and the profile fragment starts loading IGID as soon as it is
     * built.
     */
    public class ContactPageAdapter extends FragmentPagerAdapter {
        public ContactPageAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment frag = null;
            switch (position) {
                case TYPE＿COMPAY_PROFILE: {
                    frag = new CompanyProfileFragment();
                    ((CompanyProfileFragment) frag).loadData(IGID); 
                    break;
                }
                case TYPE＿COMPAY_SUPPLY:
                    frag = new CompanySupplyFragment();
                    break;
                case TYPE＿COMPAY_CONTACT:
                    frag = new CompanyContactFragment();
                    break;
                case TYPE＿COMPAY_ADDRESS:
                    frag = new CompanyAddressFragment();
                    break;
                default:
                    break;
            }
            return frag;
        }

        @Override
        public int getCount()
        {
            return VIEW_COUNT;
        }
    }
	
	@Override
	public void loadOrHistoryData()
	{
		// Shows the loading view first; the result comes back to onloadOrHistoryDataCallback
		// because this activity is passed in as the ILoadData.
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.COMPANY_INFO + IGID, this, true );
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			final AjaxStatus status)
	{
		// Only status 200 counts as success; any other code puts the loading view into its error
		// state. On a 200 with no cache file, an empty ContactUs is set, so contact becomes
		// non-null and the header is still written. A JSONException happens after dismiss, so the
		// loading view stays hidden and contact keeps its previous value.
		if (status.getCode() == 200)
		{
			try
			{
				loadingHelp.dismiss();
				if (cacheFile != null)
				{	
					String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
					JSONObject root = new JSONObject(dataStr);
					ContactUs info = ContactUs.newInstance(root);
					setData(info);
				}
				else
				{
					ContactUs info = new ContactUs();
					setData(info);
				}
				
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		else {
			loadingHelp.onError();
		}
	}


    @Override
    public void onTabReselected(int position)
    {
        viewPager.setCurrentItem(position);
    }
    
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            widgets.setCurrentItem(position);
            // instantiateItem returns the fragment the FragmentPagerAdapter already holds for that
            // position when one exists, so the data reaches the page on screen rather than a fresh
            // getItem instance.
            Fragment currentFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager,position);
            if(currentFragment instanceof CompanyProfileFragment){
                ((CompanyProfileFragment)currentFragment).setData(contact);
            }else if(currentFragment instanceof CompanySupplyFragment){
                ((CompanySupplyFragment)currentFragment).loadData(IGID);
            }else if(currentFragment instanceof CompanyContactFragment){
                ((CompanyContactFragment)currentFragment).setData(contact);
            }else if(currentFragment instanceof CompanyAddressFragment){
                ((CompanyAddressFragment)currentFragment).setData(contact);
            }
        }
    }
    
	@Override
	public void onLeftClick(View v)
	{
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, R.anim.right_out);
		super.onBackPressed();
	}

	@Override
	public void onRightClick(View v)
	{
		// Sharing needs company data, so before the first successful load the click does nothing.
		if (contact != null)
		{
			ShareContent shareContent = new ShareContent();
			// Example: companyName "Acme" with synopsis "Tools" gives "推荐一个企业 Acme,Tools", while
			// an empty synopsis gives "推荐一个企业 Acme " with a trailing space. The text is then cut
			// to 130 characters.
			String companySynopsis = " ";
			if(!TextUtils.isEmpty(contact.companySynopsis)){
				companySynopsis = ","+contact.companySynopsis;
			}
			shareContent.setContent(StringUtils.truncate("推荐一个企业 " + contact.companyName + companySynopsis, 130 ));
			shareContent.setUrl("");
			sharePop = SouyueAPIManager.getShareMenu(this, shareContent);
			// Anchors the share menu to the title bar, shifted right by the bar's width.
			sharePop.showAsDropDown(titleBar, titleBar.getWidth(), 0, false);
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp)
	{
	}
    
	/**
	 * Returns whatever getItem builds for the current position, or null if that call throws.
	 */
	public Fragment getCurrentFragment(){
		try {
			return pagerAdapter.getItem(viewPager.getCurrentItem());
		} catch (Exception e) {
			return null;
		}
	}
	
	public int getCurrentItem(){
		return viewPager.getCurrentItem();
	}
	
}
