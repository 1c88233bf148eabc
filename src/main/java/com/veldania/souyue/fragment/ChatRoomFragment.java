/*
 * Shows a keyword's chat-room page in a WebView with JavaScript on. The item constructor puts the
 * item's url in a new NavigationBar and copies its keyword and srp id into the fields of
 * SRPFragment. The page loads when the view is created; loadData does nothing.
 */
package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.SearchResultItem;

/**
 * A keyword's chat room: the room's web page.
 */
public class ChatRoomFragment extends SRPFragment {

    private SearchResultItem item;

    public ChatRoomFragment() {
    }

    public ChatRoomFragment(SearchResultItem item) {
        this.item = item;
        NavigationBar bar = new NavigationBar();
        bar.url_$eq(item.url());
        nav = bar;
        keyWord = item.keyword();
        srpid = item.srpId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the user opens inside this WebView rather than leaving
        // for a browser.
        web.setWebViewClient(new WebViewClient());
        if (nav != null && nav.url() != null) {
            web.loadUrl(nav.url());
            // Marked as having data only when a url is loaded.
            hasDatas = true;
        }
        return web;
    }

    @Override
    public void loadData() {
    }
}
