/*
 * Holds a channel's SearchResultItem rows and maps them to list positions, adding a trailing
 * "more" row while setHasMoreItems(true) and rows exist. Binding that row asks the
 * LoadingDataListener for the next page at offset datas.size(); addMore appends the page and
 * re-arms the request. Subclasses give getCurrentView, which builds a row into a ViewHolder, and
 * setViewData, which fills it; the base picks the view type from the item's image count.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoadingDataListener;
import com.veldania.souyue.module.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a keyword channel's result list: the items, a "more" row at the end while the server has
 * more (showing it, or tapping it, asks the LoadingDataListener for the next page), read rows
 * greyed. Subclasses make and fill the rows.
 */
public abstract class SouyueAdapter extends BaseAdapter {

    /** Row views: what a subclass finds in its layout. */
    public static class ViewHolder {
        public TextView title, desc, source, date, isSelfCreate, answercount, sameaskcount;
        public ImageView iv_item, iv_item_1, iv_item_2, iv_item_3;
        public String descTxt;
        public SearchResultItem searchResultItem;
    }

    /**
     * View types run 0 to 4: 0 and 3 for items, 4 for "more"; each must stay below
     * getViewTypeCount's 5.
     */
    private static final int TYPE_MORE = 4;

    protected final Context context;
    protected final AQuery aq;
    protected List<SearchResultItem> datas = new ArrayList<SearchResultItem>();
    public boolean isRefresh;
    private final LayoutInflater inflater;
    private boolean hasMore;
    private boolean loadingMore;
    private boolean imgAble = true;
    private String channelTime;
    private LoadingDataListener loadingDataListener;

    public SouyueAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.aq = new AQuery(context);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to nearest: 9dp at density 1.5 gives 13.5 + 0.5 = 14 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** How many pictures a row shows at most (three-picture rows are type 3). */
    protected void setMaxCount(int max) {
    }

    abstract View getCurrentView(int position, View convertView, ViewHolder holder);

    abstract void setViewData(int position, ViewHolder holder);

    protected View inflateView(int layout) {
        return inflater.inflate(layout, null);
    }

    protected void getImageByAquery(ImageView iv, String url) {
        if (iv != null && url != null) {
            // The two flags ask AQuery to cache the image in memory and on file; a null view or
            // URL loads nothing.
            aq.id(iv).image(url, true, true);
        }
    }

    protected String replaceAllNR(String s) {
        // Null gives ""; carriage returns and line feeds are removed, so the text stays on one
        // line.
        return s == null ? "" : s.replaceAll("[\r\n]", "");
    }

    public boolean isImgAble() {
        return imgAble;
    }

    public void setImgAble(boolean imgAble) {
        this.imgAble = imgAble;
    }

    /** Greys the title of a row already read. */
    protected void updateItemColor(ViewHolder holder) {
        if (holder.title != null && holder.searchResultItem != null) {
            holder.title.setTextColor(context.getResources().getColor(
                    holder.searchResultItem.hasRead() ? R.color.item_read : R.color.item_unread));
        }
    }

    public void setLoadingDataListener(LoadingDataListener listener) {
        loadingDataListener = listener;
    }

    public void setHasMoreItems(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setChannelTime(String time) {
        channelTime = time;
    }

    public String getChannelTime() {
        return channelTime;
    }

    /** The first page (after a refresh: replaces the rows). */
    public void addDatas(List<SearchResultItem> items) {
        datas.clear();
        // Goes through addMore, so a refresh also clears loadingMore and notifies the list.
        addMore(items);
    }

    public void addMore(List<SearchResultItem> items) {
        // Cleared even when items is null, so a failed page still lets the next "more" row ask
        // again.
        loadingMore = false;
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearDatas() {
        datas.clear();
        // Drops the "more" row but does not notify; the list changes on its next redraw.
        hasMore = false;
    }

    public int dataSize() {
        return datas.size();
    }

    public List<SearchResultItem> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // 20 items with hasMore gives 21 rows; with no items the "more" row never appears,
        // whatever hasMore says.
        return datas.size() + (hasMore && !datas.isEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= datas.size()) {
            return TYPE_MORE;
        }
        List<String> images = datas.get(position).image();
        // Three or more pictures with pictures switched on gives the three-picture type 3;
        // otherwise 0.
        return images != null && images.size() >= 3 && imgAble ? 3 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= datas.size()) {
            View more = convertView != null ? convertView : inflateView(R.layout.list_item_more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
            // Binding the row starts the next page at once, so scrolling to the end loads more
            // without a tap; the loadingMore flag stops repeat requests while the row is redrawn.
            loadMore();
            return more;
        }
        ViewHolder holder;
        // A recycled view with no ViewHolder tag is not reused; a new holder and view are built
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = getCurrentView(position, convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setViewData(position, holder);
        return convertView;
    }

    private void loadMore() {
        if (!loadingMore && loadingDataListener != null) {
            loadingMore = true;
            // Offset is the current row count: with 20 rows loaded it asks for loadDataMore(20,
            // "").
            loadingDataListener.loadDataMore(datas.size(), "");
        }
    }
}
