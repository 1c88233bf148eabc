/*
 * Binds a list of circle posts to rows of four layouts, chosen by each item's layout type: no
 * image, one image, one image again for the two-image type, and three images. When the flag is set
 * it also puts pinned and featured icons in front of titles. Row buttons send praise requests and
 * open a reply dialog through an Http helper that reports back to this adapter. Clicks and replies
 * are linked through the blogId field, the baseHolder field and the m_valueToKey map, so each
 * reply is applied to the row last clicked. Outside changes come in on mHandler and go through
 * updateSingleRow. Changed rows are redrawn in place by updateItemAtPosition.
 */
package com.veldania.souyue.circle.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoadingDataListener;
import com.veldania.souyue.circle.activity.CircleListPagerActivity;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.circle.activity.PostsForMeActivity;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.util.CircleUtils;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.circle.view.CircleFollowDialog;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is both the click listener for every row's praise and reply buttons and the Http
 * listener, so a button press and its server reply meet in the same fields. Replies arrive in the
 * methods named after each request with Success added; failures arrive in onHttpError.
 */
public class PostForMeAdapter extends BaseAdapter implements
        IHttpListener,OnClickListener {
    
    /**
     * The host screen. It supplies the interest id for every request, the ListView that
     * updateItemAtPosition redraws, and the startActivityForResult calls for the picker and
     * camera.
     */
    private PostsForMeActivity mActivity;
    
    /**
     * Backing list for every position-based method. addDatas replaces it with the caller's list,
     * addMore appends to it, and updateSingleRow inserts, removes or edits its entries in place.
     */
    protected List<CircleResponseResultItem> datas = new ArrayList<CircleResponseResultItem>();
    /**
     * Only cleared here, by addDatas after new data is taken in.
     */
    public boolean isRefresh = false;
    
    /**
     * Values returned by CircleResponseResultItem.getPostLayoutType, used as ListView view types
     * and as the switch keys in getView.
     */
    protected static final int TYPE_ITEM_PIC_NO = 0;
    protected static final int TYPE_ITEM_PIC_ONE = 1;
    protected static final int TYPE_ITEM_PIC_TWO = 2;
    protected static final int TYPE_ITEM_PIC_THREE = 3;
    /**
     * Set through setMaxCount as max plus one, so the constructor's 3 gives four view types,
     * numbered 0 to 3.
     */
    protected int type_max_count = 0;

    public View waiting;
    /**
     * Reset to false when the get_more view is clicked, followed by a redraw of the list.
     */
    public boolean isNetError = false;
    protected View getMore;
    protected LayoutInflater viewInflater;
    protected LoadingDataListener loadingDataListener;
    
    /**
     * Screen width in pixels, read again each time a new row is inflated.
     */
    private int deviceWidth;
    /**
     * Thumbnail height, two thirds of width; used as is in the three-image row.
     */
    protected int height;
    /**
     * Width of one thumbnail cell in the three-image row: one third of the screen width after 48dp
     * is taken off.
     */
    protected int width;
    /**
     * Thumbnail size for the one-image rows, 80 percent of width and of height, truncated to int.
     */
    private int width08 ;
    private int height08;
    
    private AQuery aq;
    /**
     * Starts true; this adapter only stores it behind the accessors below.
     */
    protected boolean hasMoreItems = true;
    /**
     * Holder last created or looked up. getView, onClick and getPraisePostCountSuccess each
     * overwrite it, and the delayed hide of the plus-one label reads it when it runs.
     */
    BaseViewHolder baseHolder = null;
    
    /**
     * Set to true by updateSingleRow for operations 4 and 5; nothing in this adapter sets it back.
     */
    private boolean isRowUpdate = false;
    
    /**
     * Created again on every reply click. jumpImgGroup, savePostsInfoSuccess and onHttpError use
     * it, so they need a reply click to have happened first.
     */
    private CircleFollowDialog circleFollowDialog;
    
    /**
     * Blog id of the most recently clicked row button. getPraisePostCountSuccess uses it to find
     * the row, so when two praise clicks happen before a reply, the later id gets the result.
     */
    private long blogId;
    
    public long getBlogId() {
        return blogId;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }

    /**
     * Maps blog id to the holder last bound for that post. Entries are only overwritten, never
     * removed, so a recycled holder can stay listed under ids it no longer shows; the latest bind
     * for an id wins.
     */
    private final HashMap<Long,BaseViewHolder> m_valueToKey = new HashMap<Long,BaseViewHolder>();
    /**
     * Set by showAddImgMenu. The cancel, album and camera entries of the add-image menu all
     * dismiss it, so they expect the menu to have been shown.
     */
    private Dialog showDialogAddImg;
    
    /**
     * 频道贴子列表的时间
     */
    private String channelTime;
    /**
     * 是否是精华贴的Adapter
     */
    private boolean isAddfine=false;
    /**
     * Plus-one animation, loaded anew for each successful praise.
     */
    private Animation animation;

    public void setChannelTime(String str) {
        channelTime = str;
    }
    public String getChannelTime() {
        return channelTime;
    }
    public boolean isHasMoreItems() {
        return hasMoreItems;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean isRowUpdate() {
        return isRowUpdate;
    }

    public void setRowUpdate(boolean isRowUpdate) {
        this.isRowUpdate = isRowUpdate;
    }

    /**
     * Receives row updates from CircleListPagerActivity when that activity hosts the adapter. Each
     * message carries the item in obj and the operation code in arg1. Built with the no-argument
     * constructor, so it runs on the looper of the thread that creates the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateSingleRow((CircleResponseResultItem) msg.obj, msg.arg1);
        };
    };

    private Context context;

    /**
     * Filled with the current user's token when the praise button is clicked.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String token;
    /**
     * Request helper with this adapter as listener; every server call in this adapter goes through
     * it.
     */
    private Http http;

    /**
     * The order of steps matters. mActivity must be set before getRole, which reads its interest
     * id, and http must exist before getRole sends its request. setMaxCount must run before the
     * list asks for getViewTypeCount.
     */
    public PostForMeAdapter(Context context, AQuery aq,boolean isAddfine,PostsForMeActivity list) {
        this.context = context;
        this.aq = aq;
        this.isAddfine = isAddfine;
        this.mActivity = list;
        // 设置最大的type
        setMaxCount(3);
        // getRole below sends its request through this helper, so it is created first.
        http = new Http(this);
        getRole();
        // Only this host activity receives the handler; under any other context nothing outside
        // can post to mHandler.
        if (this.context instanceof CircleListPagerActivity) {
            CircleListPagerActivity list1=(CircleListPagerActivity)this.context;
            list1.setmHandler(mHandler);
        }
        imgloader = ImageLoader.getInstance();
        // Images are cached on disk and in memory, and default_small is shown until each bitmap
        // arrives.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true)
                .showStubImage(R.drawable.default_small)
                .displayer(new SimpleBitmapDisplayer()).build();
        // The add-image menu view is inflated once here and reused by every dialog shown later.
        initAddImgLayout();
    }

    private ImageLoader imgloader;
    private DisplayImageOptions options;
   
    /**
     * The int argument is ignored; this constructor always builds an adapter with the title icons
     * turned off.
     */
    public PostForMeAdapter(Context context, AQuery aq,int flag,PostsForMeActivity activity) {
        this(context, aq, false,activity);
    }

    /**
     * Sends the role request only when a user is logged in. Otherwise CircleListAdapter.role and
     * is_private keep whatever values they had.
     */
    private void getRole() {
        
        if (SouyueAPIManager.isLogin()) {
            http.getMemberRole(SYUserManager.getInstance().getToken(),
                    mActivity.getInterest_id());
        }
        
    }

    private boolean is_private;
    /**
     * On code 200 it writes the shared static CircleListAdapter.role, which onClick checks before
     * opening the reply dialog, and stores is_private for showJoinInterest. Other codes change
     * nothing.
     */
    public void getMemberRoleSuccess(HttpJsonResponse res, AjaxStatus status) {
        if (res.getCode() == 200) {
            CircleListAdapter.role = res.getBody()
                    .get("role").getAsInt();
                is_private = res.getBody().get("is_private".toString())
                        .getAsBoolean();
        }
        
    }

    /**
     * Blog id of the last item in the list. For items with ids 5 and 9 it returns 9; for an empty
     * or null list it returns 0.
     */
    public long getLastId() {
        return datas != null && datas.size() > 0 ? datas.get(
                datas.size() - 1).getBlog_id() : 0l;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

     /**
      * Wires the three entries of the add-image menu. Each one closes the menu first, then the
      * album entry opens the picker and the camera entry starts a capture.
      */
     private void initAddImgLayout() {
         LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addIMgView = (ViewGroup) layoutInflater.inflate(
                R.layout.circle_follow_add_img_menu, null, false);
        TextView textView_xiangce = (TextView) addIMgView.findViewById(R.id.textView_xiangce);
        TextView textView_photo = (TextView) addIMgView.findViewById(R.id.textView_photo);
        TextView textView_cancle = (TextView) addIMgView.findViewById(R.id.textView_cancel);

        textView_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogAddImg.dismiss();
                
            }
        });

        textView_xiangce.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogAddImg.dismiss();
                jumpImgGroup();
            }
        });

        textView_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogAddImg.dismiss();
                jumpTakePhoto();

            }
        });
    }
    
    
     /**
      * PostsActivity.showAlert shows the menu view, and the returned dialog is kept so the menu
      * entries can dismiss it.
      */
     private void showAddImgMenu() {
        showDialogAddImg = PostsActivity.showAlert(context, addIMgView);
    }

    @Override
    public CircleResponseResultItem getItem(int pos) {
        return datas.size() > pos ? datas.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return datas.size() == 0 ? 0 : pos >= datas.size() ? 0 : pos;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 4 after the constructor's setMaxCount(3), so every layout type an item reports
        // must be between 0 and 3.
        return type_max_count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        int len = datas.size();
        if (len > 0) {
            if (position < len) {
                CircleResponseResultItem item = datas.get(position);
                if (item != null) {
                    type = item.getPostLayoutType();
                }
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleResponseResultItem item = null;

        int type = getItemViewType(position);
        if (datas != null) {
            item = datas.get(position);
            // A recycled view with no tag counts as new, so a row is reused only when its holder
            // is attached.
            if (convertView == null || convertView.getTag() == null) {

                // Example: on a 1080px screen with density 3, 48dp is 144px, so width is
                // (1080-144)/3 = 312, height is 208, width08 is 249 and height08 is 166.
                deviceWidth = CircleUtils.getDeviceWidth(context);
                width = (deviceWidth - dip2px(context, 48)) / 3;
                height = width * 2 / 3;
                width08 = (int) (width*0.8);
                height08 = (int) (height*0.8);
                switch (type) {

                case TYPE_ITEM_PIC_NO:
                    // Assigns the shared baseHolder field rather than a local, so later clicks see
                    // this holder until it is replaced.
                    baseHolder = new BaseViewHolder(context);
                    convertView = inflateView(R.layout.circle_mypost_list_item_nopic);
                    getView(convertView, baseHolder);
                    //判断该文字帖是否为精华文字帖
                    isDisplay(baseHolder, item);
                    setViewData(baseHolder, item,position);
                    convertView.setTag(baseHolder);
                    break;

                case TYPE_ITEM_PIC_ONE:
                    ViewHolderPic1 holderPic1 = new ViewHolderPic1(context);
                    convertView = inflateView(R.layout.circle_mypost_list_item_pic1);
                    getView(convertView, holderPic1);

                    // The single thumbnail gets the 80 percent size, with a 20dp left margin and a
                    // 12dp right margin.
                    holderPic1.iv_item_pic1 = (ImageView) convertView
                            .findViewById(R.id.iv_cricle_pic1);
                    RelativeLayout.LayoutParams params01 = (RelativeLayout.LayoutParams) holderPic1.iv_item_pic1
                            .getLayoutParams();
                    params01.width = width08;
                    params01.height = height08;
                    params01.setMargins(dip2px(context, 20), 0,
                            dip2px(context, 12), 0);
                    holderPic1.iv_item_pic1.setLayoutParams(params01);
                    //判断该图文帖是否为精华图文帖
                    isDisplay(holderPic1, item);
                    // Reads the first image without checking the list size, so an item of this
                    // type needs at least one image.
                    if (holderPic1.iv_item_pic1 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(0)),
                                holderPic1.iv_item_pic1, options);
                    }
                    setViewData(holderPic1, item, position);
                    convertView.setTag(holderPic1);
                    break;

                // The two-image type reuses the one-image layout and only loads the first image.
                case TYPE_ITEM_PIC_TWO:
                    ViewHolderPic2 holder300 = new ViewHolderPic2(context);
                    convertView = inflateView(R.layout.circle_mypost_list_item_pic1);
                    getView(convertView, holder300);

                    holder300.iv_item_pic1 = (ImageView) convertView
                            .findViewById(R.id.iv_cricle_pic1);
                    RelativeLayout.LayoutParams params02 = (RelativeLayout.LayoutParams) holder300.iv_item_pic1
                            .getLayoutParams();
                    params02.width = width08;
                    params02.height =  height08;
                    params02.setMargins(dip2px(context, 20), 0,
                            dip2px(context, 12), 0);
                    holder300.iv_item_pic1.setLayoutParams(params02);
                    //判断该图文帖是否为精华图文帖
                    isDisplay(holder300, item);
                    if (holder300.iv_item_pic1 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(0)),
                                holder300.iv_item_pic1, options);
                    }
                    setViewData(holder300, item, position);
                    convertView.setTag(holder300);

                    break;

                // Three equal thumbnails of width by height. The middle one has 12dp on both
                // sides, and each shows default_small behind it while loading.
                case TYPE_ITEM_PIC_THREE:
                    ViewHolderPic3 viewHolder3 = new ViewHolderPic3(context);
                    convertView = inflateView(R.layout.circle_mypost_list_item_pic3);
                    getView(convertView, viewHolder3);
                    viewHolder3.iv_item_pic1 = (ImageView) convertView
                            .findViewById(R.id.iv_cricle_pic1);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder3.iv_item_pic1
                            .getLayoutParams();
                    params1.width = width;
                    params1.height = height;
                    viewHolder3.iv_item_pic1
                            .setBackgroundResource(R.drawable.default_small);
                    viewHolder3.iv_item_pic1.setLayoutParams(params1);

                    viewHolder3.iv_item_pic2 = (ImageView) convertView
                            .findViewById(R.id.iv_cricle_pic2);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder3.iv_item_pic2
                            .getLayoutParams();
                    params2.width = width;
                    params2.height = height;
                    params2.setMargins(dip2px(context, 12), 0,
                            dip2px(context, 12), 0);
                    viewHolder3.iv_item_pic2
                            .setBackgroundResource(R.drawable.default_small);
                    viewHolder3.iv_item_pic2.setLayoutParams(params2);

                    viewHolder3.iv_item_pic3 = (ImageView) convertView
                            .findViewById(R.id.iv_cricle_pic3);
                    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) viewHolder3.iv_item_pic3
                            .getLayoutParams();
                    params3.width = width;
                    params3.height = height;
                    viewHolder3.iv_item_pic3
                            .setBackgroundResource(R.drawable.default_small);
                    viewHolder3.iv_item_pic3.setLayoutParams(params3);
                    //判断该图文帖是否为精华图文帖
                    isDisplay(viewHolder3, item);

                    // Reads images 0 to 2, so an item of this type needs at least three images.
                    if (viewHolder3.iv_item_pic1 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(0)),
                                viewHolder3.iv_item_pic1, options);
                    }
                    if (viewHolder3.iv_item_pic2 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(1)),
                                viewHolder3.iv_item_pic2, options);
                    }
                    if (viewHolder3.iv_item_pic3 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(2)),
                                viewHolder3.iv_item_pic3, options);
                    }

                    setViewData(viewHolder3, item, position);
                    convertView.setTag(viewHolder3);
                    break;

                default:
                    break;
                }
            } else {
                switch (type) {
                case TYPE_ITEM_PIC_NO:
                    baseHolder = (BaseViewHolder) convertView.getTag();
                    //判断该文字帖是否为精华文字帖
                    isDisplay(baseHolder, item);
                    setViewData(baseHolder, item,position);
                    break;

                case TYPE_ITEM_PIC_ONE:
                    ViewHolderPic1 holderPic1 = (ViewHolderPic1) convertView
                            .getTag();
                  //判断该图文帖是否为精华图文帖
                    isDisplay(holderPic1, item);
                    // On reused rows the first image is loaded only when the item has at least one
                    // image.
                    if (holderPic1.iv_item_pic1 != null &&item.getImages().size()>0) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(0)),
                                holderPic1.iv_item_pic1, options);
                    }
                    setViewData(holderPic1, item, position);
                    break;

                case TYPE_ITEM_PIC_TWO:
                    ViewHolderPic2 holder300 = (ViewHolderPic2) convertView
                            .getTag();
                    //判断该图文帖是否为精华图文帖
                    isDisplay(holder300, item);
                    if (holder300.iv_item_pic1 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(0)),
                                holder300.iv_item_pic1, options);
                    }
                    setViewData(holder300, item, position);
                    break;

                case TYPE_ITEM_PIC_THREE:
                    ViewHolderPic3 viewHolder3 = (ViewHolderPic3) convertView
                            .getTag();
                  //判断该图文帖是否为精华图文帖
                    isDisplay(viewHolder3, item);
                    if (viewHolder3.iv_item_pic1 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(0)),
                                viewHolder3.iv_item_pic1, options);
                    }
                    if (viewHolder3.iv_item_pic2 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(1)),
                                viewHolder3.iv_item_pic2, options);
                    }
                    if (viewHolder3.iv_item_pic3 != null) {
                        imgloader.displayImage(
                                StringUtils.UpaiYun(item.getImages().get(2)),
                                viewHolder3.iv_item_pic3, options);
                    }
                    setViewData(viewHolder3, item, position);

                    break;

                default:
                    break;
                }
            }

        }
        // The selector background is set on every call, both for new and for reused rows.
        convertView.setBackgroundResource(R.drawable.circle_list_item_selector);

        return convertView;
    }

    /**
     * Tags both buttons with the blog id for onClick, shows the counts and the praised state, and
     * records the holder in m_valueToKey so later replies can find this row.
     */
    private void setViewData(BaseViewHolder holder3, CircleResponseResultItem item,int positon) {
        long blogId = item.getBlog_id();
        boolean hasPraised = item.isHas_praised();
        String goodNum = item.getGood_num();
        String fllowNum = item.getFollow_num();

        // Boxed as a Long, which onClick casts back when the button is clicked.
        holder3.layout_good.setTag(blogId);
        holder3.layout_fllow.setTag(blogId);

        holder3.layout_good.setOnClickListener(this);

        holder3.layout_fllow.setOnClickListener(this);

        holder3.create_time.setText(StringUtils.convertDate(item.getCreate_time()));
        
        // A count of "12" is shown as is, while "0" shows the word "顶" (or "跟帖" for replies)
        // instead. An empty or null count leaves whatever text the recycled view already had.
        if (!TextUtils.isEmpty(goodNum)) {
            if (!("0".equals(goodNum))) {
                holder3.reply_num.setText(goodNum);
            } else {
                holder3.reply_num.setText("顶");
            }
        }

        if (!TextUtils.isEmpty(fllowNum)) {
            if (!("0".equals(fllowNum))) {
                holder3.follow_num.setText(fllowNum);
            } else {
                holder3.follow_num.setText("跟帖");
            }
        }

        // A post already praised gets its praise button disabled, so it cannot be praised again
        // from this row, and shows the pressed icon.
        if (hasPraised) {
            holder3.has_praised = true;
            holder3.layout_good.setEnabled(false);
            holder3.good_icon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.cricle_list_item_good_press_icon));

            holder3.reply_num.setTextColor(Color.parseColor("#f3585c"));
        } else {
            holder3.has_praised = false;
            holder3.layout_good.setEnabled(true);
            holder3.good_icon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.cricle_list_item_good_icon));
            holder3.reply_num.setTextColor(Color.parseColor("#959595"));
        }
        // Runs last, so the map points at the holder now showing this blog id.
        m_valueToKey.put(blogId, holder3);
    }

    /**
     * Looks up the shared child views of every row layout. layout_title_icon uses the same id as
     * title, so showing or hiding it shows or hides the title view itself.
     */
    private void getView(View convertView, BaseViewHolder holder3) {
        holder3.title = (TextView) convertView.findViewById(R.id.tv_cricle_title);
        holder3.brief = (TextView) convertView
                .findViewById(R.id.tv_cricle_brief);
        holder3.create_time = (TextView) convertView
                .findViewById(R.id.tv_cricle_create_time);
        holder3.follow_num = (TextView) convertView
                .findViewById(R.id.tv_cricle_follow_num);
        holder3.reply_num = (TextView) convertView
                .findViewById(R.id.tv_cricle_reply_num);
        holder3.layout_title_icon = (TextView) convertView.findViewById(R.id.tv_cricle_title);
        holder3.tv_add_one = (TextView)convertView.findViewById(R.id.tv_add_one);
       
        holder3.layout_good = (RelativeLayout) convertView
                .findViewById(R.id.rl_cricle_good_btn);
        holder3.layout_fllow = (RelativeLayout) convertView
                .findViewById(R.id.rl_cricle_follow_btn);
        holder3.good_icon = (ImageView) convertView
                .findViewById(R.id.iv_cricle_good_icon);
        holder3.fllow_icon = (ImageView) convertView
                .findViewById(R.id.iv_cricle_follow_icon);
    }

    /**
     * Pulls the pinned flag, featured flag, title and brief from the item and hands them to
     * isDisplayTopPrimeIcon.
     */
    private void isDisplay(BaseViewHolder baseHolder,
            CircleResponseResultItem item) {
        int top = item.getTop_status();
        int prime = item.getIs_prime();
        String title = item.getTitle();
        String brief = item.getBrief();
        isDisplayTopPrimeIcon(baseHolder, top, prime, title, brief);
    }

    /**
     * With the flag set, the icons are image spans placed over leading spaces in the title; a
     * value of 1 means pinned (top) or featured (prime). Without the flag, the title, or the brief
     * when there is no title, is shown as plain text.
     */
    private void isDisplayTopPrimeIcon(BaseViewHolder holder3, int top,
            int prime, String title, String brief) {
        if(isAddfine){//是精华帖显示
        if (title != null && !("".equals(title))) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(
                    title);
            // Pinned post. If the title view was hidden, it is shown again and the brief's top
            // margin is set to 0.
            if (top == 1) {
                if (holder3.layout_title_icon.getVisibility() == View.GONE) {
                    holder3.params.setMargins(dip2px(context, 12),
                            dip2px(context, 0), dip2px(context, 12), 0);
                    holder3.brief.setLayoutParams(holder3.params);
                    holder3.layout_title_icon.setVisibility(View.VISIBLE);
                }
                if (prime == 1) {// 置顶&&精华
                    // Four spaces are added in front. The pinned icon covers character 0 and the
                    // featured icon character 1, and the featured drawable's left bound is set to
                    // 12px to leave a gap between the two icons.
                    spannableString.insert(0, "    ");
                    Drawable imgSpanPrime = holder3.imgSpanPrime.getDrawable();
                    imgSpanPrime.setBounds(12, 0,
                            imgSpanPrime.getIntrinsicWidth(),
                            imgSpanPrime.getIntrinsicHeight());
                    spannableString.setSpan(holder3.imgSpanTop, 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(holder3.imgSpanPrime, 1, 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else { // 置顶
                    // Only the pinned icon, over character 0, at its natural bounds.
                    spannableString.insert(0, "   ");
                    Drawable imgSpanTop = holder3.imgSpanTop.getDrawable();
                    imgSpanTop.setBounds(0, 0, imgSpanTop.getIntrinsicWidth(),
                            imgSpanTop.getIntrinsicHeight());
                    spannableString.setSpan(holder3.imgSpanTop, 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Featured only. The spans are cleared first so nothing from earlier placement
                // stays in the builder.
                if (prime == 1) {
                    spannableString.insert(0, "   ");
                    if (holder3.layout_title_icon.getVisibility() == View.GONE) {
                        holder3.params.setMargins(dip2px(context, 12),
                                dip2px(context, 0), dip2px(context, 12), 0);
                        holder3.brief.setLayoutParams(holder3.params);
                        holder3.layout_title_icon.setVisibility(View.VISIBLE);
                    }
                    spannableString.clearSpans();
                    Drawable imgSpanPrime = holder3.imgSpanPrime.getDrawable();
                    Rect rect = imgSpanPrime.getBounds();

                    if (rect.left != 12) {
                        rect.left = 0;
                    }
                    // The drawable belongs to the holder and keeps its bounds between binds, so
                    // the left edge is set back to 0 here in case an earlier pinned-and-featured
                    // bind moved it to 12.
                    imgSpanPrime.setBounds(0, 0,
                            imgSpanPrime.getIntrinsicWidth(),
                            imgSpanPrime.getIntrinsicHeight());
                    spannableString.setSpan(holder3.imgSpanPrime, 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    if (holder3.layout_title_icon.getVisibility() == View.GONE) {
                        holder3.params.setMargins(dip2px(context, 12),
                                dip2px(context, 12), dip2px(context, 12), 0);
                        holder3.brief.setLayoutParams(holder3.params);
                        holder3.layout_title_icon.setVisibility(View.VISIBLE);
                    }

                }
            }
            holder3.title.setText(spannableString);
        } else {
            // No title. The builder holds only placeholder spaces, so the row shows just the
            // icons.
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            if (top == 1) {
                if (holder3.layout_title_icon.getVisibility() == View.GONE) {
                    holder3.params.setMargins(dip2px(context, 12),
                            dip2px(context, 0), dip2px(context, 12), 0);
                    holder3.brief.setLayoutParams(holder3.params);
                    holder3.layout_title_icon.setVisibility(View.VISIBLE);
                }
                if (prime == 1) {// 置顶&&精华
                    spannableString.insert(0, "  ");
                    Drawable imgSpanPrime = holder3.imgSpanPrime.getDrawable();
                    imgSpanPrime.setBounds(12, 0,
                            imgSpanPrime.getIntrinsicWidth(),
                            imgSpanPrime.getIntrinsicHeight());
                    spannableString.setSpan(holder3.imgSpanTop, 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(holder3.imgSpanPrime, 1, 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else { // 置顶
                    spannableString.insert(0, " ");
                    Drawable imgSpanTop = holder3.imgSpanTop.getDrawable();
                    imgSpanTop.setBounds(0, 0, imgSpanTop.getIntrinsicWidth(),
                            imgSpanTop.getIntrinsicHeight());
                    spannableString.setSpan(holder3.imgSpanTop, 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {

                if (prime == 1) {
                    spannableString.insert(0, " ");
                    if (holder3.layout_title_icon.getVisibility() == View.GONE) {
                        holder3.params.setMargins(dip2px(context, 12),
                                dip2px(context, 0), dip2px(context, 12), 0);
                        holder3.brief.setLayoutParams(holder3.params);
                        holder3.layout_title_icon.setVisibility(View.VISIBLE);
                    }


                    Drawable imgSpanPrime = holder3.imgSpanPrime.getDrawable();
                    imgSpanPrime.setBounds(0, 0,
                            imgSpanPrime.getIntrinsicWidth(),
                            imgSpanPrime.getIntrinsicHeight());
                    spannableString.setSpan(holder3.imgSpanPrime, 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                        holder3.params.setMargins(dip2px(context, 12),
                                dip2px(context, 12), dip2px(context, 12), 0);
                        holder3.brief.setLayoutParams(holder3.params);
                        holder3.layout_title_icon.setVisibility(View.GONE);

                }
            }
            holder3.title.setText(spannableString);
        } 
    }else{
        if (title != null && !("".equals(title))) {
            holder3.layout_title_icon.setVisibility(View.VISIBLE);
            holder3.title.setText(title);
        } else {
            // A null or empty title falls back to the brief, so the row is never left without a
            // heading.
            if (TextUtils.isEmpty(title)) {
                holder3.title.setText(brief);
                holder3.layout_title_icon.setVisibility(View.VISIBLE);
            }
        }
    }
}

    /**
     * Holder for the three-image row; the three image views are set in getView when the row is
     * first inflated.
     */
    public static class ViewHolderPic3 extends BaseViewHolder {

        public ImageView iv_item_pic1;
        public ImageView iv_item_pic2;
        public ImageView iv_item_pic3;

        public ViewHolderPic3(Context context) {
            super(context);
        }

    }

    /**
     * Each holder owns its own icon drawables, spans and layout params, so bounds or margins
     * changed on one row do not affect any other.
     */
    public static class BaseViewHolder {

        public TextView tv_add_one;
        public String brife_txt;
        public String images;
        public ViewGroup container;

        public TextView layout_title_icon;
        public TextView top;
        public TextView prime;
        public ImageSpan imgSpanTop;
        public ImageSpan imgSpanPrime;
        public TextView title;
        public TextView brief;
        public TextView create_time;
        public TextView follow_num;
        public TextView reply_num;

        public RelativeLayout layout_good;
        public RelativeLayout layout_fllow;

        public ImageView good_icon;
        public ImageView fllow_icon;
        public boolean has_praised;
        public LinearLayout.LayoutParams params;
        public Context context;
        /**
         * Sets both icon drawables to their natural size and wraps each in an ImageSpan aligned to
         * the text bottom.
         */
        BaseViewHolder(Context context) {
            this.context = context;
            Drawable drawable_top = context.getResources().getDrawable(
                    R.drawable.cricle_list_top_icon);
            drawable_top.setBounds(0, 0, drawable_top.getIntrinsicWidth(),
                    drawable_top.getIntrinsicHeight());
            Drawable drawable_prime = context.getResources().getDrawable(
                    R.drawable.cricle_list_prime_icon);
            drawable_prime.setBounds(0, 0, drawable_prime.getIntrinsicWidth(),
                    drawable_prime.getIntrinsicHeight());
            imgSpanTop = new ImageSpan(drawable_top,
                    ImageSpan.ALIGN_BOTTOM);
            imgSpanPrime = new ImageSpan(drawable_prime,
                    ImageSpan.ALIGN_BOTTOM);
             // Wrap-content params that isDisplayTopPrimeIcon reuses, changing only the margins,
             // whenever it sets the brief's layout.
             params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
    }

    public static class ViewHolderPic2 extends BaseViewHolder {

        public ImageView iv_item_pic1;

        public ViewHolderPic2(Context context) {
            super(context);
        }
    }

    public static class ViewHolderPic1 extends BaseViewHolder {
        public ImageView iv_item_pic1;

        public ViewHolderPic1(Context context) {
            super(context);
        }
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes made here also change
     * that list. The list is redrawn only when it is not null.
     */
    public synchronized void addDatas(List<CircleResponseResultItem> datas) {
        this.datas = datas;
        if (datas != null) {
            notifyDataSetChanged();
        }
        isRefresh = false;
    }

    /**
     * Appends to the current list and redraws only when the incoming batch is not empty.
     */
    public synchronized void addMore(List<CircleResponseResultItem> datas) {
        this.datas.addAll(datas);
        if (datas.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place and always redraws.
     */
    public void clearDatas() {
        if (datas != null) {
            datas.clear();
        }
        notifyDataSetChanged();
    }

    public void setLoadingDataListener(
            LoadingDataListener loadingDataListener) {
        this.loadingDataListener = loadingDataListener;
    }

    /**
     * Inflates with no parent, so the row root's own layout_ attributes are not applied.
     */
    protected View inflateView(int resource) {
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return vi.inflate(resource, null);
    }

    /**
     * Rounds to the nearest pixel: 13dp at density 1.5 is 19.5, and adding 0.5 before truncating
     * gives 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 100px at density 3 is 33.33, giving 33.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * View types are counted from 0, so a highest type of 3 needs a count of 4.
     */
    protected void setMaxCount(int max) {
        type_max_count = max + 1;
    }

    /**
     * Loads the URL through AQuery with memory and file caching turned on and a fade-in.
     */
    protected void getImageByAquery(View imageView, String img_url) {
        ((AQuery) aq.id(imageView)).image(img_url, true, true, 0, 0, null,
                AQuery.FADE_IN);
    }

    /**
     * Applies a change to the list by operation code: 1 inserts, 3 removes, 4 bumps the reply
     * count, 5 refreshes the praise state and content, and any other code copies every field from
     * the given item. Items are matched by blog id.
     */
    private void updateSingleRow(CircleResponseResultItem retktItem,
            int operationType) {

        if (retktItem != null) {
            long blog_id_new = retktItem.getBlog_id();
            // Counts the pinned items. Pinned posts sit at the head of the list, so this count is
            // where a new unpinned post goes.
            int tempTopCount = 0;
            for (int j = 0; j < datas.size(); j++) {
                CircleResponseResultItem item = datas.get(j);
                int top1 = item.getTop_status();
                if (top1 == 1) {
                    tempTopCount++;
                }
            }

            // A pinned post is inserted at index 0; otherwise it goes right after the pinned
            // block. With 2 pinned items it lands at index 2.
            if (operationType == 1) {// 在列表中添加相应的内容
                int topStatus = retktItem.getTop_status();
                if (topStatus == 1) {
                    datas.add(0, retktItem);
                } else {
                    datas.add(tempTopCount, retktItem);
                }

                notifyDataSetChanged();
                return;
            }
            // Removes the first item with the same blog id. If none matches, it falls through to
            // the later loops, which find nothing either.
            if (operationType == 3) {
                for (int i = 0; i < datas.size(); i++) {
                    CircleResponseResultItem item = datas.get(i);
                    long blog_id = item.getBlog_id();
                    if (blog_id_new == blog_id) {
                        datas.remove(i);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
            // Adds one to the stored reply count, so "4" becomes "5"; the count must be numeric or
            // parseInt throws. The praise count is copied only when it is not empty, and the row
            // is redrawn in place without notifying the list.
            if (operationType == 4) {

                for (int i = 0; i < datas.size(); i++) {
                    CircleResponseResultItem item = datas.get(i);
                    long blog_id = item.getBlog_id();
                    if (blog_id_new == blog_id) {
                        setRowUpdate(true);

                        String fllow_num = item.getFollow_num();
                        String good_num = retktItem.getGood_num();
                        boolean has_praised = retktItem.isHas_praised();

                        if (!TextUtils.isEmpty(fllow_num)) {
                            fllow_num = String.valueOf(Integer
                                    .parseInt(fllow_num) + 1);
                            item.setFollow_num(fllow_num);
                        }

                        if (!TextUtils.isEmpty(good_num)) {

                            item.setGood_num(good_num);
                        }

                        item.setHas_praised(has_praised);

                        updateItemAtPosition(item);
                        return;
                    }

                }

            }
            // Copies the praise count and state, brief, title and images. It redraws the visible
            // row and also notifies the list.
            if (operationType == 5) {
                for (int i = 0; i < datas.size(); i++) {
                    CircleResponseResultItem item = datas.get(i);
                    long blog_id = item.getBlog_id();
                    if (blog_id_new == blog_id) {
                        setRowUpdate(true);
                        String good_num = retktItem.getGood_num();
                        boolean has_praised = retktItem.isHas_praised();

                        item.setGood_num(good_num);

                        item.setHas_praised(has_praised);
                        item.setBrief(retktItem.getBrief());
                        item.setTitle(retktItem.getTitle());
                        item.setImages(retktItem.getImages());
                        updateItemAtPosition(item);
                        notifyDataSetChanged();
                        return;
                    }

                }
            }

            // Any other code overwrites the listed fields of the matching item and notifies the
            // list.
            for (int i = 0; i < datas.size(); i++) {
                CircleResponseResultItem item = datas.get(i);
                long blog_id = item.getBlog_id();

                if (blog_id_new == blog_id) {
                    item.getTop_status();

                    item.setBrief(retktItem.getBrief());
                    item.setTitle(retktItem.getTitle());
                    item.setCreate_time(retktItem.getCreate_time());
                    item.setInterest_id(retktItem.getInterest_id());
                    item.setImages(retktItem.getImages());
                    item.setUser_id(retktItem.getUser_id());
                    item.setIs_prime(retktItem.getIs_prime());
                    item.setTop_day(retktItem.getTop_day());
                    item.setTop_status(retktItem.getTop_status());
                    item.setGood_num(retktItem.getGood_num());// 顶
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Long tag = (Long) v.getTag();
        setBlogId(tag);
        switch (v.getId()) {
        case R.id.rl_cricle_follow_btn: {
            if (!SouyueAPIManager.isLogin()) {
                SouyueAPIManager.goLogin(context, true);
                return;
            }
            if (CircleListAdapter.is_bantalk == 1) {
                SouYueToast.makeText(context, "您已被禁言", Toast.LENGTH_SHORT).show();
                return;
            }
            // Role 0 means the user is not a member: instead of opening the dialog, the join
            // prompt is shown.
            if (CircleListAdapter.role == 0) {//0代表未订阅
                showJoinInterest();
                return;
            }
            // The holder last bound for this id supplies the displayed praise count and praised
            // flag that seed the Posts object for the dialog.
            baseHolder = m_valueToKey.get(tag);
            mainPosts = new Posts();
            mainPosts.setMblog_id(tag);
            mainPosts.setGood_num(baseHolder.reply_num.getText().toString());
            mainPosts.setHas_praised(baseHolder.has_praised);
            // 发表跟帖
            circleFollowDialog = new CircleFollowDialog(mActivity,http,
                    mActivity.getInterest_id(),mainPosts);
            // Gallery choice from the dialog opens the picker, which reads the dialog's current
            // image count.
            OnChangeListener listener = new OnChangeListener() {

                @Override
                public void onChangee(Object obj) {
                    jumpImgGroup();
                }
            };
            // 图库图片选择
            circleFollowDialog.setListener(listener);

            // 拍照
            OnChangeListener photolistener = new OnChangeListener() {
                @Override
                public void onChangee(Object obj) {
                    jumpTakePhoto();
                }
            };
            circleFollowDialog.setPhotoListener(photolistener);
            
            
            // 增加图片显示的功能
            OnChangeListener addImgListener = new OnChangeListener() {
                @Override
                public void onChangee(Object obj) {
                    showAddImgMenu();

                }
            };
            circleFollowDialog.setAddImgListener(addImgListener);

            circleFollowDialog.showDialog();
   
        }
            break;

        
        case R.id.rl_cricle_good_btn:
            // The token is read fresh on each click rather than taken from an earlier setToken
            // call.
            token = SYUserManager.getInstance().getToken();

            if (!Http.isNetworkAvailable()) {

                UIHelper.ToastMessage(context, R.string.cricle_manage_networkerror);
                return;
            }

            // Only the blog id goes out; the reply is handled by getPraisePostCountSuccess, which
            // finds the row again through blogId.
            http.getPraisePostCount(token,tag);
            break;

        // Clears the network-error flag and redraws the list.
        case R.id.get_more:
            isNetError = false;
            notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    /**
     * The body is turned into a string and parsed again with fastjson to read "state". A state of
     * 1 records the praise on the row, 0 re-enables the button, and other values do nothing.
     */
    public void getPraisePostCountSuccess(HttpJsonResponse res, AjaxStatus status) {
        if (res.getCode() == 200) {
            String praiseCount = res.getBody().toString();
            if (!TextUtils.isEmpty(praiseCount)) {
                String state = JSON.parseObject(praiseCount).getString(
                        "state");// 用户是否已赞过该贴

                switch (Integer.parseInt(state)) {
                case 1:
                    // The holder comes from m_valueToKey using the id of the last click, not from
                    // anything in the reply.
                    baseHolder = m_valueToKey.get(getBlogId());
                    baseHolder.layout_good.setEnabled(false);
                    baseHolder.good_icon.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.cricle_list_item_good_press_icon));
                   
                    baseHolder.has_praised = true;
                    animation = AnimationUtils.loadAnimation(context,
                            R.anim.addone);
                    baseHolder.tv_add_one.setVisibility(View.VISIBLE);
                    baseHolder.tv_add_one.startAnimation(animation);
                    // Hides the plus-one label 1000ms later, on the thread that handles this
                    // reply.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baseHolder.tv_add_one.setVisibility(View.GONE);
                        }
                    }, 1000);
                    baseHolder.reply_num.setTextColor(Color.parseColor("#f3585c"));
                    for (int i = 0; i < datas.size(); i++) {
                        CircleResponseResultItem item = datas.get(i);
                        long item_id = item.getBlog_id();
                        long blogId = getBlogId();
                        if (item_id == blogId) {
                            item.setHas_praised(true);
                            // The new count is the displayed text plus one, so "7" becomes "8",
                            // while the "顶" placeholder (zero) becomes "1". The same value is
                            // written to the item so later binds show it.
                            String goodCount = baseHolder.reply_num
                                    .getText().toString();
                            if (!TextUtils.isEmpty(goodCount)) {
                                if (!(goodCount.equals("顶"))) {
                                    baseHolder.reply_num.setText(""
                                            + (Integer.parseInt(goodCount) + 1));
                                    item.setGood_num(""
                                            + (Integer.parseInt(goodCount) + 1));
                                } else {
                                    baseHolder.reply_num.setText("1");
                                    item.setGood_num("1");
                                }
                            }
                            // Redraws the visible row from the updated item; the loop stops at the
                            // first id match.
                            updateItemAtPosition(item);
                            break;
                        }
                    }
                    break;

                // The request did not record a praise, so the button is enabled again with the
                // normal icon.
                case 0:
                    baseHolder = m_valueToKey.get(getBlogId());
                    baseHolder.layout_good.setEnabled(true);
                    baseHolder.good_icon.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.cricle_list_item_good_icon));
                    updateItemAtPosition(baseHolder);
                    break;
                default:
                    break;
                }
            }
        }
    }

    
    /**
     * Redraws only the row whose list item is this very object (compared with ==) and is on
     * screen. Example: with position 10 first visible and a match at 12, child 2 is passed back to
     * getView and rebound in place. Rows off screen are bound from the updated data when they
     * scroll in.
     */
    private void updateItemAtPosition(Object value) {

        ListView lvCommentView = mActivity.getListView();
        int start = lvCommentView.getFirstVisiblePosition();

        for (int i = start, j = lvCommentView.getLastVisiblePosition(); i <= j; i++) {
            if (value == lvCommentView.getItemAtPosition(i)) {
                View view = lvCommentView.getChildAt(i - start);
                lvCommentView.getAdapter().getView(i, view, lvCommentView);

                break;
            }
        }
    }

    /**
     * Output location of the last camera capture. The host screen reads it through getImageFileUri
     * after request 200 returns.
     */
    private Uri imageFileUri;
    private ViewGroup addIMgView;


    public CircleFollowDialog getCircleFollowDialog() {
        return circleFollowDialog;
    }
   
   public Uri getImageFileUri() {
       return imageFileUri;
   }

    /**
     * Opens the image picker with request code 100, passing the dialog's current image count under
     * "piclen". Both ways in come from the reply dialog or its add-image menu, so
     * circleFollowDialog is already set.
     */
    private void jumpImgGroup() {

        Intent baseIntent = new Intent(context,
                CircleSelImgGroupActivity.class);
        baseIntent.putExtra("piclen", circleFollowDialog.getImgLen());
        
        mActivity.startActivityForResult(baseIntent, 100);
    }
    /**
     * Creates an empty MediaStore image record to get a Uri, then asks a camera app to write into
     * it, with request code 200.
     */
    private void jumpTakePhoto() {
        try {
            imageFileUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
            // A null Uri means no album record could be created, so the same album-error toast is
            // shown and no camera is started.
            if (imageFileUri != null) {
                // 指定Action为MediaStore.ACTION_IMAGE_CAPTURE
                final Intent intent = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                // 指定拍摄的照片保存路径为图片的Uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                // Starts the camera only when Utils.isIntentSafe accepts the intent; otherwise a
                // no-camera-app toast is shown.
                if (Utils.isIntentSafe(mActivity, intent)) {
                    mActivity.startActivityForResult(intent, 200);
                } else {
                    SouYueToast.makeText(
                            context,
                            context.getString(R.string.dont_have_camera_app),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                SouYueToast
                        .makeText(context,
                                context.getString(R.string.cant_insert_album),
                                Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            SouYueToast.makeText(context,
                    context.getString(R.string.cant_insert_album),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Seed for the reply dialog, built from the clicked row on each reply click.
     */
    private Posts mainPosts;

    


    /**
     * Reads "state" straight from the body, without checking the response code. On 1 it builds an
     * item from the dialog's main post and runs updateSingleRow with operation 4, so the row's
     * reply count goes up by one.
     */
    public void savePostsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {

        int state = res.getBody().get("state").getAsInt();
        if (state == 1) {
            UIHelper.ToastMessage(context, "发送成功！");
            UpEventAgent.onGroupComment(context, mActivity.getInterest_id() + ".", "",
                    circleFollowDialog.getMainPosts().getBlog_id() + "");
            Posts mainPosts = circleFollowDialog.getMainPosts();
            CircleResponseResultItem item = new CircleResponseResultItem();
            item.setBlog_id(mainPosts.getMblog_id());
            item.setGood_num(mainPosts.getGood_num());
            item.setHas_praised(mainPosts.isHas_praised());
            updateSingleRow(item, 4);
        }
       // Closes the progress dialog whether or not the reply was accepted.
       circleFollowDialog.dismissProcessDialog();
    }

    /**
     * Cancelling only closes the prompt. Confirming either opens the private-circle card or sends
     * a subscribe request, depending on is_private from getRole.
     */
    private void showJoinInterest() {
        new AlertDialog.Builder(context).setMessage("您还不是该圈的成员，是否立即加入？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (is_private) {
                            IntentUtil.gotoSecretCricleCard(context, mActivity.getInterest_id());
                            
                        }else {
                        // Sends the user token and this screen's interest id as the subscribe
                        // parameters.
                        Map<String, Object> parastemp = new HashMap<String, Object>();
                        parastemp.put("token", ""
                                + SYUserManager.getInstance().getToken());
                    parastemp.put("interest_ids", mActivity.getInterest_id());
                        
                        http.saveRecomentCircles(parastemp);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * On state 1 the shared role becomes 2, so the next reply click passes the membership check;
     * any other state only shows a failure toast.
     */
    public void saveRecomentCirclesSuccess(HttpJsonResponse res, AjaxStatus status) {
        
        if (res.getBody().get("state").getAsInt()==1) {
            Toast.makeText(context, "订阅成功", Toast.LENGTH_SHORT).show();
            UpEventAgent.onGroupJoin(context, mActivity.getInterest_id()+".", "");
            CircleListAdapter.role = 2;
        }else {
            Toast.makeText(context, "订阅失败", Toast.LENGTH_SHORT).show();
        }
        
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {

        if ("savePostsInfo".equals(methodName)) {
            circleFollowDialog.dismissProcessDialog();
        }

    }


    
    
    
}
