package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.GridViewNewsAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's news of one category (0 = all) as a grid, ten a page; a tap opens the news.
 */
public class NewsListFragment extends BaseFragment {
    private long cate_id;
    private String cateName;
    private ImageFetcher imageFetcher;
    private final List<News> newsList = new ArrayList<News>();
    private int pno = 1;
    private boolean hasMore = true;
    private boolean loading;
    private GridViewNewsAdapter adapter;

    public void setCategory(long cate_id, String name) {
        this.cate_id = cate_id;
        this.cateName = name;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.ent_news_list, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (headTitle != null && cateName != null && headTitle.getText().length() == 0) {
            headTitle.setText(cateName);
        }
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        if (imageFetcher == null) {
            imageFetcher = new ImageFetcher(mContext, 200);
            imageFetcher.addImageCache(mContext, "entimg");
        }
        GridView grid = (GridView) root.findViewById(R.id.news_grid);
        adapter = new GridViewNewsAdapter(mContext, imageFetcher, newsList);
        grid.setAdapter(adapter);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    loadData();
                }
            }
        });
        loadData();
    }

    @Override
    protected void progressCallBack() {
        loadData();
    }

    private void loadData() {
        loading = true;
        HttpHelper.getNewsList(cate_id, pno, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONArray response) {
                loading = false;
                List<News> page = JSONArray.parseArray(response.toJSONString(), News.class);
                newsList.addAll(page);
                hasMore = page.size() >= HttpHelper.PAGE_SIZE_10;
                pno++;
                adapter.notifyDataSetChanged();
                if (newsList.isEmpty()) {
                    progress.showNoData();
                } else {
                    progress.goneLoading();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loading = false;
                if (newsList.isEmpty()) {
                    progress.showNetError();
                }
            }
        });
    }
}
