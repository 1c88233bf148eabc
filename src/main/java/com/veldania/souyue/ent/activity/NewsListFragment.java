/*
 * Fills EntGridListFragment with news. The constructor gives the base class its layout, grid id
 * and item type, GridViewNewsAdapter draws the rows, and HttpHelper.getNewsList fetches each page
 * for the category and page number the base class passes.
 */
package com.veldania.souyue.ent.activity;

import android.widget.BaseAdapter;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.GridViewNewsAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.News;

/**
 * The company's news of one category (0 = all) as a grid, ten a page; a tap opens the news.
 */
public class NewsListFragment extends EntGridListFragment<News> {
    public NewsListFragment() {
        super(R.layout.ent_news_list, R.id.news_grid, News.class);
    }

    /**
     * Call this before the adapter is made: createAdapter hands over the value held at that
     * moment, and a later call does not reach an adapter that already exists.
     */
    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GridViewNewsAdapter(mContext, imageFetcher, items);
    }

    @Override
    protected void request(long cate_id, int pno, JsonHttpResponseHandler handler) {
        HttpHelper.getNewsList(cate_id, pno, handler);
    }
}
