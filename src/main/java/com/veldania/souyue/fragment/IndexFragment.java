/*
 * Takes keyword and srpId from the arguments and, when no channel is set, builds its search-result
 * url before SRPFragment loads it.
 */
package com.veldania.souyue.fragment;

import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword's home channel: the keyword's search results (arguments srpId, keyword).
 */
public class IndexFragment extends SRPFragment {

    @Override
    public void loadData() {
        if (getArguments() != null) {
            keyWord = getArguments().getString("keyword");
            srpid = getArguments().getString("srpId");
        }
        if (nav == null && keyWord != null) {
            nav = new NavigationBar();
            // The keyword is URI-encoded ("a b" gives "a%20b"); a missing srpId leaves it empty.
            nav.url_$eq(UrlConfig.searchResult + "?keyword=" + android.net.Uri.encode(keyWord) + "&srpId=" + (srpid == null ? "" : srpid));
        }
        super.loadData();
    }
}
