/*
 * Backs a list view of home page entries, picking a row layout for each item from its flags and
 * showing delete and drag buttons on plain rows while the list view reports edit mode. Taps on
 * delete call removeItem, which drops the entry and records group ids and RSS sub ids in two
 * pending lists for callers to read. Drag moves go through update, which reorders homePages, marks
 * the moved row as hidden and sets the moved flag. Selection and hiding are tracked by position
 * and are read on every getView pass.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.ui.TouchInterceptorListView;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionsAdapter extends BaseAdapter
{
    public static final int VIEW_TYPE_TJ = 1;
    public static final int VIEW_TYPE_DY = 2;
    /**
     * Must stay greater than the largest value getItemViewType returns (4), since ListView
     * requires each view type to be below the type count.
     */
    public static final int VIEW_TYPES_COUNT = 5;
    public static final int VIEW_TYPE_CATEGORY = 0;
    public static final int VIEW_TYPE_FAVORITE = 4;
    /**
     * Origin codes for DragTag.from; only HOME_ACTION is assigned in this class.
     */
    public static final int HOME_ACTION = 0;
    public static final int SETTING_ACTION = 1;
    public static final int SETTING_SUB_ACTION = 2;
    public static final int VIEW_TYPE_RSS = 3;
    /**
     * Written only by getSysItem, and stays -1 until a "system" item is found.
     */
    public int systemPosition = -1;
    public int selectedPosition = -1;
    private boolean movedFalg = false;
    private TouchInterceptorListView listView;
    /**
     * Together with hiddenPosition, makes the row at that index invisible, so the slot of a
     * dragged item shows empty.
     */
    public boolean isHidden = true;
    public int hiddenPosition = -1;
    private Context context;
    private ImageButton home_key_delete;
    private ImageButton home_key_drag;
    /**
     * setData stores the caller's list itself, so addData, update and removeItem change that same
     * list.
     */
    public List<HomePageItem> homePages = new ArrayList<HomePageItem>();
    /**
     * Collects ids of removed group items; nothing here clears it.
     */
    public List<Object> settingDeleteSrp = new ArrayList<Object>();
    public List<Object> settingDeleteRss = new ArrayList<Object>();

    public ActionsAdapter(Context context, TouchInterceptorListView viewActionsList) {
        this.context = context;
        listView = viewActionsList;
        // mInflater is declared further down but, being final, must be assigned here.
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<HomePageItem> homePages) {
        this.homePages = homePages;
    }

    public void addData(List<HomePageItem> homePages) {
        this.homePages.addAll(homePages);
    }

    private final LayoutInflater mInflater;

    public boolean getMovedFalg() {
        return movedFalg;
    }

    public void setMovedFalg(boolean flag) {
        this.movedFalg = flag;
    }

    /**
     * Set as the tag of ordinary rows so drag handling can find the drag button and where the row
     * came from.
     */
    public static class DragTag  {
       	public View dragView;
        public int from = 0;
    }
    @Override
    public int getCount() {
        return homePages.size();
    }

    @Override
    public HomePageItem getItem(int position) {
        return homePages.get(position);
    }
    
    /**
     * Returns the first item whose category is "system" and stores its index; with none it returns
     * null and leaves systemPosition as it was.
     */
    public HomePageItem getSysItem() {
    	HomePageItem res = null;
    	int i=0;
    	for(HomePageItem item : homePages) {
    		if ("system".equals(item.category())) {
    			res = item;
    			systemPosition = i;
    			break;
    		}
    		i++;
    	}
    	return res;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        TextView text;
        TextView text2;
        // convertView is not reused: each call inflates a new row for its type.
        boolean isEdit = listView.isEdit();

        int type = getItemViewType(position);
        if (type == VIEW_TYPE_CATEGORY) {
            view = mInflater.inflate(R.layout.category_list_item, parent, false);
        } else {
            // System and favorite rows use the two-line layout, with english() on the second line.
            if (type == VIEW_TYPE_TJ || type == VIEW_TYPE_FAVORITE) {
                view = mInflater.inflate(R.layout.action_list_item_two, parent, false);
                text2 = (TextView) view.findViewById(android.R.id.text2);
                text2.setText(homePages.get(position).english());
                if (selectedPosition == position)
                    text2.setTextColor(context.getResources().getColorStateList(R.color.subscribe_gategory));
            } else {
                view = mInflater.inflate(R.layout.action_list_item, parent, false);
                if (hiddenPosition == position && isHidden) {
                    view.setVisibility(View.INVISIBLE);
                }
                home_key_delete = (ImageButton) view
                        .findViewById(R.id.iv_home_key_delete);
                home_key_drag = (ImageButton) view.findViewById(R.id.iv_home_key_drag);
                DragTag tag = new DragTag();
                tag.dragView = home_key_drag;

                if (isEdit) {
                    home_key_delete.setVisibility(View.VISIBLE);
                    // The listener captures this row's position; every data change calls
                    // notifyDataSetChanged, which rebuilds the rows, so the captured index stays
                    // current.
                    home_key_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeItem(position);
                        }

                    });
                    home_key_drag.setVisibility(View.VISIBLE);
                } else {
                    home_key_delete.setVisibility(View.INVISIBLE);
                    home_key_drag.setVisibility(View.INVISIBLE);
                }
                tag.from = HOME_ACTION;
                view.setTag(tag);
            }
        }
        text = (TextView) view.findViewById(android.R.id.text1);
        // The title is trimmed and then passed to StringUtils.truncate with a limit of 12.
        text.setText(StringUtils.truncate(homePages.get(position).title().trim(), 12));
        if (selectedPosition == position) {
            text.setTextColor(context.getResources().getColorStateList(R.color.subscribe_gategory));
            // Category headers keep their own background; other rows get the focus drawable, or 0
            // to clear the background.
            if (type != VIEW_TYPE_CATEGORY) {
                view.setBackgroundResource(R.drawable.action_list_foucs);
            }
        } else {
            if (type != VIEW_TYPE_CATEGORY) {
                view.setBackgroundResource(0);
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order: system gives 1, group 2, favorite or srp 4, rss 3, anything else 0; an
        // item flagged both group and rss gives 2.
        return homePages.get(position).isSystem() ? VIEW_TYPE_TJ
                : homePages.get(position).isGroup() ? VIEW_TYPE_DY : (homePages.get(position)
                        .isFavorite() || homePages.get(position).isSrp()) ? VIEW_TYPE_FAVORITE
                        : homePages.get(position).isRss() ? VIEW_TYPE_RSS
                                : VIEW_TYPE_CATEGORY;
    }

    @Override
    public boolean isEnabled(int position) {
        // Category rows act as headers and cannot be clicked.
        return getItemViewType(position) != VIEW_TYPE_CATEGORY;
    }

    /**
     * down is an index into the list after removal; for [A,B,C,D], update(0,2) removes A to get
     * [B,C,D], then inserts it to give [B,C,A,D] and hides row 2.
     */
    public void update(int start, int down) {
        movedFalg = true;
        HomePageItem homepage = homePages.get(start);
        homePages.remove(start);
        homePages.add(down, homepage);
        hiddenPosition = down;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Skips the refresh when the selection is unchanged.
        if (selectedPosition == position)
            return;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (position >= homePages.size())
            return;
        // Ids are read before removal; an item that is both group and rss is recorded in both
        // lists.
        if (homePages.get(position).isGroup()) {
            settingDeleteSrp.add(homePages.get(position).id());
        }
        if (homePages.get(position).isRss()) {
            settingDeleteRss.add(homePages.get(position).subId());
        }
        homePages.remove(position);
        notifyDataSetChanged();
    }

}
