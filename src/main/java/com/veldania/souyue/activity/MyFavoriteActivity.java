/*
 * Lists the titles of the user's favourites, one per row, using SimpleTextListActivity to send the
 * request and show the rows.
 */
package com.veldania.souyue.activity;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.Favorite;
import com.veldania.souyue.module.FavoriteList;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites (favoriteList): a title a row.
 */
public class MyFavoriteActivity extends SimpleTextListActivity {

    public MyFavoriteActivity() {
        super(R.string.my_favorite);
    }

    @Override
    protected void request(Http http) {
        // The reply to this request is handled in favoriteListSuccess below.
        http.favoriteList(SYUserManager.getInstance().getToken(), 0L);
    }

    /**
     * Rows follow the order of list.items(); only each favourite's title is shown.
     */
    public void favoriteListSuccess(FavoriteList list, AjaxStatus status) {
        List<String> texts = new ArrayList<String>();
        for (Favorite f : list.items()) {
            texts.add(f.title());
        }
        show(texts);
    }
}
