/*
 * Backs a ListView of circle posts: it binds each CircleResponseResultItem into one of four row
 * layouts chosen by the item's post layout type, and it handles taps on each row's good (praise)
 * and follow buttons. Row holders are remembered by blog id in m_valueToKey, so a click or a
 * server reply can find and restyle the row for a post. updateItemAtPosition then rebinds only
 * that visible row instead of refreshing the whole list. Following opens a CircleFollowDialog
 * whose image actions start a picker or the camera for result on the owning
 * IncludingMePostsActivity. Membership is gated by a static role value in CircleListAdapter, and
 * edits made elsewhere arrive as messages on mHandler, which updateSingleRow applies to the list.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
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
import com.veldania.souyue.circle.activity.IncludingMePostsActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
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
 * Acts as the list adapter, as the click listener for every row's good and follow buttons, and as
 * the IHttpListener given to its own Http instance; the public methods ending in Success each read
 * an HttpJsonResponse body and update rows or shared state.
 */
public class IncludingMePostsAdapter extends BaseAdapter implements View.OnClickListener, IHttpListener
{

    /**
     * Query helper supplied by the caller; within this class it is used only by getImageByAquery.
     */
    private AQuery aq;

    /**
     * Add-image menu view, inflated once in the constructor and reused each time showAddImgMenu
     * wraps it in a dialog.
     */
    private ViewGroup addIMgView;

    /**
     * Dialog returned by showAddImgMenu; the three menu buttons dismiss it, so they rely on the
     * menu having been opened that way first.
     */
    private Dialog showDialogAddImg;

    /**
     * The four TYPE_ITEM_PIC values are compared with CircleResponseResultItem.getPostLayoutType
     * in getView, and they must stay within 0 to getViewTypeCount() - 1.
     */
    protected static final int TYPE_ITEM_PIC_NO = 0;

    protected static final int TYPE_ITEM_PIC_ONE = 1;

    protected static final int TYPE_ITEM_PIC_TWO = 2;

    protected static final int TYPE_ITEM_PIC_THREE = 3;

    /**
     * Row data; addDatas replaces the reference with the caller's list, so addMore, clearDatas and
     * updateSingleRow then change that same list object.
     */
    protected List<CircleResponseResultItem> datas = new ArrayList<CircleResponseResultItem>();

    protected LoadingDataListener loadingDataListener;

    /**
     * Cleared by addDatas once a new data set has been installed.
     */
    public boolean isRefresh = false;

    private Context context;

    /**
     * Number of row view types reported to the ListView; the constructor sets it to 4 through
     * setMaxCount(3).
     */
    protected int type_max_count = 0;

    /**
     * Reset to false when the get_more view is clicked, followed by a re-render.
     */
    public boolean isNetError = false;

    protected boolean hasMoreItems = true;

    public View waiting;

    protected View getMore;

    /**
     * Shared scratch reference to a row holder; getView for no-picture rows, the follow click and
     * the praise reply all overwrite it, and the delayed +1 hide reads whatever it holds when that
     * runnable runs.
     */
    BaseViewHolder baseHolder = null;

    /**
     * Set to true by updateSingleRow when a follow (type 4) or praise (type 5) update matches a
     * row; callers read it through isRowUpdate.
     */
    private boolean isRowUpdate = false;

    private Animation animation;

    /**
     * Blog id to the holder last bound for that post by setViewData; entries are added or replaced
     * on every bind and never removed here, and onClick and getPraisePostCountSuccess look rows up
     * in it by id.
     */
    private final HashMap<Long, BaseViewHolder> m_valueToKey =
            new HashMap<Long, BaseViewHolder>();

    /**
     * Selects the title rendering in isDisplayTopPrimeIcon: true draws pinned/prime icons as image
     * spans, false shows plain title or brief text.
     */
    private boolean isAddfine = false;

    // 图片的宽度
    protected int width;

    /**
     * Single-image width: 80% of width, truncated to int, recomputed whenever a new row view is
     * inflated.
     */
    private int width08;

    /**
     * Screen width in pixels from CircleUtils, refreshed on each new row inflation before width is
     * derived from it.
     */
    private int deviceWidth;

    // 图片的高度
    protected int height;

    /**
     * Single-image height: 80% of height, truncated to int.
     */
    private int height08;

    /**
     * Image loader settings: memory and disc caching on, with default_small shown until the
     * picture arrives.
     */
    private DisplayImageOptions options;

    private ImageLoader imgloader;

    private int lastPosition = 0;

    /**
     * Post snapshot handed to the CircleFollowDialog on a follow click; it carries the blog id,
     * the displayed good count and the praised flag.
     */
    private Posts mainPosts;

    /**
     * Created in the constructor with this adapter as listener, before getRole runs, because
     * getRole sends its request through it.
     */
    private Http http;

    /**
     * Id of the row whose button was clicked last; the praise reply uses it to find the holder and
     * item, so a later click before that reply arrives redirects the update to the later post.
     */
    private long blogId;
    
    /**
     * Built on each follow click; jumpImgGroup, savePostsInfoSuccess and onHttpError read it, so
     * those paths expect a follow dialog to have been created first.
     */
    private CircleFollowDialog circleFollowDialog;
    /**
     * Content Uri of the empty MediaStore row that jumpTakePhoto gives the camera as output;
     * exposed through getImageFileUri.
     */
    private Uri imageFileUri;
    /**
     * Owning activity: supplies the interest id and the ListView, and receives
     * startActivityForResult for picker and camera.
     */
    private IncludingMePostsActivity mActivity;

    /**
     * Login token refreshed on each good click before the praise request is sent.
     */
    private String token;

    /**
     * Taken from the member-role reply; decides whether the join prompt opens a private-circle
     * card or subscribes directly.
     */
    private boolean is_private;
    /**
     * Stored and returned only; no code here reads it.
     */
    private String channelTime;

    public long getBlogId()
    {
        return blogId;
    }

    public void setBlogId(long blogId)
    {
        this.blogId = blogId;
    }

    public void setChannelTime(String channelTime)
    {
        this.channelTime = channelTime;
    }
    
    public String getChannelTime()
    {
        return channelTime;
    }

