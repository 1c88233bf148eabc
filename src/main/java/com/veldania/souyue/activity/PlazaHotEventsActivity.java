/*
 * Shows the hot-event news list for the keyword and srp id taken from the intent. setData sets the
 * title, builds the list header and adapter, and requests the first page. Every response is parsed
 * into SearchResultItems. Pinned ("ding") items are counted to work out the next page offset, and
 * on the first page the top item becomes the clickable header. Items already in read history are
 * marked before they reach the adapter. The share button opens a share menu over a dimming
 * overlay.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.PlazaHotEventAdaper;
import com.veldania.souyue.db.ReadHistoryHelper;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.share.SRPShareMenu;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 热点事件
 * 
 */
public class PlazaHotEventsActivity extends PlazaBaseActivity
{

    private TextView headerText;

    private View headerView;

    private TextView headerImageText;

    private PullToRefreshListView listView;

    private View view_translucent;

    private TextView titleText;

    private ImageView headerImage;

    private String id;

    private String keyword;
    
    private String imgUrl;

    /**
     * 1 while the results seen so far are all pinned, 2 once a non-pinned item has appeared; it is
     * sent as the "list" parameter.
     */
    private int list = 1;

    /**
     * Header item's big image URL, passed to the share menu; null until a first page has arrived.
     */
    private String url;
    
    private ArrayList<SearchResultItem> listData;
    
    private String headerKeyword;
    
    /**
     * Pinned items counted so far; once list is 2, this count is subtracted from the paging
     * offset.
     */
    private int dingNum;

