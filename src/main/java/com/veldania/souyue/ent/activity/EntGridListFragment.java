/*
 * Pages a category's items into a grid. onActivityCreated builds the image fetcher first, then the
 * subclass's adapter, then requests page one, and a scroll listener asks for the next page when
 * the last cell shows. Each successful page is appended to items, advances pno and decides
 * hasMore. A failure leaves pno unchanged, so the same page is asked for again. setCategory has to
 * run before onActivityCreated for the first request and the title to use it.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One category (by id) of the company's items as a grid, ten a page, the next page asked as the grid
 * scrolls to its end; the title is the category's name unless one is given. Subclasses name the layout,
 * the grid, the item class, the request and the adapter.
 */
public abstract class EntGridListFragment<T> extends BaseFragment {
    private final int layoutId;
    private final int gridId;
    private final Class<T> itemClass;
    private long cate_id;
    private String cateName;
    protected ImageFetcher imageFetcher;
    protected final List<T> items = new ArrayList<T>();
    /**
     * Next page to ask for, starting at 1; it only grows after a success.
     */
    private int pno = 1;
    private boolean hasMore = true;
    /**
     * Set while a request is out, so repeated onScroll calls at the end do not send the same page
     * twice.
     */
    private boolean loading;
    private BaseAdapter adapter;

    protected EntGridListFragment(int layoutId, int gridId, Class<T> itemClass) {
        this.layoutId = layoutId;
        this.gridId = gridId;
        this.itemClass = itemClass;
    }

    public void setCategory(long cate_id, String name) {
        this.cate_id = cate_id;
        this.cateName = name;
    }

    /** The adapter over {@link #items}; made once the image fetcher is there. */
    protected abstract BaseAdapter createAdapter();

    /** Asks for page pno of category cate_id. */
    protected abstract void request(long cate_id, int pno, JsonHttpResponseHandler handler);

    /** More set-up of the grid (its adapter is set). */
    protected void setUpGrid(GridView grid) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(layoutId, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only fills an empty header, so a title already shown is kept.
        if (headTitle != null && cateName != null && headTitle.getText().length() == 0) {
            headTitle.setText(cateName);
        }
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        // Made here only if a subclass has not set one; createAdapter relies on it, so this step
        // comes first.
        if (imageFetcher == null) {
            imageFetcher = new ImageFetcher(mContext, 200);
            imageFetcher.addImageCache(mContext, "entimg");
        }
        GridView grid = (GridView) root.findViewById(gridId);
        adapter = createAdapter();
        grid.setAdapter(adapter);
        setUpGrid(grid);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // total > 0 keeps an empty grid from triggering a load, since the first page comes
                // from the call below. Example: first 0, visible 10, total 10 asks for the next
                // page.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    loadData();
                }
            }
        });
        loadData();
    }

    @Override
    protected void progressCallBack() {
        // A retry from the progress view asks again for the same pno.
        loadData();
    }

    private void loadData() {
        loading = true;
        request(cate_id, pno, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONArray response) {
                loading = false;
                List<T> page = JSONArray.parseArray(response.toJSONString(), itemClass);
                items.addAll(page);
                // A short page ends paging. A full page of exactly PAGE_SIZE_10 items causes one
                // more request, which may come back empty.
                hasMore = page.size() >= HttpHelper.PAGE_SIZE_10;
                pno++;
                adapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    progress.showNoData();
                } else {
                    progress.goneLoading();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loading = false;
                // When items are already shown, a failure stays silent; scrolling to the end
                // retries, because loading is cleared and hasMore is unchanged.
                if (items.isEmpty()) {
                    progress.showNetError();
                }
            }
        });
    }
}
