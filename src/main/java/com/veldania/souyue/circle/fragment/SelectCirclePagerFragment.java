/*
 * Shows one page of recommended circles as a three-column grid of checkboxes. When its view is
 * created and nothing is loaded yet, it asks the server for page number page + 1. The success
 * callback replaces the list, refreshes the grid and hides the activity's loading view. It then
 * either reports no data or tells the activity how many pages there are. Each box shows
 * activity.isSelected for its circle and passes ticks to the listener; setCheckable enables or
 * disables every box. The listener and activity are plain fields, so a recreated fragment relies
 * on onAttach and the pager adapter to set them again.
 */
package com.veldania.souyue.circle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.souyue.circle.activity.SelectCircleActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One page (PAGE_SIZE circles) of the first-run circle picker; ticks go to the activity's listener. */
public class SelectCirclePagerFragment extends Fragment implements IHttpListener {

    /**
     * Receives the new checked state and the circle's interest_id as text.
     */
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(boolean isChecked, String id);
    }

    private int page;
    private OnItemCheckedChangeListener listener;
    private SelectCircleActivity activity;
    private final List<JsonObject> circles = new ArrayList<JsonObject>();
    private boolean checkable = true;
    /**
     * Keeps requests from overlapping; it is cleared on both success and error.
     */
    private boolean loading;
    private GridView grid;
    private CircleAdapter gridAdapter;

    public static SelectCirclePagerFragment newInstance(int page, OnItemCheckedChangeListener l, SelectCircleActivity act) {
        SelectCirclePagerFragment f = new SelectCirclePagerFragment();
        f.page = page;
        Bundle args = new Bundle();
        // The page number also goes into the arguments, which survive recreation while the plain
        // fields do not; onAttach reads it back.
        args.putInt("page", page);
        f.setArguments(args);
        f.listener = l;
        f.activity = act;
        return f;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener l) {
        listener = l;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // getInt falls back to the current field value when "page" is absent.
        if (getArguments() != null) page = getArguments().getInt("page", page);
        // Gives a system-recreated fragment, which newInstance never built, its activity back.
        if (a instanceof SelectCircleActivity) activity = (SelectCircleActivity) a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        gridAdapter = new CircleAdapter();
        grid.setAdapter(gridAdapter);
        // Fetches only while nothing is loaded, so a view rebuilt after the answer arrived reuses
        // circles instead of asking again.
        if (circles.isEmpty()) {
            getRecommendCircles();
        }
        return grid;
    }

    public void getRecommendCircles() {
        if (loading) return;
        loading = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", SYUserManager.getInstance().getToken() + "");
        // Server pages count from 1 and page indexes from 0, so page 0 asks for pno 1.
        params.put("pno", page + 1);
        params.put("psize", SelectCircleActivity.PAGE_SIZE);
        new Http(this).getRecommendCircles(params);
    }

    public void getRecommendCirclesSuccess(HttpJsonResponse res, AjaxStatus status) {
        loading = false;
        JsonObject body = res.getBody();
        // total counts circles across all pages, not only this one; the page count below comes
        // from it.
        int total = body.get("total").getAsInt();
        // Each answer replaces the list rather than adding to it.
        circles.clear();
        for (JsonElement e : body.getAsJsonArray("interests")) {
            circles.add(e.getAsJsonObject());
        }
        // gridAdapter is still null if getRecommendCircles ran before the view was created.
        if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
        activity.goneLoading();
        // With no circles at all, setPageSize is not called, so the page count stays as it was.
        if (total == 0) {
            activity.showNoData();
            return;
        }
        // Ceiling division. With a page size of 9 and total 20, (20 + 8) / 9 = 3 pages, the last
        // holding 2.
        activity.setPageSize((total + SelectCircleActivity.PAGE_SIZE - 1) / SelectCircleActivity.PAGE_SIZE);
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        loading = false;
        // The circles already shown are kept; only the activity's error view changes.
        activity.showNetError();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
    }

    private class CircleAdapter extends BaseAdapter {
        public int getCount() { return circles.size(); }
        public Object getItem(int position) { return circles.get(position); }
        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled CheckBox when the grid hands one back.
            CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(parent.getContext());
            final String id = circles.get(position).get("interest_id").getAsString();
            // Takes off the old listener before setChecked, so restoring a recycled box's state
            // does not report a tick for the circle it showed before.
            box.setOnCheckedChangeListener(null);
            box.setText(circles.get(position).get("name").getAsString());
            box.setChecked(activity.isSelected(id));
            box.setEnabled(checkable);
            // Each row's listener captures its own final id, so a tick reports the circle now
            // shown.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                    listener.onItemCheckedChange(isChecked, id);
                }
            });
            return box;
        }
    }
}
