/*
 * Walks the user through a sequence of recommendation pages, each showing a grid of items the user
 * can tick for subscription. On start it makes sure a user with a token exists: it fetches a token
 * first if needed, then requests the page groups. Http results come back through tokenSuccess,
 * recommentGroupSuccess, searchResultByPageSuccess, srpSubscribe30Success and onHttpError. Those
 * callbacks and the click handlers share pages, pageIndex, currPage, currNav, the loaded items in
 * subsByNavTitle and the selections in adds. The bottom button subscribes the current selections,
 * then shows the next page; on the last page it leaves through jump.
 */
package com.veldania.souyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.RecDYPage;
import com.veldania.souyue.module.RecDYPageSub;
import com.veldania.souyue.module.SRP;
import com.veldania.souyue.module.SRPParam;
import com.veldania.souyue.module.SubscribeKeywordBack;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.ui.indicator.TabPageIndicator.OnTabReselectedListener;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class RecSubActivity extends BaseActivity implements OnClickListener, IHttpListener, OnTabReselectedListener, OnItemClickListener
{
	/**
	 * Result code passed to setResult whenever jump finishes the activity.
	 */
	public static final int RESULT_CODE = 10;
	/**
	 * Serves both as the Intent extra key and as the value that marks an opening from settings. In
	 * that case jump only sets a preference flag, and onKeyUp returns false.
	 */
	public static final String FROM = "from_setting";
	private GridView gv;
	private TextView tv_title;
	private GVAdapter gvAdapter;
	private AQuery aQuery;
	private NavAdapter navAdapter;
	private LayoutInflater lnf;
	private Button btn_gornext;
	private List<RecDYPage> pages = new ArrayList<RecDYPage>();
	/**
	 * Index into pages of the page on screen; getPageButText compares it with the last index.
	 */
	public int pageIndex;
	public RecDYPage currPage;
	private int width;
	private View progress_bar;
	private View transparent_view;

	/**
	 * Loaded grid items keyed by tab title, or by page title on "ent" pages.
	 * searchResultByPageSuccess caps each list at nine, and setNextViewData clears the map.
	 */
	private Map<String, List<RecDYPageSub>> subsByNavTitle = new HashMap<String, List<RecDYPageSub>>();
	/**
	 * Items the user ticked, keyed the same way as subsByNavTitle; sendEnt and sendSrp flatten
	 * every key into one subscription request.
	 */
	public Map<String, List<RecDYPageSub>> adds = new HashMap<String, List<RecDYPageSub>>();

	private TabPageIndicator nav;

	private List<NavigationBar> navs = new ArrayList<NavigationBar>();

	public NavigationBar currNav;

	public Animation operatingAnim;

	private View exchange;

	private ImageView refIV;

	/**
	 * Page counter for "ent" pages; onEntPageUpdata sends the current value and then increments
	 * it, so successive requests ask for 1, 2, 3 and so on.
	 */
	int entpage = 1;

	private Http htp;

	private User user;

	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recsub_layout);
		initFromIntent();
		init();
		initView();
		htp = new Http(this);
		user = SYUserManager.getInstance().getUser();
		// A stored user whose id is zero is deleted and treated as absent, so a fresh token is
		// requested below.
		if (user != null && user.userId() == 0)
		{
			SYUserManager.getInstance().delUser(user);
			user = null;
		}
		// Without a token, token() runs first and tokenSuccess requests the groups afterwards;
		// otherwise the groups are requested straight away.
		if (user == null || StringUtils.isEmpty(user.token()))
		{
			htp.token();
		}
		else
		{
			htp.recommentGroup();
		}
	}

	private void initFromIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			from = intent.getStringExtra(FROM);
		}
	}

	private void initView()
	{
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.img_refresh_rotateanim);
		tv_title = (TextView) this.findView(R.id.tv_recsub_title);
		progress_bar = this.findView(R.id.progress_bar);
		nav = (TabPageIndicator) this.findView(R.id.tab_sub_id);
		nav.setOnTabReselectedListener(this);
		gv = (GridView) this.findView(R.id.gv_content);
		gv.setOnItemClickListener(this);
		btn_gornext = (Button) this.findView(R.id.btn_gornext);
		btn_gornext.setOnClickListener(this);
		refIV = (ImageView) this.findView(R.id.sub_ref_iv);
		refIV.setOnClickListener(this);
		exchange = findViewById(R.id.rl_exchange);
		exchange.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The spinning icon is cancelled in searchResultByPageSuccess when the new batch
				// arrives.
				if (refIV != null)
				{
					refIV.startAnimation(operatingAnim);
				}
				if (isEnt())
				{
					onEntPageUpdata(currPage.getUrl());
				}
				else
				{
					// Non-"ent" pages advance the current tab's own page number before requesting,
					// so each press asks that tab for its next batch.
					currNav.page = currNav.page + 1;
					onSrpPageUpdata(currNav.url());
				}
			}
		});
		transparent_view = this.findView(R.id.transparent_view);
	}

	private void setViewData(RecDYPage recDYPage)
	{
		// A page with a nav list gets tabs, and its first tab loads through onTabReselected(0).
		// Without one, the page's own url is loaded with entpage and the tab strip is hidden.
		progress_bar.setVisibility(View.GONE);
		exchange.setVisibility(View.VISIBLE);
		setBtnTagAndText(getPageButText());
		tv_title.setText(recDYPage.getTitle());
		navs = recDYPage.getNav();
		if (nav != null && navs != null)
		{
			nav.setVisibility(View.VISIBLE);
			navAdapter = new NavAdapter(this);
			nav.setViewAdapter(navAdapter);
			onTabReselected(0);
		}
		else
		{
			onEntPageUpdata(recDYPage.getUrl());
			nav.setVisibility(View.GONE);
		}
	}

	private String getPageButText()
	{
		// With 3 pages, index 2 yields "开始体验" and indices 0 and 1 yield "下一步". The text is also
		// stored as the button tag, which onClick reads.
		return pages != null && pages.size() -1 == pageIndex ? "开始体验" : "下一步";
	}

	private void setBtnTagAndText(String tag)
	{
		if (btn_gornext != null)
		{
			btn_gornext.setText(tag);
			btn_gornext.setTag(tag);
		}
	}

	public void tokenSuccess(User u)
	{
		// The user type is set to "0" before the user is stored, and group loading follows.
		u.userType_$eq("0");
		user = u;
		SYUserManager.getInstance().setUser(u);
		htp.recommentGroup();
	}

	public void recommentGroupSuccess(List<RecDYPage> pages, AjaxStatus status)
	{

		this.pages = pages;
		// An empty or null result shows nothing, leaving the progress bar as it was.
		if (!listIsEmpty(pages))
		{
			pageIndex = 0;
			setViewData(currPage = pages.get(0));
		}
	}

	public void searchResultByPageSuccess(List<RecDYPageSub> list, AjaxStatus status)
	{
		if (operatingAnim != null)
		{
			operatingAnim.cancel();
		}
		// Keeps at most nine items. status.back is used as the map key, and upGVadapter reads
		// items under the same key.
		if(list.size()>9){
			subsByNavTitle.put(status.back, list.subList(0, 9));
		}else{
			subsByNavTitle.put(status.back, list);
		}
		upGVadapter(status.back);
	}

	public void srpSubscribe30Success(List<SubscribeKeywordBack> list, AjaxStatus status)
	{
		// status.back is handed to jump, which acts only on "开始体验". After a "下一步" subscription the
		// next page is already on screen, so nothing more happens here.
		jump(status.back);
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status)
	{
		// When the final subscription fails, the activity is still left so the user is not held on
		// this screen.
		if(status.back != null && status.back.equals("开始体验")){
			jump(status.back);
		}
		if (progress_bar.isShown())
		{
			progress_bar.setVisibility(View.GONE);
		}
		// If the token or the groups fail to load, the button becomes "跳过", which onClick maps to
		// jump("开始体验").
		if ("token".equals(methodName) || "recommentGroup".equals(methodName))
		{
			setBtnTagAndText("跳过");
			Toast.makeText(this, "请检查网络是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	private void init()
	{

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕的宽
		// Cell side is a third of the screen width minus 10 pixels; for example 1080 gives 350.
		// GVAdapter sizes both the image and its frame to it.
		width = wm.getDefaultDisplay().getWidth() / 3 - 10;
		lnf = this.getLayoutInflater();
		aQuery = new AQuery(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.btn_gornext:
			String vt = (String) v.getTag();
			// The tag is null until setBtnTagAndText has run, and a click before that does
			// nothing.
			if (vt != null)
			{
				if (vt.equals("跳过"))
				{
					jump("开始体验");
				}
				else
				{
					next(vt);

				}
			}
			break;
		default:
			break;
		}
	}

	private void next(String start)
	{

		// The current page's selections are sent first. On the final step an overlay and spinner
		// appear while the reply is awaited; otherwise the next page shows at once, without
		// waiting for the request.
		if (isEnt())
		{
			sendEnt(start);
		}
		else
		{
			sendSrp(start);
		}
		if (start != null && start.equals("开始体验"))
		{
			transparent_view.setVisibility(View.VISIBLE);
			progress_bar.setVisibility(View.VISIBLE);
			btn_gornext.setText("");
		}
		else{			
			setNextViewData();
		}
	}

	private void setNextViewData()
	{
		// Post-increment compares the old index and then uses the new one: with 3 pages and
		// pageIndex 1 it checks 1 < 3 and shows pages.get(2).
		if(pageIndex ++ < pages.size()){
			// Both maps are cleared here, so selections from earlier pages are not sent again.
			subsByNavTitle.clear();
			adds.clear();
			setViewData(currPage = pages.get(pageIndex));
		}
	}

	private void sendEnt(String start)
	{
		// Gathers every ticked item from all keys into one SRPParam named from a fixed prefix and
		// the current page title. With nothing ticked, no request is made, and only the final step
		// leaves via jump.
		List<SRPParam> list = new ArrayList<SRPParam>();
		List<SRP> srps = new ArrayList<SRP>();
		for (Entry<String, List<RecDYPageSub>> entry : adds.entrySet())
		{
			List<RecDYPageSub> tmp = entry.getValue();
			for (int i = 0; i < tmp.size(); i++)
			{
				srps.add(new SRP(tmp.get(i).getKeyword(), tmp.get(i).getSrpId()));
			}
		}
		if (srps != null && srps.size() > 0)
		{
			SRPParam ep = new SRPParam("我关注的" + pages.get(pageIndex).getTitle(), "", srps);
			list.add(ep);
			htp.srpSubscribe30(list, null, start);
		}
		else if (start.equals("开始体验")){
			jump(start);
		}
	}

	private void sendSrp(String start)
	{
		// Same gathering as sendEnt: all ticked items become one SRPParam, and an empty selection
		// leaves only on the final step.
		List<SRPParam> list = new ArrayList<SRPParam>();
		List<SRP> srps = new ArrayList<SRP>();
		for (Entry<String, List<RecDYPageSub>> entry : adds.entrySet())
		{
			List<RecDYPageSub> tmp = entry.getValue();
			for (int i = 0; i < tmp.size(); i++)
			{
				srps.add(new SRP(tmp.get(i).getKeyword(), tmp.get(i).getSrpId()));
			}
		}
		if (srps != null && srps.size() > 0)
		{
			SRPParam ep = new SRPParam("我关注的" + pages.get(pageIndex).getTitle(), "", srps);
			list.add(ep);
			htp.srpSubscribe30(list, null, start);
		}
		else if (start.equals("开始体验")){
			jump(start);
		}
	}

	private void jump(String str)
	{
		if (str != null)
		{
			if (str.equals("开始体验"))
			{
				try
				{
					// Opened from settings: only the "update" preference is set, and the caller
					// receives the result instead of the home screen being launched.
					if (from != null && from.equals(FROM))
					{
						SYSharedPreferences.getInstance().putBoolean("update", true);
					}
					else
					{
						if (transparent_view != null)
						{
							transparent_view.setVisibility(View.VISIBLE);
						}
						Intent intent = new Intent(this, CommonStringsApi.getHomeClass());
						// FLAG_ACTIVITY_CLEAR_TOP is added only when ConfigApi.isSouyue() is
						// false.
						if(!ConfigApi.isSouyue()){
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
					// Both branches end by setting the result and finishing.
					setResult(RESULT_CODE);
					this.finish();
				}
				catch (Exception e)
				{

				}
			}
		}
	}

	/**
	 * Supplies the tab labels from navs; each tab view gets the title as its text and as its tag.
	 */
	class NavAdapter extends BaseAdapter
	{

		private Context mContext;

		public NavAdapter(Context context)
		{

			mContext = context;
		}

		@Override
		public int getCount()
		{

			return navs == null ? 0 : navs.size();
		}

		@Override
		public NavigationBar getItem(int position)
		{
			return navs == null ? null : navs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.navigation_item_sub, null);
			}
			((TextView) convertView).setText(navs.get(position).title());
			convertView.setTag(navs.get(position).title());
			return convertView;
		}

	}

	@Override
	public void onTabReselected(int position)
	{
		// Items already cached for this tab title are shown at once; otherwise they are fetched.
		// Tabs sharing a title therefore share items.
		currNav = navs.get(position);
		if (subsByNavTitle.get(currNav.title()) != null)
		{
			upGVadapter(currNav.title());
		}
		else
		{
			onSrpPageUpdata(currNav.url());
		}
	}

	private void onSrpPageUpdata(String url)
	{

		// The request uses the tab's own page counter, which the exchange button increments.
		htp.searchResultByPage(url, currNav.page, currNav.title());
	}

	private void onEntPageUpdata(String url)
	{
		htp.searchResultByPage(url, entpage++, currPage.getTitle());
	}

	private void upGVadapter(String navTitle)
	{
		// A single adapter is reused. Switching its key and setting it on the grid again makes the
		// grid reload from the new list.
		if (gvAdapter == null)
		{
			gvAdapter = new GVAdapter(navTitle);
		}
		else
		{
			gvAdapter.setUrlKey(navTitle);
		}
		gv.setAdapter(gvAdapter);
	}

	class GVAdapter extends BaseAdapter
	{

		private String navt;

		public GVAdapter(String navt)
		{

			this.navt = navt;
		}

		public void setUrlKey(String navt)
		{
			this.navt = navt;
		}

		@Override
		public int getCount()
		{
			// Returns 0 until items for the current key have arrived.
			int size = 0;
			if (subsByNavTitle.get(navt) != null)
			{
				Log.i("", "subsByNavTitle get size" + subsByNavTitle.get(navt).size());
				size = subsByNavTitle.get(navt).size();
			}
			return size;
		}

		@Override
		public Object getItem(int position)
		{
			return subsByNavTitle.get(navt) != null ? subsByNavTitle.get(navt).get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View cv, ViewGroup parent)
		{
			if (cv == null)
			{
				ViewHolder holder = new ViewHolder();
				cv = lnf.inflate(R.layout.recsub_item, null);
				holder.im = (ImageView) cv.findViewById(R.id.subscribe_image);
				// The default background is chosen only when a cell is inflated; recycled cells
				// keep the background they were created with.
				if (isEnt())
				{
					holder.im.setBackgroundResource(R.drawable.ent_def);
				}
				else
				{
					holder.im.setBackgroundResource(R.drawable.people_def);
				}
				holder.im.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
				holder.k = (ImageView) cv.findViewById(R.id.subscribe_image_k);
				holder.k.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
				holder.n = (TextView) cv.findViewById(R.id.subscribe_name);
				cv.setTag(holder);
			}
			setViewData(position, (ViewHolder) cv.getTag());
			return cv;
		}

		private void setViewData(int position, ViewHolder tag)
		{
			if (tag != null)
			{

				if (isEnt())
				{
				}
				tag.n.setText(subsByNavTitle.get(navt).get(position).getKeyword());
				// Images are fetched only on Wi-Fi; on other networks the default background
				// stays.
				if (Http.isWifi(RecSubActivity.this))
				{
					aQuery.id(tag.im).image(subsByNavTitle.get(navt).get(position).getImage(), true, true, 0, 0, null, -1);
				}
				List<RecDYPageSub> tr = adds.get(navt);
				// The check frame shows when the selections for this key hold an item with the
				// same keyword.
				if (contains(tr, subsByNavTitle.get(navt).get(position)) >= 0)
				{
					tag.k.setVisibility(View.VISIBLE);
				}
				else
				{
					tag.k.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	class ViewHolder
	{
		public ImageView im, k;
		public TextView n;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The key mirrors how items are stored: the page title on "ent" pages, the tab title
		// elsewhere.
		String key = "";
		if (isEnt())
		{
			key = currPage.getTitle();
		}
		else
		{
			key = currNav.title();
		}
		if (subsByNavTitle != null && subsByNavTitle.get(key) != null)
		{
			RecDYPageSub tmp = subsByNavTitle.get(key).get(position);
			// cstatus on the item records whether it is ticked; each click updates the frame, adds
			// and cstatus together.
			boolean flag = tmp.cstatus;
			if (flag)
			{
				view.findViewById(R.id.subscribe_image_k).setVisibility(View.INVISIBLE);
				del(tmp, key);
				setcstatus(false, position, key);
			}
			else
			{
				setcstatus(true, position, key);
				add(tmp, key);
				view.findViewById(R.id.subscribe_image_k).setVisibility(View.VISIBLE);
			}
		}
	}

	private void del(RecDYPageSub recDYPageSub, String key)
	{

		List<RecDYPageSub> list = adds.get(key);
		// Removes only the first selection whose keyword matches.
		int i = contains(list, recDYPageSub);
		if (i >= 0)
		{
			adds.get(key).remove(i);
		}
	}

	private boolean isEnt()
	{

		// Category "ent" selects single-list mode keyed by page title; currPage must already be
		// set.
		return currPage.getCategory().equals("ent");
	}

	private void add(RecDYPageSub recDYPageSub, String key)
	{
		if (adds != null && adds.get(key) != null)
		{
			// A keyword is added at most once per key.
			if (contains(adds.get(key), recDYPageSub) < 0)
			{
				adds.get(key).add(recDYPageSub);
			}
		}
		else
		{
			List<RecDYPageSub> tmp = new ArrayList<RecDYPageSub>();
			tmp.add(recDYPageSub);
			adds.put(key, tmp);
		}
	}

	private void setcstatus(boolean status, int pos, String key)
	{

		subsByNavTitle.get(key).get(pos).cstatus = status;
	}

	/**
	 * Returns the index of the first item whose keyword equals the given one, or -1, including for
	 * a null list. Null keywords never match.
	 */
	private int contains(List<RecDYPageSub> list, RecDYPageSub recDYPageSub)
	{
		if (list != null)
		{
			String k1 = recDYPageSub.getKeyword();
			for (int i = 0; i < list.size(); i++)
			{
				String k2 = list.get(i).getKeyword();
				if (k1 != null && k2 != null && k1.equals(k2))
				{
					return i;
				}
			}
		}

		return -1;
	}

	private boolean listIsEmpty(List list)
	{
		return list == null || list.size() == 0;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// super.onKeyUp is never called, so the default key-up handling is skipped in both cases.
		// Only the returned value changes: false when opened from settings, true otherwise.
		if (from != null && from.equals(FROM))
		{
			return false;
		}
		return true;
	}
}