    @Override
    protected void initView()
    {
        setContentView(R.layout.plaza_hot_event);
        listView = (PullToRefreshListView)findViewById(R.id.plaza_hot_event_list);
        view_translucent = findViewById(R.id.view_translucent);
        // Alpha 100 out of 255 makes the overlay partly see-through when it is shown behind the
        // share menu.
        view_translucent.getBackground().setAlpha(100);
        findViewById(R.id.plaza_hot_event_share).setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.plaza_hot_event_title);
    }

    @Override
    protected void setData()
    {
        titleText.setText(keyword);
        initListHeader();
        setListView();
        requestData("searchResult", UrlConfig.getPlaza_hotevents_news, getParamMap());
    }

    private void initListHeader()
    {
        headerView = LayoutInflater.from(this).inflate(R.layout.plaza_hotevent_header_item, null);
        headerImage = (ImageView)headerView.findViewById(R.id.plaza_home_header_item_img);
        headerImageText = (TextView)headerView.findViewById(R.id.plaza_home_header_item_img_text);
        headerText = (TextView)headerView.findViewById(R.id.plaza_home_header_item_text);
    }

    private HashMap<String, Object> getParamMap() {
        // params and lastId belong to the base class; each call overwrites the same shared map.
        params.put("start", lastId);
        params.put("srpId", id);
        params.put("keyword", keyword);
        params.put("list", list);
        return params;
    }

    private void setListView()
    {
        
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull to refresh goes back to offset 0 and pinned mode, and checkListType will
                // then reset dingNum.
                lastId = 0;
                list = 1;
                params.put("list", list);
                requestData("start", lastId);
            }
        });
        
        adapter = new PlazaHotEventAdaper(this);
        adapter.setLoadingDataListener(new LoadingDataListener() {  
            @Override
            public void loadDataMore(long start, String keyword)
            {
                LogDebugUtil.d("COOL", "list:"+list+";start:"+(start+1)+";dingNum:"+dingNum);
                params.put("list", list);
                // In pinned mode the offset is start+1. After that it is also shifted back by
                // dingNum, so start 14 with dingNum 5 requests 10.
                if (list == 1) {
                    requestData("start", start+1);
                } else if (list == 2){
                    requestData("start", start+1-dingNum);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void getIntentData(Intent intent)
    {
        keyword = intent.getStringExtra("key");
        id = intent.getStringExtra("id");
    }

    @Override
    protected void showSuccess(String method, HttpJsonResponse response, AjaxStatus status)
    {
        listView.onRefreshComplete();
        SearchResult result = new SearchResult(response);
        listData = (ArrayList<SearchResultItem>)result.items();
        ((PlazaHotEventAdaper)adapter).keyword = result.keyword();
        headerKeyword = result.keyword();
        // Counting runs before setHeader removes the first item, so a pinned header item still
        // counts in dingNum.
        checkListType();
        setHeader();
        setHasReadData(listData);
        // True on the first page (lastId 0) and false when a further page is added.
        adapter.addAll(listData, lastId == 0);
    }
    
    /**
     * 比较两次数据,检查是否到了非定部分,设置list的值
     */
    private void checkListType() {
        LogDebugUtil.d("COOL", "LIST_SIZE:"+listData.size());
        // A first-page response starts the pinned count over.
        if (lastId == 0) {
            dingNum = 0;
        }
        
        // The first non-pinned item at index i adds i to dingNum and switches to mode 2; a page of
        // 10 with its first non-pinned item at index 3 adds 3. In mode 2 the method returns at
        // that item and adds nothing. A page that is all pinned adds its full size.
        for (int i = 0; i < listData.size(); i++) {
            if (!listData.get(i).ding()) {
                if (list == 1) {
                    list = 2;
                    dingNum+=i;
                }
                return;
            }
        }
        dingNum+=listData.size();
    }

    private void setHeader()
    {
        // Only on the first page is item 0 removed from listData, so it appears as the header and
        // not as a list row.
        if(lastId == 0 && listData.size()>0) {
            final SearchResultItem item = listData.remove(0);
            imgUrl = item.bigImgUrl();
            // A picture header needs image loading switched on, a non-empty big image URL and a
            // focus item; otherwise a text header gets a background colour derived from the title.
            if(SettingsManager.getInstance().isLoadImage() && !StringUtils.isEmpty(item.bigImgUrl()) && item.isFocus()) {
                headerImage.setVisibility(View.VISIBLE);
                headerImageText.setVisibility(View.VISIBLE);
                headerImageText.setText(item.title());
                AQuery aq = new AQuery(this);
                aq.id(headerImage).image(item.bigImgUrl(), true, true, 0, 0, null, -1);
            } else {
                headerText.setText(item.title());
                headerImage.setVisibility(View.INVISIBLE);
                headerImageText.setVisibility(View.INVISIBLE);
                headerView.setBackgroundColor(getResources().getColor(ImageUtil.getColorByKey(item.title())));
            }
            
            headerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(PlazaHotEventsActivity.this, ReadabilityActivity.class);
                    // The keyword is set at tap time, so it reflects the latest response.
                    item.keyword_$eq(headerKeyword);
                    intent.putExtra("searchResultItem", item);
                    item.hasRead_$eq(true);
                    startActivity(intent);
                }
            });
        }
    }
    
    @Override
    protected void showError(String method, AjaxStatus status)
    {
        listView.onRefreshComplete();
    }

    @Override
    protected void setHasReadData(List items)
    {
        // Items with a null URL are neither looked up nor marked.
        List<String> urls = new ArrayList<String>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SearchResultItem item = (SearchResultItem)items.get(i);
                if (item.url() != null) {
                    urls.add(item.url());
                }
            }
        }
        ReadHistoryHelper readHistoryHelper = ReadHistoryHelper.getInstance();
        Set<String> hasReads = readHistoryHelper.select(urls);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SearchResultItem item = (SearchResultItem)items.get(i);
                if (item.url() != null) {
                    // Read history is keyed by the MD5 hex of each URL, so each URL is hashed
                    // before the set is checked.
                    if (hasReads.contains(AQUtility.getMD5Hex(item.url()))) {
                        item.hasRead_$eq(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onViewClick(int id)
    {
        switch (id)
        {
            case R.id.plaza_hot_event_share:
                // Sharing needs the srp id from the intent; without it the tap does nothing.
                if (!TextUtils.isEmpty(this.id))
                {
                    SYInputMethodManager mInputMethodManager = new SYInputMethodManager(this);
                    mInputMethodManager.hideSoftInput();
                    AQuery mAQ = new AQuery(this);
                    if(imgUrl != null){
                        mAQ.image(imgUrl, true, true);
                        
                        ImageView mImageView = new ImageView(this);
                        mAQ.id(mImageView).image(imgUrl, true, true);
                    }
                    // The overlay is raised and shown while the menu is open, and the dismiss
                    // listener below hides it again.
                    view_translucent.bringToFront();
                    view_translucent.setVisibility(View.VISIBLE);
                    SRPShareMenu srpShareMenu = new SRPShareMenu(this);
                    srpShareMenu.setParams(keyword, this.id, imgUrl);
                    srpShareMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            view_translucent.setVisibility(View.INVISIBLE);
                        }
                    });
                    srpShareMenu.showAsDropDown(findViewById(R.id.plaza_hotevents_header));
                }
                break;

            default:
                break;
        }
    }
}
