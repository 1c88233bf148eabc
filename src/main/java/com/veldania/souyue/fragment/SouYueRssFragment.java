/*
 * Hosts one RssFragment, the list of a news source, as the page of a home pager. The source url
 * comes from setUrl if it was called before the view was built, otherwise from the "url" argument.
 * After that, setUrl passes the new url straight to the RssFragment. onResume posts a one-time
 * load, as the news tab does.
 */
package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.SouYueRssAdapter;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.ui.CustomViewPager;

/**
 * The home's "my news sources" tab (arguments url, imgable, pos): the sources' list in a pager;
 * setUrl shows one source (kept until the page is built).
 */
public class SouYueRssFragment extends Fragment {

    public CustomViewPager customViewPager;
    private RssFragment rss;
    /**
     * Remembers a url given before onCreateView; it then wins over the argument.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pager_fragment, container, false);
        customViewPager = (CustomViewPager) view.findViewById(R.id.home_pager);
        NavigationBar nav = new NavigationBar();
        nav.url_$eq(url != null ? url : getArguments().getString("url"));
        // Because nav is set here, RssFragment's onCreate skips its arguments path, and it has no
        // arguments to load from, so the first load comes from onResume.
        rss = new RssFragment(getActivity(), nav);
        customViewPager.setAdapter(new SouYueRssAdapter(getChildFragmentManager(), rss));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        customViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!rss.hasDatas && rss.isAdded()) {
                    rss.loadData();
                }
            }
        });
    }

    /**
     * Before the view exists rss is null and the url is only kept. After that, RssFragment.setUrl
     * replaces its nav and reloads if it is added.
     */
    public void setUrl(String url) {
        this.url = url;
        if (rss != null) {
            rss.setUrl(url);
        }
    }
}
