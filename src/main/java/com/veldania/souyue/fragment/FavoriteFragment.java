/*
 * Lists the titles of the user's favourites. Each onCreateView binds a new list to rows and asks
 * for the first page (0L) with the user's token; favoriteListSuccess replaces rows with the titles
 * that come back. Errors are ignored and the list keeps what it shows.
 */
package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.module.Favorite;
import com.veldania.souyue.module.FavoriteList;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites as a column of the old home (setHome(true) when hosted there).
 */
public class FavoriteFragment extends Fragment implements IHttpListener {

    /**
     * Shared by the adapter and the answer callback; the adapter shows this list as it is.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private boolean home;

    public void setHome(boolean home) {
        this.home = home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // Sent each time the view is made, so the list is fetched again whenever the view is
        // rebuilt.
        new Http(this).favoriteList(SYUserManager.getInstance().getToken(), 0L);
        return list;
    }

    public void favoriteListSuccess(FavoriteList list, AjaxStatus status) {
        // Replaces the rows rather than adding to them.
        rows.clear();
        for (Favorite f : list.items()) {
            rows.add(f.title());
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
    }
}
