/*
 * Rows over the caller's list of PastEvent. Each row keeps its four text views in a ViewHolder
 * stored as the view's tag. getView also puts the shown notice into that holder, so code handling
 * a row can read the notice from the row's tag.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.PastEvent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the user's pushed notices: company, title, summary and time; the row's holder keeps its notice.
 */
public class ListViewPushHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<PastEvent> notices;
    /**
     * Formats to minute precision; SimpleDateFormat keeps state, and here it is used only from
     * getView.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ListViewPushHistoryAdapter(Context context, List<PastEvent> notices) {
        this.context = context;
        this.notices = notices;
    }

    /**
     * Appends to the list given to the constructor, which the caller also holds. The rows show the
     * change only after notifyDataSetChanged.
     */
    public void addItem(PastEvent notice) {
        notices.add(notice);
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public PastEvent getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ent_push_history_item, parent, false);
            holder = new ViewHolder();
            holder.mall = (TextView) convertView.findViewById(R.id.push_mall);
            holder.title = (TextView) convertView.findViewById(R.id.push_title);
            holder.intro = (TextView) convertView.findViewById(R.id.push_intro);
            holder.time = (TextView) convertView.findViewById(R.id.push_time);
            convertView.setTag(holder);
        } else {
            // A recycled row's tag is the holder made when the row was inflated, so the cast holds
            // for rows this adapter made.
            holder = (ViewHolder) convertView.getTag();
        }
        PastEvent notice = getItem(position);
        // Overwritten on each bind, so a recycled row always points to the notice it now shows.
        holder.notice = notice;
        holder.mall.setText(notice.getEnter_key());
        holder.title.setText(notice.getTitle());
        holder.intro.setText(notice.getIntro());
        // A missing audit time blanks the field rather than leaving the time the recycled row
        // showed before.
        holder.time.setText(notice.getAudit_time() == null ? "" : format.format(notice.getAudit_time()));
        return convertView;
    }

    public static class ViewHolder {
        /**
         * Public so code outside the adapter can read it through the row's tag.
         */
        public PastEvent notice;
        TextView mall;
        TextView title;
        TextView intro;
        TextView time;
    }
}