    /**
     * Field initializers, including mHandler, run before this body, so the handler passed to
     * CircleListPagerActivity is already non-null.
     */
    public IncludingMePostsAdapter(Context context, AQuery query, boolean isAddfine, IncludingMePostsActivity mActivity)
    {
        this.context = context;
        this.aq = query;
        this.isAddfine = isAddfine;
        this.mActivity = mActivity;

        // Must run before the ListView queries getViewTypeCount; 3 is the highest TYPE_ITEM_PIC
        // value, giving four types.
        setMaxCount(3);
        http = new Http(this);

        // Needs both http and mActivity assigned above, because it sends a request with the
        // activity's interest id.
        getRole();
        // Only when hosted by CircleListPagerActivity does the activity get mHandler, letting it
        // push row changes into updateSingleRow.
        if (this.context instanceof CircleListPagerActivity)
        {
            CircleListPagerActivity list = (CircleListPagerActivity) this.context;
            list.setmHandler(mHandler);
        }

        imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                        .showStubImage(R.drawable.default_small)
                        .displayer(new SimpleBitmapDisplayer()).build();
        // Builds the add-image menu now, so showAddImgMenu can reuse it without inflating again.
        initAddImgLayout();
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * Delegates with isAddfine false, so rows built by this constructor show plain titles without
     * icon spans.
     */
    public IncludingMePostsAdapter(Context context, AQuery query, int interestLabelID,
            IncludingMePostsActivity myPostsActivity)
    {
        this(context, query, false, myPostsActivity);
    }

    /**
     * Sends the member-role request only for a logged-in user; otherwise the shared role keeps its
     * current value.
     */
    private void getRole() {
        if(SouyueAPIManager.isLogin()){
            http.getMemberRole(SYUserManager.getInstance().getToken(), mActivity.getInterest_id());
        }
    }
    
    /**
     * On code 200 writes the role into CircleListAdapter's static field, which the follow click
     * checks (0 triggers the join prompt), and stores the private flag; any other code changes
     * nothing.
     */
    public void getMemberRoleSuccess(HttpJsonResponse res, AjaxStatus status) {
        if(res.getCode() == 200) {
            CircleListAdapter.role = res.getBody().get("role").getAsInt();
            is_private = res.getBody().get("is_private").getAsBoolean();
        }
    }
    
    /**
     * Returns the blog id of the last loaded post, or 0 when the list is empty or null.
     */
    public long getLastId()
    {
        if (datas != null && datas.size() > 0)
        {
            return datas.get(datas.size() - 1).getBlog_id();
        }
        else
        {
            return 0;
        }
    }

    public boolean isHasMoreItems()
    {
        return hasMoreItems;
    }

    public void setHasMoreItems(boolean hasMoreItems)
    {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean isRowUpdate()
    {
        return isRowUpdate;
    }

    public void setRowUpdate(boolean isRowUpdate)
    {
        this.isRowUpdate = isRowUpdate;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    /**
     * Wires the menu's album, camera and cancel buttons; each first dismisses showDialogAddImg,
     * and album and camera then start jumpImgGroup or jumpTakePhoto.
     */
    private void initAddImgLayout()
    {
        // Inflated with a null root because PostsActivity.showAlert attaches it later.
        LayoutInflater inflate =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addIMgView =
                (ViewGroup) inflate.inflate(R.layout.circle_follow_add_img_menu, null, false);

        TextView textView_xiangce =
                (TextView) addIMgView.findViewById(R.id.textView_xiangce);
        TextView textView_photo =
                (TextView) addIMgView.findViewById(R.id.textView_photo);
        TextView textView_cancle =
                (TextView) addIMgView.findViewById(R.id.textView_cancel);
        textView_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showDialogAddImg.dismiss();
            }
        });
        textView_xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showDialogAddImg.dismiss();
                jumpImgGroup();
            }

        });
        textView_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showDialogAddImg.dismiss();
                jumpTakePhoto();
            }
        });
    }

    /**
     * Reached from the follow dialog's add-image listener; the returned dialog is kept so the menu
     * buttons can dismiss it.
     */
    private void showAddImgMenu()
    {
        showDialogAddImg = PostsActivity.showAlert(context, addIMgView);
    }

    /**
     * Returns null instead of throwing when position is at or past the end of the list.
     */
    @Override
    public CircleResponseResultItem getItem(int position)
    {
        return datas.size() > position ? datas.get(position) : null;
    }

    /**
     * Uses the position itself as id, not the blog id; an out-of-range position also yields 0, the
     * same id as position 0.
     */
    @Override
    public long getItemId(int position)
    {
        return datas.size() == 0 || position >= datas.size() ? 0 : position;
    }

    /**
     * ListView requires every value from getItemViewType to lie in 0 to this count minus 1; with
     * four types that is 0 to 3.
     */
    @Override
    public int getViewTypeCount()
    {
        return type_max_count;
    }

    /**
     * Falls back to BaseAdapter's default type 0 when the position is out of range or the item is
     * null, which renders as a no-picture row.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type = super.getItemViewType(position);
        int len = datas.size();
        if (len > 0 && position < len)
        {
            CircleResponseResultItem item = datas.get(position);
            if (item != null)
            {
                type = item.getPostLayoutType();
            }
        }
        return type;
    }

    /**
     * Reuses a recycled view when it carries a holder tag; otherwise it inflates the layout for
     * the type, sizes the images, and stores the holder as the tag. ListView only passes back
     * views of the same type, which keeps each cast valid. Both branches run isDisplay, then image
     * loading, then setViewData, so titles, icons, counts and map entries are refreshed on every
     * call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        if (datas != null)
        {
            CircleResponseResultItem item = datas.get(position);

            if (convertView != null && convertView.getTag() != null)
            {
                switch (type)
                {
                    case TYPE_ITEM_PIC_NO:
                        baseHolder = (BaseViewHolder) convertView.getTag();
                        isDisplay(baseHolder, item);
                        setViewData(baseHolder, item, position);
                        break;
                    case TYPE_ITEM_PIC_ONE:
                        // A one-picture row only loads an image when the item has at least one;
                        // the two- and three-picture branches index images 0 to 2 without a size
                        // check, so those layout types need that many entries.
                        ViewHolderPic1 holderPic1 =
                                (ViewHolderPic1) convertView.getTag();
                        isDisplay(holderPic1, item);
                        if (holderPic1.iv_item_pic1 != null
                                && item.getImages().size() > 0)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(0)), holderPic1.iv_item_pic1, options);
                        }
                        setViewData(holderPic1, item, position);
                        break;
                    // The two-picture type reuses the one-picture layout and displays only the
                    // first image.
                    case TYPE_ITEM_PIC_TWO:
                        ViewHolderPic2 holderPic2 =
                                (ViewHolderPic2) convertView.getTag();
                        isDisplay(holderPic2, item);
                        if (holderPic2.iv_item_pic1 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(0)), holderPic2.iv_item_pic1, options);
                        }
                        setViewData(holderPic2, item, position);
                        break;
                    case TYPE_ITEM_PIC_THREE:
                        ViewHolderPic3 holderPic3 =
                                (ViewHolderPic3) convertView.getTag();
                        isDisplay(holderPic3, item);
                        if (holderPic3.iv_item_pic1 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(0)), holderPic3.iv_item_pic1, options);
                        }
                        if (holderPic3.iv_item_pic2 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(1)), holderPic3.iv_item_pic2, options);
                        }
                        if (holderPic3.iv_item_pic3 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(2)), holderPic3.iv_item_pic3, options);
                        }
                        setViewData(holderPic3, item, position);
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // Sizes derive from screen width. Example at 1080 px and density 3: 48dp = 144 px,
                // width = (1080 - 144) / 3 = 312, height = 312 * 2 / 3 = 208, width08 = 249 and
                // height08 = 166.
                deviceWidth = CircleUtils.getDeviceWidth(context);
                width = (deviceWidth - dip2px(context, 48)) / 3;
                height = width * 2 / 3;

                width08 = (int) (width * 0.8);
                height08 = (int) (height * 0.8);

                switch (type)
                {
                    case TYPE_ITEM_PIC_NO:
                        baseHolder = new BaseViewHolder(context);
                        convertView = inflateView(R.layout.circle_mypost_list_item_nopic);
                        getView(convertView, baseHolder);
                        isDisplay(baseHolder, item);
                        setViewData(baseHolder, item, position);
                        convertView.setTag(baseHolder);
                        break;
                    case TYPE_ITEM_PIC_ONE:
                        ViewHolderPic1 holderPic1 = new ViewHolderPic1(context);
                        convertView = inflateView(R.layout.circle_mypost_list_item_pic1);
                        getView(convertView, holderPic1);
                        holderPic1.iv_item_pic1 = (ImageView) convertView
                                        .findViewById(R.id.iv_cricle_pic1);
                        RelativeLayout.LayoutParams params01 = (RelativeLayout.LayoutParams) holderPic1.iv_item_pic1
                                        .getLayoutParams();
                        // The single image takes the 80% size, with 20dp left and 12dp right
                        // margins inside its RelativeLayout.
                        params01.width = width08;
                        params01.height = height08;
                        params01.setMargins(dip2px(context, 20), 0, dip2px(context, 12), 0);
                        holderPic1.iv_item_pic1.setLayoutParams(params01);
                        isDisplay(holderPic1, item);
                        if (holderPic1.iv_item_pic1 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(0)), holderPic1.iv_item_pic1, options);
                        }
                        setViewData(holderPic1, item, position);
                        convertView.setTag(holderPic1);
                        break;
                    case TYPE_ITEM_PIC_TWO:
                        ViewHolderPic2 holderPic2 = new ViewHolderPic2(context);
                        convertView = inflateView(R.layout.circle_mypost_list_item_pic1);
                        getView(convertView, holderPic2);
                        holderPic2.iv_item_pic1 = (ImageView) convertView
                                        .findViewById(R.id.iv_cricle_pic1);
                        RelativeLayout.LayoutParams params02 = (RelativeLayout.LayoutParams) holderPic2.iv_item_pic1
                                        .getLayoutParams();
                        params02.width = width08;
                        params02.height = height08;
                        params02.setMargins(dip2px(context, 20), 0, dip2px(context, 12), 0);
                        holderPic2.iv_item_pic1.setLayoutParams(params02);
                        isDisplay(holderPic2, item);
                        if (holderPic2.iv_item_pic1 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(0)), holderPic2.iv_item_pic1, options);
                        }
                        setViewData(holderPic2, item, position);
                        convertView.setTag(holderPic2);
                        break;
                    case TYPE_ITEM_PIC_THREE:
                        ViewHolderPic3 holderPic3 = new ViewHolderPic3(context);
                        convertView = inflateView(R.layout.circle_mypost_list_item_pic3);
                        getView(convertView, holderPic3);
                        holderPic3.iv_item_pic1 = (ImageView) convertView
                                        .findViewById(R.id.iv_cricle_pic1);
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holderPic3.iv_item_pic1
                                        .getLayoutParams();
                        // Three equal thumbnails at the full computed size; only the middle one
                        // gets 12dp side margins, which together with the 48dp subtracted above
                        // keeps the row within the screen width.
                        params1.width = width;
                        params1.height = height;

                        // Stub background stays behind the image view until the loader paints the
                        // picture.
                        holderPic3.iv_item_pic1
                                        .setBackgroundResource(R.drawable.default_small);
                        holderPic3.iv_item_pic1.setLayoutParams(params1);
                        holderPic3.iv_item_pic2 = (ImageView) convertView
                                        .findViewById(R.id.iv_cricle_pic2);
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holderPic3.iv_item_pic2
                                        .getLayoutParams();
                        params2.width = width;
                        params2.height = height;
                        params2.setMargins(dip2px(context, 12), 0, dip2px(context, 12), 0);
                        holderPic3.iv_item_pic2
                                        .setBackgroundResource(R.drawable.default_small);
                        holderPic3.iv_item_pic2.setLayoutParams(params2);
                        holderPic3.iv_item_pic3 = (ImageView) convertView
                                        .findViewById(R.id.iv_cricle_pic3);
                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) holderPic3.iv_item_pic3
                                        .getLayoutParams();
                        params3.width = width;
                        params3.height = height;

                        holderPic3.iv_item_pic3
                                        .setBackgroundResource(R.drawable.default_small);
                        holderPic3.iv_item_pic3.setLayoutParams(params3);
                        isDisplay(holderPic3, item);
                        if (holderPic3.iv_item_pic1 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(0)), holderPic3.iv_item_pic1, options);
                        }
                        if (holderPic3.iv_item_pic2 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(1)), holderPic3.iv_item_pic2, options);
                        }
                        if (holderPic3.iv_item_pic3 != null)
                        {
                            imgloader.displayImage(StringUtils.UpaiYun(item.getImages()
                                            .get(2)), holderPic3.iv_item_pic3, options);
                        }
                        setViewData(holderPic3, item, position);
                        convertView.setTag(holderPic3);
                        break;
                    default:
                        break;
                }
            }
        }
        // Applied on every call, so recycled and new rows share the same pressed-state background.
        convertView.setBackgroundResource(R.drawable.circle_list_item_selector);
        return convertView;
    }

    /**
     * Binds counts, time and praise state, tags both buttons with the blog id (boxed to Long,
     * which onClick casts back), and registers the holder under that id. A count of "0" shows the
     * label instead of the number; an empty count string leaves the view's current text as it is.
     */
    private void setViewData(BaseViewHolder baseHolder, CircleResponseResultItem item,
            int position)
    {
        long blogId = item.getBlog_id();
        boolean hasPraised = item.isHas_praised();
        String goodNum = item.getGood_num();
        String fllowNum = item.getFollow_num();
        baseHolder.layout_good.setTag(blogId);
        baseHolder.layout_fllow.setTag(blogId);
        baseHolder.layout_good.setOnClickListener(this);
        baseHolder.layout_fllow.setOnClickListener(this);

        baseHolder.create_time.setText(StringUtils.convertDate(item.getCreate_time()));

        if (!TextUtils.isEmpty(goodNum))
        {
            if (!"0".equals(goodNum))
            {
                baseHolder.reply_num.setText(goodNum);
            }
            else
            {
                baseHolder.reply_num.setText("顶");
            }
        }
        if (!TextUtils.isEmpty(fllowNum))
        {
            if (!"0".equals(fllowNum))
            {
                baseHolder.follow_num.setText(fllowNum);
            }
            else
            {
                baseHolder.follow_num.setText("跟帖");
            }
        }
        // A praised post disables the good button and switches to the pressed icon and highlight
        // color, so a post can only be praised once from the list; otherwise the normal icon, grey
        // color and an enabled button are restored for recycled views.
        if (hasPraised)
        {
            baseHolder.has_praised = true;
            baseHolder.layout_good.setEnabled(false);
            baseHolder.good_icon.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.cricle_list_item_good_press_icon));
            baseHolder.reply_num.setTextColor(Color.parseColor("#f3585c"));
        }
        else
        {
            baseHolder.has_praised = false;
            baseHolder.layout_good.setEnabled(true);
            baseHolder.good_icon.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.cricle_list_item_good_icon));
            baseHolder.reply_num.setTextColor(Color.parseColor("#959595"));
        }
        // Overwrites any earlier holder for this id, so lookups always get the holder most
        // recently bound to the post.
        m_valueToKey.put(blogId, baseHolder);
    }

    /**
     * Looks up the widgets shared by all four row layouts; layout_title_icon is bound to the same
     * tv_cricle_title view as title, so toggling its visibility shows or hides the title itself.
     */
    private void getView(View convertView, BaseViewHolder baseHolder)
    {
        baseHolder.title = (TextView) convertView.findViewById(R.id.tv_cricle_title);
        baseHolder.brief = (TextView) convertView.findViewById(R.id.tv_cricle_brief);
        baseHolder.create_time =
                (TextView) convertView.findViewById(R.id.tv_cricle_create_time);
        baseHolder.follow_num =
                (TextView) convertView.findViewById(R.id.tv_cricle_follow_num);
        baseHolder.reply_num =
                (TextView) convertView.findViewById(R.id.tv_cricle_reply_num);
        baseHolder.layout_title_icon =
                (TextView) convertView.findViewById(R.id.tv_cricle_title);
        baseHolder.tv_add_one = (TextView) convertView.findViewById(R.id.tv_add_one);
        baseHolder.layout_good =
                (RelativeLayout) convertView.findViewById(R.id.rl_cricle_good_btn);
        baseHolder.layout_fllow =
                (RelativeLayout) convertView.findViewById(R.id.rl_cricle_follow_btn);
        baseHolder.good_icon =
                (ImageView) convertView.findViewById(R.id.iv_cricle_good_icon);
        baseHolder.fllow_icon =
                (ImageView) convertView.findViewById(R.id.iv_cricle_follow_icon);
    }

    /**
     * Reads the pinned flag, prime flag, title and brief from the item and passes them to
     * isDisplayTopPrimeIcon.
     */
    private void isDisplay(BaseViewHolder holder, CircleResponseResultItem item)
    {
        int top = item.getTop_status();
        int prime = item.getIs_prime();
        String title = item.getTitle();
        String brief = item.getBrief();
        isDisplayTopPrimeIcon(holder, top, prime, title, brief);
    }

    /**
     * 判断是否显示精华和置顶的icon
     * 
     * @param holder
     * @param top
     * @param prime
     * @param title
     * @param brief
     */
    private void isDisplayTopPrimeIcon(BaseViewHolder holder, int top, int prime,
            String title, String brief)
    {

        // Icons are drawn by inserting placeholder spaces before the title and covering the first
        // one or two with the holder's ImageSpans. Example with top = 1, prime = 1 and title "Hi":
        // the text becomes four spaces plus "Hi", index 0 holds the pinned icon and index 1 the
        // prime icon, and the two remaining spaces separate the icons from the text.
        if (isAddfine)
        {
            // 如果是精华页面
            if (title != null && !"".equals(title))
            {
                // title不为空
                SpannableStringBuilder spannableString =
                        new SpannableStringBuilder(title);
                if (top == 1)
                {
                    // Brief margins are reapplied only when the title row comes back from GONE; a
                    // visible title row keeps the margins it already had.
                    if (holder.layout_title_icon.getVisibility() == View.GONE)
                    {
                        holder.params.setMargins(dip2px(context, 12),
                                        dip2px(context, 0), dip2px(context, 12), 0);
                        holder.brief.setLayoutParams(holder.params);
                        holder.layout_title_icon.setVisibility(View.VISIBLE);
                    }
                    if (prime == 1)
                    {
                        spannableString.insert(0, "    ");
                        Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
                        // The prime drawable is shifted 12 px right so it does not touch the
                        // pinned icon; this mutates the holder's own drawable, which is why each
                        // other branch resets its bounds before using it.
                        imgSpanPrime.setBounds(12, 0,
                                        imgSpanPrime.getIntrinsicWidth(),
                                        imgSpanPrime.getIntrinsicHeight());
                        spannableString.setSpan(holder.imgSpanTop, 0, 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(holder.imgSpanPrime, 1, 2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        spannableString.insert(0, "   ");
                        Drawable imgSpanTop = holder.imgSpanTop.getDrawable();
                        imgSpanTop.setBounds(0, 0, imgSpanTop.getIntrinsicWidth(),
                                        imgSpanTop.getIntrinsicHeight());
                        spannableString.setSpan(holder.imgSpanTop, 0, 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                else if (prime == 1)
                {
                    spannableString.insert(0, "   ");
                    if (holder.layout_title_icon.getVisibility() == View.GONE)
                    {
                        holder.params.setMargins(dip2px(context, 12),
                                        dip2px(context, 0), dip2px(context, 12), 0);
                        holder.brief.setLayoutParams(holder.params);
                        holder.layout_title_icon.setVisibility(View.VISIBLE);
                    }
                    // Removes any spans left from a previous layout of this builder before the
                    // prime icon is placed at index 0.
                    spannableString.clearSpans();
                    Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
                    Rect rect = imgSpanPrime.getBounds();
                    if (rect.left != 12)
                    {
                        rect.left = 0;
                    }
                    // Resets the left edge to 0, undoing the 12 px shift a pinned-plus-prime row
                    // may have left on this holder's drawable.
                    imgSpanPrime.setBounds(0, 0, imgSpanPrime.getIntrinsicWidth(),
                                    imgSpanPrime.getIntrinsicHeight());
                    spannableString.setSpan(holder.imgSpanPrime, 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else
                {
                    // No icons: the title keeps its plain text and the brief gets a 12dp top
                    // margin, but only if the title row was hidden.
                    if (holder.layout_title_icon.getVisibility() == View.GONE)
                    {
                        holder.params.setMargins(dip2px(context, 12), dip2px(context, 12),
                                        dip2px(context, 12), 0);
                        holder.brief.setLayoutParams(holder.params);
                        holder.layout_title_icon.setVisibility(View.VISIBLE);
                    }
                }
                holder.title.setText(spannableString);
            }
            else
            {
                // title为空
                SpannableStringBuilder spannableString =
                        new SpannableStringBuilder();
                if (top == 1)
                {
                    if (holder.layout_title_icon.getVisibility() == View.GONE)
                    {
                        holder.params.setMargins(dip2px(context, 12),
                                        dip2px(context, 0), dip2px(context, 12), 0);
                        holder.brief.setLayoutParams(holder.params);
                        holder.layout_title_icon.setVisibility(View.VISIBLE);
                    }
                    if (prime == 1)
                    {
                        spannableString.insert(0, "  ");
                        Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
                        imgSpanPrime.setBounds(12, 0,
                                        imgSpanPrime.getIntrinsicWidth(),
                                        imgSpanPrime.getIntrinsicHeight());
                        spannableString.setSpan(holder.imgSpanTop, 0, 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(holder.imgSpanPrime, 1, 2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        spannableString.insert(0, " ");
                        Drawable imgSpanTop = holder.imgSpanTop.getDrawable();
                        imgSpanTop.setBounds(0, 0, imgSpanTop.getIntrinsicWidth(),
                                        imgSpanTop.getIntrinsicHeight());
                        spannableString.setSpan(holder.imgSpanTop, 0, 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                else if (prime == 1)
                {
                    spannableString.insert(0, " ");
                    if (holder.layout_title_icon.getVisibility() == View.GONE)
                    {
                        holder.params.setMargins(dip2px(context, 12),
                                        dip2px(context, 0), dip2px(context, 12), 0);
                        holder.brief.setLayoutParams(holder.params);
                        holder.layout_title_icon.setVisibility(View.VISIBLE);
                    }
                    Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
                    imgSpanPrime.setBounds(0, 0, imgSpanPrime.getIntrinsicWidth(),
                                    imgSpanPrime.getIntrinsicHeight());
                    spannableString.setSpan(holder.imgSpanPrime, 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else
                {
                    // No title and no icons: the title row is hidden and the brief moves up with a
                    // 12dp top margin.
                    holder.params.setMargins(dip2px(context, 12), dip2px(context, 12),
                                    dip2px(context, 12), 0);
                    holder.brief.setLayoutParams(holder.params);
                    holder.layout_title_icon.setVisibility(View.GONE);
                }
                holder.title.setText(spannableString);
            }
        }
        else
        {
            // Plain mode never applies spans; an empty or null title falls through to showing the
            // brief in the title view.
            if (title != null && !"".equals(title))
            {
                // title不为空
                holder.layout_title_icon.setVisibility(View.VISIBLE);
                holder.title.setText(title);
            }
            else if(TextUtils.isEmpty(title))
            {
                // title为空，则显示brief
                holder.title.setText(brief);
                holder.layout_title_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Installs the caller's list itself rather than a copy, and notifies only when it is non-null;
     * isRefresh is cleared in both cases.
     */
    public synchronized void addDatas(List<CircleResponseResultItem> datas)
    {
        this.datas = datas;
        if (datas != null)
        {
            notifyDataSetChanged();
        }
        isRefresh = false;
    }

    /**
     * Appends to the current list and redraws only when the batch is non-empty.
     */
    public synchronized void addMore(List<CircleResponseResultItem> datas)
    {
        this.datas.addAll(datas);
        if (datas.size() > 0)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place, which also empties the list object last passed to addDatas.
     */
    public void clearDatas()
    {
        if (datas != null)
        {
            datas.clear();
        }
        notifyDataSetChanged();
    }

    public void setLoadingDataListener(LoadingDataListener loadingDataListener)
    {
        this.loadingDataListener = loadingDataListener;
    }

    /**
     * 填充View
     * 
     * @param id
     * @return
     */
    protected View inflateView(int id)
    {
        return ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
                        null);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Takes the highest type value and stores the type count, one more than it.
     */
    protected void setMaxCount(int max)
    {
        type_max_count = max + 1;
    }

    /**
     * Loads the URL into the view through AQuery with memory and file caching enabled.
     */
    protected void getImageByAquery(View view, String imgUrl)
    {
        aq.id(view).image(imgUrl, true, true, 0, 0, null, -1);
    }

    /**
     * 更新单条记录
     * 
     * @param item
     * @param type
     */
    private void updateSingleRow(CircleResponseResultItem item, int type)
    {
        if (item != null)
        {
            long blog_id_new = item.getBlog_id();
            int topCount = 0;
            // Counts pinned items as the insert point for unpinned posts. Example: with two pinned
            // and three regular items, topCount is 2 and a new regular post lands at index 2.
            for (int i = 0; i < datas.size(); i++)
            {
                CircleResponseResultItem item_old = datas.get(i);
                int top = item_old.getTop_status();
                if (top == 1)
                {
                    topCount += 1;
                }
            }
            if (type == 1) // 添加数据
            {
                int newTopStatus = item.getTop_status();
                if (newTopStatus == 1)
                {
                    datas.add(0, item);
                }
                else
                {
                    datas.add(topCount, item);
                }
                notifyDataSetChanged();
            }
            else
            {
                // A removal that finds no matching id falls through to the general copy loop
                // below, which also finds no match and does nothing.
                if (type == 3)
                {

                    for (int i = 0; i < datas.size(); i++)
                    {
                        CircleResponseResultItem item_old = datas.get(i);
                        long blog_id_old = item_old.getBlog_id();
                        if (blog_id_new == blog_id_old)
                        {
                            datas.remove(i);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
                // Increments the local follow count by one (for example "7" becomes "8") and takes
                // the good count and praised flag from the incoming item, then rebinds only the
                // visible row; an empty good count keeps the old value.
                if (type == 4) // 跟帖时：更新跟帖数、顶数、是否顶过
                {
                    for (int i = 0; i < datas.size(); i++)
                    {
                        CircleResponseResultItem item_old = datas.get(i);
                        long blog_id_old = item_old.getBlog_id();
                        if (blog_id_new == blog_id_old)
                        {
                            setRowUpdate(true);
                            String fllow_num = item_old.getFollow_num();
                            String good_num = item.getGood_num();
                            boolean has_praised = item.isHas_praised();

                            if (!TextUtils.isEmpty(fllow_num))
                            {
                                int num = Integer.parseInt(fllow_num) + 1;
                                item_old.setFollow_num(String.valueOf(num));
                            }
                            if (!TextUtils.isEmpty(good_num))
                            {
                                item_old.setGood_num(good_num);
                            }
                            item_old.setHas_praised(has_praised);
                            updateItemAtPosition(item_old);
                            return;
                        }
                    }
                }
                // Copies praise state and content onto the local item, then both rebinds the
                // visible row and refreshes the whole list.
                if (type == 5) // 顶时：更新顶的按钮数目、是否顶过、内容有更新
                {
                    for (int i = 0; i < datas.size(); i++)
                    {
                        CircleResponseResultItem item_old = datas.get(i);
                        long blog_id_old = item_old.getBlog_id();
                        if (blog_id_new == blog_id_old)
                        {
                            setRowUpdate(true);
                            String good_num = item.getGood_num();
                            boolean has_praised = item.isHas_praised();
                            item_old.setGood_num(good_num);
                            item_old.setHas_praised(has_praised);
                            item_old.setBrief(item.getBrief());
                            item_old.setTitle(item.getTitle());
                            item_old.setImages(item.getImages());
                            updateItemAtPosition(item_old);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
                else
                {
                    // Copies every post field except follow count and praise state; a changed
                    // top_status updates the flag but does not move the item to or from the pinned
                    // block.
                    for (int i = 0; i < datas.size(); i++)
                    {
                        CircleResponseResultItem item_old = datas.get(i);
                        long blog_id_old = item_old.getBlog_id();
                        if (blog_id_new == blog_id_old)
                        {
                            int top_old = item_old.getTop_status();
                            String brief = item.getBrief();
                            String title = item.getTitle();
                            long create_time = item.getCreate_time();
                            long interest_id = item.getInterest_id();
                            List<String> images_list = item.getImages();
                            long user_id = item.getUser_id();
                            int is_prime = item.getIs_prime();
                            long top_date = item.getTop_day();// 置顶时长
                            int top_status = item.getTop_status();
                            String good_num = item.getGood_num();
                            item_old.setBrief(brief);
                            item_old.setTitle(title);
                            item_old.setCreate_time(create_time);
                            item_old.setInterest_id(interest_id);
                            item_old.setImages(images_list);
                            item_old.setUser_id(user_id);
                            item_old.setIs_prime(is_prime);
                            item_old.setTop_day(top_date);
                            item_old.setTop_status(top_status);
                            item_old.setGood_num(good_num);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Message contract: obj carries the CircleResponseResultItem and arg1 the update type for
     * updateSingleRow.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            updateSingleRow((CircleResponseResultItem) msg.obj, msg.arg1);
        }
    };

    /**
     * Every view routed here needs a Long tag or none, since the tag is cast to Long and stored as
     * blogId before the view id is checked.
     */
    @Override
    public void onClick(View v)
    {
        Long blogId = (Long)v.getTag();
        setBlogId(blogId);
        switch (v.getId())
        {
            case R.id.rl_cricle_follow_btn:
                    // Follow is allowed only for a logged-in user who is not banned (is_bantalk 1)
                    // and whose role is not 0; a role of 0 opens the join prompt instead.
                    if (!SouyueAPIManager.isLogin()){
                        SouyueAPIManager.goLogin(context, true);
                    }else {
                        if(CircleListAdapter.is_bantalk == 1) {
                            SouYueToast.makeText(context, "您已被禁言", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(CircleListAdapter.role == 0){
                            showJoinInterest();
                            return;
                        }
                        // Reads the displayed good text and praised flag from the holder most
                        // recently bound to this post, so the dialog starts from what the row
                        // shows; the text may be the label rather than a number.
                        baseHolder = m_valueToKey.get(blogId);
                        
                        mainPosts = new Posts();
                        mainPosts.setMblog_id(blogId);
                        mainPosts.setGood_num(baseHolder.reply_num.getText().toString());
                        mainPosts.setHas_praised(baseHolder.has_praised);
                        circleFollowDialog =
                                new CircleFollowDialog(mActivity, http, mActivity.getInterest_id(), mainPosts);
                        // The dialog's album, camera and add-image actions route back to this
                        // adapter, which starts the activities on mActivity.
                        circleFollowDialog.setListener(new OnChangeListener() {
                            @Override
                            public void onChangee(Object obj)
                            {
                                jumpImgGroup();
                            }
                        });
                        circleFollowDialog.setPhotoListener(new OnChangeListener() {
                            @Override
                            public void onChangee(Object obj)
                            {
                                jumpTakePhoto();
                            }
                        });
                        circleFollowDialog.setAddImgListener(new OnChangeListener() {
                
                            @Override
                            public void onChangee(Object obj)
                            {
                                showAddImgMenu();
                            }
                        });
                        circleFollowDialog.showDialog();
                    }
                break;
            case R.id.rl_cricle_good_btn:
                // Refreshes the token on each click; the reply is matched to a row only through
                // the blogId field set above.
                token = SYUserManager.getInstance().getToken();
				if (Http.isNetworkAvailable()) {
					http.getPraisePostCount(token, blogId);
				} else {
					UIHelper.ToastMessage(context,
							R.string.cricle_manage_networkerror);
				}
                
                break;
            case R.id.get_more:
                isNetError = false;
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    
    /**
     * State 0 re-enables the button with the normal icon. State 1 marks the post praised, plays
     * the +1 animation, and raises the count: a numeric count goes up by one ("5" becomes "6") and
     * the label becomes "1". Both the holder and the matching list item are updated, and only the
     * visible row is rebound. Any other state, or a non-200 code, changes nothing.
     */
    public void getPraisePostCountSuccess(HttpJsonResponse res, AjaxStatus status) {
        if (res.getCode() == 200) {
            String responseResult = res.getBody().toString();
            if(!TextUtils.isEmpty(responseResult))
            {
            	
            String state = JSON.parseObject(responseResult).getString("state");
            switch (Integer.parseInt(state))
            {
                case 0:
                    // Finds the row through the blog id of the last click and the holder map, not
                    // through the response.
                    baseHolder = m_valueToKey.get(getBlogId());
                    baseHolder.layout_good.setEnabled(true);
                    baseHolder.good_icon.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.cricle_list_item_good_icon));
                    updateItemAtPosition(baseHolder);
                    break;
                case 1:
                    baseHolder = m_valueToKey.get(getBlogId());
                    baseHolder.layout_good.setEnabled(false);
                    baseHolder.good_icon.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.cricle_list_item_good_press_icon));
                    baseHolder.has_praised = true;
                    animation = AnimationUtils.loadAnimation(context, R.anim.addone);
                    baseHolder.tv_add_one.setVisibility(View.VISIBLE);
                    baseHolder.tv_add_one.startAnimation(animation);

                    // 隐藏+1动画
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            baseHolder.tv_add_one.setVisibility(View.GONE);

                        }
                    }, 1000);

                    baseHolder.reply_num.setTextColor(Color.parseColor("#f3585c"));

                    // Update local list
                    for (int i = 0; i < datas.size(); i++)
                    {
                        CircleResponseResultItem item_old = datas.get(i);
                        long blog_id_old = item_old.getBlog_id();
                        long blog_id_temp = getBlogId();
                        if (blog_id_old == blog_id_temp)
                        {
                            item_old.setHas_praised(true);
                            // The new count comes from the holder's visible text rather than the
                            // item, so the row and the item end up with the same value.
                            String text = baseHolder.reply_num.getText().toString();
                            if (!TextUtils.isEmpty(text))
                            {
                                if (!text.equals("顶"))
                                {
                                    baseHolder.reply_num.setText(""
                                                    + (Integer.parseInt(text) + 1));
                                    item_old.setGood_num(""
                                                    + (Integer.parseInt(text) + 1));
                                }
                                else
                                {
                                    baseHolder.reply_num.setText("1");
                                    item_old.setGood_num("1");
                                }
                            }
                            updateItemAtPosition(item_old);
                            break;
                        }

                    }
                    break;
                default:
                    break;
            }
            }
        }

    }
    
    /**
     * Rebinds a single on-screen row in place by handing its existing child view back to getView,
     * avoiding a full notifyDataSetChanged. The match is by object identity against the list's
     * items, and nothing happens when the target is not visible.
     */
    private void updateItemAtPosition(Object target) {
        ListView list = mActivity.getListView();
        int start = list.getFirstVisiblePosition();
        for (int i = start, j = list.getLastVisiblePosition(); i <= j; i++)
            if (target == list.getItemAtPosition(i)) {
                View view = list.getChildAt(i - start);
                list.getAdapter().getView(i, view, list);
                break;
            }
    }

    /**
     * Shared row holder; each instance gets its own ImageSpans and drawables, so the bound changes
     * made in isDisplayTopPrimeIcon affect only rows using this holder.
     */
    public static class BaseViewHolder
    {
        public TextView title;

        public TextView brief;

        public TextView top;

        public TextView prime;

        public String images;

        public String brife_txt;

        public TextView create_time;

        public TextView layout_title_icon;

        public TextView tv_add_one;
        
        public TextView follow_num;

        public TextView reply_num;

        public RelativeLayout layout_good;

        public RelativeLayout layout_fllow;

        public ImageView good_icon;

        public ImageView fllow_icon;

        /**
         * Mirrors the row's praise state so the follow dialog can be seeded without reading the
         * item.
         */
        public boolean has_praised;

        /**
         * Margins for the brief view, rewritten and reapplied by isDisplayTopPrimeIcon when the
         * title row is shown or hidden.
         */
        public LinearLayout.LayoutParams params;

        public ViewGroup container;

        public Context context;

        public ImageSpan imgSpanTop;

        public ImageSpan imgSpanPrime;

        /**
         * Initial bounds give both icons their intrinsic size at the origin; ALIGN_BOTTOM lines
         * them up with the text baseline area.
         */
        BaseViewHolder(Context context)
        {
            this.context = context;
            Drawable drawable_top = context.getResources()
                            .getDrawable(R.drawable.cricle_list_top_icon);
            drawable_top.setBounds(0, 0, drawable_top.getIntrinsicWidth(),
                            drawable_top.getIntrinsicHeight());
            Drawable drawable_prime = context.getResources()
                            .getDrawable(R.drawable.cricle_list_prime_icon);
            drawable_prime.setBounds(0, 0, drawable_prime.getIntrinsicWidth(),
                            drawable_prime.getIntrinsicHeight());
            imgSpanTop = new ImageSpan(drawable_top, ImageSpan.ALIGN_BOTTOM);
            imgSpanPrime = new ImageSpan(drawable_prime, ImageSpan.ALIGN_BOTTOM);

            params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    // 1张图片的展示holder
    public static class ViewHolderPic1 extends BaseViewHolder
    {
        /**
         * Set by getView after inflation; it is null until then, which the binding code checks
         * before loading.
         */
        public ImageView iv_item_pic1;

        public ViewHolderPic1(Context context)
        {
            super(context);
        }
    }

    // 2张图片的展示holder
    public static class ViewHolderPic2 extends BaseViewHolder
    {
        /**
         * Only one image view exists, because the two-picture type shows just the first image.
         */
        public ImageView iv_item_pic1;

        public ViewHolderPic2(Context context)
        {
            super(context);
        }
    }

    // 3张图片的展示holder
    public static class ViewHolderPic3 extends BaseViewHolder
    {
        /**
         * Thumbnails in image order 0, 1 and 2; the layout is built by getView and sized to width
         * by height.
         */
        public ImageView iv_item_pic1;

        public ImageView iv_item_pic2;

        public ImageView iv_item_pic3;

        public ViewHolderPic3(Context context)
        {
            super(context);
        }
    }

    public CircleFollowDialog getCircleFollowDialog()
    {
        return circleFollowDialog;
    }
    
    public Uri getImageFileUri()
    {
        return imageFileUri;
    }
    
    /**
     * Opens the image group picker with the follow dialog's current image count as piclen; the
     * result returns to mActivity under request code 100.
     */
    private void jumpImgGroup()
    {
        Intent intent = new Intent(context, CircleSelImgGroupActivity.class);
        intent.putExtra("piclen", circleFollowDialog.getImgLen());
        mActivity.startActivityForResult(intent, 100);
    }
    /**
     * Inserts an empty row into external MediaStore images to get an output Uri, then asks the
     * camera app to write there, with the result sent to mActivity under code 200. A failed
     * insert, or any exception, shows the cannot-insert toast. When no app handles the capture
     * intent, a different toast appears and the inserted row is left in place.
     */
    private void jumpTakePhoto()
    {
        try
        {
            imageFileUri = context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new ContentValues());
            if (imageFileUri != null)
            {
                // we got the file and filled in uri, continue to start the
                // camera app
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                if (Utils.isIntentSafe(mActivity, i))
                {
                    mActivity.startActivityForResult(i, 200);
                }
                else
                {
                    SouYueToast.makeText(context,
                                    context.getString(R.string.dont_have_camera_app),
                                    Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                SouYueToast.makeText(context,
                                context.getString(R.string.cant_insert_album),
                                Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            SouYueToast.makeText(context,
                            context.getString(R.string.cant_insert_album),
                            Toast.LENGTH_SHORT).show();
        }

    }
    
    /**
     * On state 1 it reports the comment, builds an item from the dialog's post (id, good count,
     * praised flag), and applies it as a type 4 update, which raises that row's follow count by
     * one. The progress dialog closes whatever the state.
     */
    public void savePostsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {

        if (res.getBody().get("state").getAsInt() == 1)
        {
            UIHelper.ToastMessage(context, "发送成功！");// 发送成功
            UpEventAgent.onGroupComment(context, mActivity.getInterest_id() + ".", "",
                            circleFollowDialog.getMainPosts().getBlog_id() + "");
            Posts published = circleFollowDialog.getMainPosts();
            CircleResponseResultItem item = new CircleResponseResultItem();
            item.setBlog_id(published.getMblog_id());
            item.setGood_num(published.getGood_num());
            item.setHas_praised(published.isHas_praised());
            updateSingleRow(item, 4);
        }
        circleFollowDialog.dismissProcessDialog();
    }

    /**
     * Non-cancelable prompt: confirming opens the circle card for a private circle, or subscribes
     * directly with the token and interest id; declining only closes it.
     */
    private void showJoinInterest() {
        new AlertDialog.Builder(context)
                .setMessage("您还不是该圈的成员，是否立即加入？")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (is_private) {
                                    IntentUtil.gotoSecretCricleCard(context,
                                            mActivity.getInterest_id());
                                } else {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("token","" + SYUserManager.getInstance().getToken());
                                    params.put("interest_ids", mActivity.getInterest_id());
                                    http.saveRecomentCircles(params);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
    /**
     * On success sets the shared role to 2, so the next follow click no longer triggers the join
     * prompt; on failure the role is left unchanged.
     */
    public void saveRecomentCirclesSuccess(HttpJsonResponse res, AjaxStatus status) {
        if(res.getBody().get("state").getAsInt() == 1) {
            Toast.makeText(context, "订阅成功", Toast.LENGTH_SHORT).show();
            UpEventAgent.onGroupJoin(context, mActivity.getInterest_id() + ".", "");
            CircleListAdapter.role = 2;
        } else {
            Toast.makeText(context, "订阅失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a failed savePostsInfo request closes the follow dialog's progress indicator; errors
     * from other requests are ignored here.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status)
    {
        if ("savePostsInfo".equals(methodName))
            circleFollowDialog.dismissProcessDialog();
    }
}
