/*
 * Feeds the subscription grid's tiles from a mixed list of SubscribeItem and InterestBean objects,
 * titling each tile by keyword or name. As the drag grid's Reorderable, it moves one entry per
 * reorder call. In edit mode each tile shows a delete mark, which reports the tile's position to
 * the DeleteListener; removal is left to that listener.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.InterestBean;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.ui.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

/** The tiles of the subscription grid (SubscribeItem or InterestBean); in edit mode each shows a delete mark. */
public class CheeseDynamicAdapter extends BaseAdapter implements DynamicGridView.Reorderable {

    /**
     * Receives the position of the tile whose delete mark was tapped.
     */
    public interface DeleteListener {
        void removeItem(int position);
    }

    private final Context context;
    /**
     * The adapter's own copy of the given items; getItems returns this same list, so changes made
     * through it skip notifyDataSetChanged.
     */
    private final List<Object> items = new ArrayList<Object>();
    private DeleteListener deleteListener;
    private boolean showDelView;

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        if (items != null) this.items.addAll(items);
    }

    public void setDeleteListener(DeleteListener l) {
        deleteListener = l;
    }

    public void setShowDelView(boolean show) {
        showDelView = show;
    }

    /**
     * Replaces all tiles; a null list empties the grid.
     */
    public void set(List<?> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Removes the first element equal to o, matched by equals rather than by position.
     */
    public void remove(Object o) {
        items.remove(o);
        notifyDataSetChanged();
    }

    public void reorder(int from, int to) {
        // Removing first shifts the later items, so to is read against the shortened list: in
        // [A,B,C,D], reorder(0,2) gives [B,C,A,D].
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.manager_grid_item, parent, false);
        // Anything that is not a SubscribeItem is cast to InterestBean, so only these two types
        // may be in the list.
        Object o = items.get(position);
        ((TextView) v.findViewById(R.id.manager_grid_item_title)).setText(
                o instanceof SubscribeItem ? ((SubscribeItem) o).keyword() : ((InterestBean) o).getName());
        View del = v.findViewById(R.id.manager_grid_item_del);
        // The flag is read on each bind, so setShowDelView needs a notifyDataSetChanged before
        // visible tiles change.
        del.setVisibility(showDelView ? View.VISIBLE : View.GONE);
        del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is replaced on each bind, so a recycled view reports the position
                // it was last bound to.
                if (deleteListener != null) deleteListener.removeItem(position);
            }
        });
        return v;
    }
}
