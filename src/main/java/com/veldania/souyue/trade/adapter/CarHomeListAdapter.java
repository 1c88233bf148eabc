/*
 * Binds a list of search results to two row layouts: news rows with title, intro, source, date and
 * an optional thumbnail, and grid rows that lay out up to five clickable icon tiles.
 * getItemViewType picks the layout by whether an item's interest list is null, and getView
 * inflates or reuses a view, takes its holder from the tag, then fills it. Tile backgrounds are
 * downloaded through AQuery as files, scaled to the tile width and kept in interestMap under the
 * hash of their URL, so later bindings reuse the decoded drawable. getView sets the sdk field
 * before any tile background is applied, because both background paths read it to pick the setter.
 */
package com.veldania.souyue.trade.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarHomeListAdapter extends CarBaseAdapter<SearchResultItem> {

    /**
     * Backing rows for the list. setData stores the caller's list reference itself, so clearData
     * afterwards empties that same list, and getDatas hands it back for outside changes.
     */
    private List<SearchResultItem> datas = new ArrayList<SearchResultItem>();
    private Context context;
    /**
     * Must equal the number of distinct values getItemViewType can return, or the list's view
     * recycling breaks.
     */
    private int TYPE_COUNT = 2;
    private final int TYPE_ZX = 0;
    private final int TYPE_INTEREST = 1;
    /**
     * Overwritten at the start of every getView call and used only within that call.
     */
    private int currType = TYPE_ZX;
    /**
     * 0 selects a compact news row: the title is fixed to two lines and the description is not
     * filled in.
     */
    public int dataType;

    public void clearData() {
        datas.clear();
    }

    public void setData(List<SearchResultItem> datas) {
        this.datas = datas;
    }

    public SearchResultItem getItem(int position) {
        return datas.get(position);
    }

    public List<SearchResultItem> getDatas() {
        return datas;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    public int getCount() {
        return datas.size();
    }

    /**
     * The activity supplies the inflater, the AQuery used for thumbnails, the decoded placeholder
     * bitmap, and the context used later for screen size, tile downloads and click handling.
     */
    public CarHomeListAdapter(Activity ctx) {
        mInflate = LayoutInflater.from(ctx);
        query = new AQuery(ctx);
        bitMapDefault = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.trade_baoli_pic_default);
        this.context = ctx;
    }

    @Override
    public boolean isEnabled(int position) {
        // Grid rows report themselves as disabled so the row as a whole is not selectable; taps
        // are handled by the per-tile listeners set in getView instead.
        SearchResultItem item = this.datas.get(position);
        if (item.mInterestList != null) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The result must stay within 0 to TYPE_COUNT - 1; a row is a grid row exactly when its
        // interest list is non-null.
        SearchResultItem item = this.datas.get(position);
        if (item.mInterestList == null) {
            return TYPE_ZX;
        } else {
            return TYPE_INTEREST;
        }
    }

    /**
     * Shared AQuery for news thumbnails; tile downloads create their own AQuery per request.
     */
    protected AQuery query;
    /**
     * Placeholder shown while a thumbnail loads and used as its preset image.
     */
    private Bitmap bitMapDefault;
    private LayoutInflater mInflate;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        // The type is computed before checking convertView so that a recycled view's tag can be
        // cast to the matching holder class.
        currType = getItemViewType(position);
        if (convertView == null) {
            switch (currType) {
            case TYPE_ZX:
                holder = new ViewHolder();
                convertView = mInflate.inflate(
                        R.layout.trade_carweek_home_list_item, null);
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.tv_news_title);
                holder.textView2 = (TextView) convertView
                        .findViewById(R.id.tv_news_intro);
                holder.source = (TextView) convertView
                        .findViewById(R.id.tv_news_source);
                holder.pubtime = (TextView) convertView
                        .findViewById(R.id.tv_news_time);
                holder.iv_pic_parent = (View) convertView
                        .findViewById(R.id.iv_pic_parent);
                holder.iv_pic = (ImageView) convertView
                        .findViewById(R.id.iv_pic);
                convertView.setTag(holder);
                break;
            case TYPE_INTEREST:
                holder2 = new ViewHolder2();
                convertView = mInflate.inflate(
                        R.layout.trade_carweek_interest_circle_item, null);

                // The title image is sized or hidden only when a view is first inflated, so a
                // reused grid view keeps whatever this branch chose the first time.
                if (CommonStringsApi.getStringResourceValue(
                        R.string.list_interest_title_visbile).equals("1")) {
                    // Full width, with a height that keeps the middle circle artwork's aspect
                    // ratio at screen width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            getMiddleGridHeight());
                    convertView.findViewById(R.id.iv_car_circle)
                            .setLayoutParams(params);
                } else {
                    convertView.findViewById(R.id.iv_car_circle).setVisibility(
                            View.GONE);
                }
                // The five tiles map one to one onto the pos values 1 to 5 of the interest items.
                holder2.iv_icon1 = (ImageView) convertView
                        .findViewById(R.id.iv_car_icon1);
                holder2.iv_icon2 = (ImageView) convertView
                        .findViewById(R.id.iv_car_icon2);
                holder2.iv_icon3 = (ImageView) convertView
                        .findViewById(R.id.iv_car_icon3);
                holder2.iv_icon4 = (ImageView) convertView
                        .findViewById(R.id.iv_car_icon4);
                holder2.iv_icon5 = (ImageView) convertView
                        .findViewById(R.id.iv_car_icon5);

                convertView.setTag(holder2);
                break;
            }

        } else {
            switch (currType) {
            case TYPE_ZX:
                // The list only hands back a convertView inflated for the same view type, so this
                // cast matches the holder stored on inflation.
                holder = (ViewHolder) convertView.getTag();
                break;
            case TYPE_INTEREST:
                holder2 = (ViewHolder2) convertView.getTag();
                break;
            }

        }
        switch (currType) {
        case TYPE_ZX:
            final SearchResultItem info = getItem(position);
            holder.searchResultItem = info;
            // A thumbnail needs a non-empty image list and a first URL longer than three
            // characters; in every other case the image container is hidden.
            if (!info.image().isEmpty()) {
                String imgurl = info.image().get(0);
                if (info.image() == null || info.image().size() <= 0) {
                    holder.iv_pic_parent.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(imgurl) && imgurl.length() > 3) {
                        holder.iv_pic_parent.setVisibility(View.VISIBLE);
                        // AQuery arguments: cache in memory and on file, no target width, the
                        // placeholder resource id as fallback, the placeholder bitmap as preset,
                        // and a fade-in when loaded.
                        query.id(holder.iv_pic).image(imgurl, true, true, 0,
                                R.drawable.trade_baoli_pic_default,
                                bitMapDefault, AQuery.FADE_IN);
                    } else {
                        holder.iv_pic_parent.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv_pic_parent.setVisibility(View.GONE);
            }
            final String v_title = info.title();

            if (!TextUtils.isEmpty(v_title)) {
                // In compact mode the title is limited to two lines; other modes keep the line
                // count from the layout.
                if (dataType == 0) {
                    holder.textView1.setLines(2);
                }

                holder.textView1.setText(v_title);

            } else {
                holder.textView1.setText("");

            }

            String v_desc = info.description();
            if (dataType == 0) {
                // Compact mode collapses the description to zero lines and leaves its text
                // untouched.
                holder.textView2.setLines(0);
            } else {
                if (!TextUtils.isEmpty(v_desc)) {
                    holder.textView2.setText(v_desc);

                } else {
                    holder.textView2.setText("");
                }
            }

            String source = info.source();
            if (!TextUtils.isEmpty(source)) {
                holder.source.setText(source);
            } else {
                holder.source.setText("");
            }

            // The date field wins when both are present because it is written after pubTime. For
            // example, pubTime present and date empty shows pubTime; both present shows date; both
            // empty clears the text.
            if (!TextUtils.isEmpty(info.pubTime())) {
                holder.pubtime.setText(StringUtils.convertDateToYMD(info
                        .pubTime()));
            } else if (TextUtils.isEmpty(info.pubTime())
                    && TextUtils.isEmpty(info.date())) {
                holder.pubtime.setText("");
            }

            if (!TextUtils.isEmpty(info.date())) {
                holder.pubtime.setText(StringUtils.convertDateToYMD(info
                        .date()));
            }

            holder.id = info.id();
            // holder.searchResultItem is the same object as info, set just above, so the read flag
            // that updateItemColor reads is the item's own.
            holder.searchResultItem.hasRead_$eq(info.hasRead());
            updateItemColor(holder);
            break;
        case TYPE_INTEREST:
            SearchResultItem infos = getItem(position);
            final List<SoDuKuItem> array = infos.InterestList();

            // Per-column weights for the grid; entries past the number of items describe columns
            // that have no item.
            final String[] acolumnratioArray = infos.acolumnratioArray;
            // Stored in a field because download callbacks finishing later also read it.
            sdk = Build.VERSION.SDK_INT;
            // Columns without an item still get their weight so the layout keeps its spacing
            if (acolumnratioArray != null
                    && acolumnratioArray.length > array.size()) {
                // Column numbers are index + 1, so only columns 2 to 5 are handled here. For
                // example, 2 items with ratios {"1","2","1","1"} give indices 2 and 3, making
                // tiles 3 and 4 visible with weight 1 each. A ratio that does not parse falls back
                // to weight 1.
                for (int index = array.size(); index < acolumnratioArray.length; index++) {
                    int acoloumnratio = 1;
                    try {
                        acoloumnratio = Integer
                                .parseInt(acolumnratioArray[index]);
                    } catch (Exception e) {
                    }
                    // Zero width with a weight makes LinearLayout split the row width in
                    // proportion to the weights.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.FILL_PARENT,
                            acoloumnratio);
                    switch (index + 1) {
                    case 2:
                        holder2.iv_icon2.setVisibility(View.VISIBLE);
                        holder2.iv_icon2.setLayoutParams(params);
                        break;
                    case 3:
                        holder2.iv_icon3.setVisibility(View.VISIBLE);
                        holder2.iv_icon3.setLayoutParams(params);
                        break;
                    case 4:
                        holder2.iv_icon4.setVisibility(View.VISIBLE);
                        holder2.iv_icon4.setLayoutParams(params);
                        break;
                    case 5:
                        holder2.iv_icon5.setVisibility(View.VISIBLE);
                        holder2.iv_icon5.setLayoutParams(params);
                        break;
                    }
                }
            }

            // Each item lands in the tile named by its pos field, not by its list index, and a pos
            // outside 1 to 5 is ignored. pos is parsed outside any try, so a non-numeric value
            // throws out of getView, while a bad acolumnratio only falls back to 1.
            for (int index = 0; index < array.size(); index++) {
                SoDuKuItem item = array.get(index);
                int pos = Integer.parseInt(item.pos);
                int acoloumnratio = 1;
                try {
                    acoloumnratio = Integer.parseInt(item.acolumnratio);
                } catch (Exception e) {
                }

                switch (pos) {
                case 1:
                    holder2.iv_icon1.setVisibility(View.VISIBLE);
                    // The item goes into the tile's tag and the listener reads it back from the
                    // clicked view, so a reused tile always opens the item it was bound to last.
                    holder2.iv_icon1.setTag(item);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.FILL_PARENT,
                            acoloumnratio);
                    holder2.iv_icon1.setLayoutParams(params);
                    holder2.iv_icon1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoDuKuItem item = (SoDuKuItem) v.getTag();
                            ClickUtils.sodukuClick(item, context,
                                    SYUserManager.getInstance().getUser());
                        }
                    });
                    break;
                case 2:
                    holder2.iv_icon2.setVisibility(View.VISIBLE);
                    holder2.iv_icon2.setTag(item);
                    params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.FILL_PARENT, acoloumnratio);
                    holder2.iv_icon2.setLayoutParams(params);
                    holder2.iv_icon2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoDuKuItem item = (SoDuKuItem) v.getTag();
                            ClickUtils.sodukuClick(item, context,
                                    SYUserManager.getInstance().getUser());
                        }
                    });
                    break;
                case 3:
                    holder2.iv_icon3.setVisibility(View.VISIBLE);
                    holder2.iv_icon3.setTag(item);
                    params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.FILL_PARENT, acoloumnratio);
                    holder2.iv_icon3.setLayoutParams(params);
                    holder2.iv_icon3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoDuKuItem item = (SoDuKuItem) v.getTag();
                            ClickUtils.sodukuClick(item, context,
                                    SYUserManager.getInstance().getUser());
                        }
                    });
                    break;
                case 4:
                    holder2.iv_icon4.setVisibility(View.VISIBLE);
                    holder2.iv_icon4.setTag(item);
                    params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.FILL_PARENT, acoloumnratio);
                    holder2.iv_icon4.setLayoutParams(params);
                    holder2.iv_icon4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoDuKuItem item = (SoDuKuItem) v.getTag();
                            ClickUtils.sodukuClick(item, context,
                                    SYUserManager.getInstance().getUser());
                        }
                    });
                    break;
                case 5:
                    holder2.iv_icon5.setVisibility(View.VISIBLE);
                    holder2.iv_icon5.setTag(item);
                    params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.FILL_PARENT, acoloumnratio);
                    holder2.iv_icon5.setLayoutParams(params);
                    holder2.iv_icon5.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoDuKuItem item = (SoDuKuItem) v.getTag();
                            ClickUtils.sodukuClick(item, context,
                                    SYUserManager.getInstance().getUser());
                        }
                    });
                    break;
                }
            }
            // A second pass sets backgrounds once every tile has its weight: a drawable already in
            // interestMap is applied right away; otherwise the image is downloaded and applied
            // when it arrives.
            for (int i = 0; i < array.size(); i++) {
                SoDuKuItem item = array.get(i);
                switch (Integer.parseInt(item.pos)) {
                case 1:
                    if (interestMap.containsKey(String.valueOf(item.abgpic).hashCode())) {
                        cacheInterstDrawable(
                                interestMap.get(String.valueOf(item.abgpic).hashCode()),
                                holder2.iv_icon1);
                    } else {
                        setInterestListHeight(item, holder2.iv_icon1);
                    }
                    break;
                case 2:
                    if (interestMap.containsKey(String.valueOf(item.abgpic).hashCode())) {
                        cacheInterstDrawable(
                                interestMap.get(String.valueOf(item.abgpic).hashCode()),
                                holder2.iv_icon2);
                    } else {
                        setInterestListHeight(item, holder2.iv_icon2);
                    }
                    break;
                case 3:
                    if (interestMap.containsKey(String.valueOf(item.abgpic).hashCode())) {
                        cacheInterstDrawable(
                                interestMap.get(String.valueOf(item.abgpic).hashCode()),
                                holder2.iv_icon3);
                    } else {
                        setInterestListHeight(item, holder2.iv_icon3);
                    }
                    break;
                case 4:
                    if (interestMap.containsKey(String.valueOf(item.abgpic).hashCode())) {
                        cacheInterstDrawable(
                                interestMap.get(String.valueOf(item.abgpic).hashCode()),
                                holder2.iv_icon4);
                    } else {
                        setInterestListHeight(item, holder2.iv_icon4);
                    }
                    break;
                case 5:
                    if (interestMap.containsKey(String.valueOf(item.abgpic).hashCode())) {
                        cacheInterstDrawable(
                                interestMap.get(String.valueOf(item.abgpic).hashCode()),
                                holder2.iv_icon5);
                    } else {
                        setInterestListHeight(item, holder2.iv_icon5);
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        }
        return convertView;
    }

    /**
     * Decoded tile backgrounds keyed by the hash code of the background URL string. It is filled
     * only by download callbacks and lives as long as the adapter.
     */
    private HashMap<Integer, Drawable> interestMap = new HashMap<Integer, Drawable>();

    /**
     * Returns screen width times the artwork's height-to-width ratio. For example, 720 x 180
     * artwork on a screen 1080 wide gives 1080 * 0.25 = 270.
     */
    private int getMiddleGridHeight() {

        Bitmap tmpBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.trade_carweek_middle_circle_icon);
        int bitMapWidth = tmpBitmap.getWidth();
        int bitMapHeight = tmpBitmap.getHeight();
        int screenWidth = Utils.getScreenWidth(context);
        int screenHeight = Utils.getScreenHeight(context);
        int bottomHeight = (int) (screenWidth * (bitMapHeight * 1.d / bitMapWidth));
        return bottomHeight;

    }

    /**
     * API level; setBackground exists only from level 16, older devices use setBackgroundDrawable.
     */
    private int sdk;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void cacheInterstDrawable(Drawable drawable, View view) {
        int width = drawable.getIntrinsicWidth();
        int hight = drawable.getIntrinsicHeight();
        int w = view.getWidth();
        // Before layout a view's width is 0; the sizing is then skipped and the view keeps its
        // weighted layout params, with only the background changed.
        if (w > 0) {
            // For example, a 200 x 100 drawable on a tile 360 wide gives h = 100 * 360 / 200 =
            // 180.
            int h = hight * w / width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            view.setLayoutParams(params);
        }
        if (sdk < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Downloads the tile image and, when it arrives, sizes the view the same way
     * cacheInterstDrawable does, caches the drawable and sets it as the background. An empty URL
     * starts no request and leaves the view's background as it was.
     */
    private void setInterestListHeight(SoDuKuItem item, final View view) {
        if (StringUtils.isNotEmpty(item.abgpic)) {
            // Computed before the request so the callback stores the drawable under the same key
            // that getView looks up later.
            final int key = String.valueOf(item.abgpic).hashCode();
            AQuery aQuery = new AQuery(context);
            aQuery.ajax(item.abgpic, File.class, new AjaxCallback<File>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void callback(String url, File file, AjaxStatus status) {
                    try {
                        // A null file means the download produced nothing, and the view is left
                        // unchanged.
                        if (file != null) {
                            Drawable drawable = Drawable
                                    .createFromPath(file.getAbsolutePath());
                            int width = drawable.getIntrinsicWidth();
                            int hight = drawable.getIntrinsicHeight();
                            int w = view.getWidth();
                            // The width is read when the callback runs, not when the request was
                            // made, so it reflects the layout at that time.
                            int h = hight * w / width;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    w, h);
                            view.setLayoutParams(params);
                            interestMap.put(key, drawable);
                            if (sdk < 16) {
                                view.setBackgroundDrawable(drawable);
                            } else {
                                view.setBackground(drawable);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Holder for grid rows; iv_icon1 to iv_icon5 match pos values 1 to 5.
     */
    public class ViewHolder2 {
        public ImageView iv_icon1;
        public ImageView iv_icon2;
        public ImageView iv_icon3;
        public ImageView iv_icon4;
        public ImageView iv_icon5;
    }

    /**
     * Holder for news rows. This adapter fills only the title, intro, source, time, image and
     * image container views along with id and searchResultItem; the other fields stay unset here.
     */
    class ViewHolder {

        public View iv_pic_parent;

        public View rl_news_title;

        public View rl_news_intro;

        public List<ImageView> ivs = new ArrayList<ImageView>();

        public TextView textView1;

        public TextView textView2;
        public ImageView iv_pic;
        public String id;
        public ViewGroup container;
        public TextView source;
        public TextView pubtime;
        public SearchResultItem searchResultItem;
        public TextView desc;
        public TextView status;
        public TextView date;

        public LinearLayout line_1;
        public LinearLayout line_2;
        public LinearLayout line_3;

        public ImageView iv_item;
        public ImageView iv_item_1;
        public ImageView iv_item_2;
        public ImageView iv_item_3;

        public String descTxt;

        public TextView title;
        public TextView pubish_time;

        public TextView content;
        public ImageView head;
        public TextView isSelfCreate; // 是否是自己发的
        public TextView weiboCount;
        public TextView fans;
        public TextView points;
        public TextView monthRank;
        public TextView weekRank;
        public TextView score_text;
        public TextView month_rank_text;
        public TextView week_rank_text;

        // 普通词汇的视图holder
        public ImageView iv_marked;
        public TextView replyContent;
        public TextView marked;
        public TextView tv_name;
        public TextView follow;

        // 案例的视图holdder
        public TextView answercount;
        public TextView sameaskcount;
        public LinearLayout gv;
    }

    /**
     * Read items get a grey title (0xff8d8d8d) and unread ones a dark one (0xff303030), and the
     * color is set on every bind so that a reused view never keeps the previous row's color.
     */
    protected void updateItemColor(ViewHolder holder) {
        boolean hasRead = holder.searchResultItem.hasRead();
        if (holder.textView1 != null) {
            holder.textView1
                    .setTextColor(hasRead ? 0xff8d8d8d : 0xff303030);
        }

    }
}
