package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Goods;
import com.veldania.souyue.ent.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one category of the company, ten a page (more as the grid scrolls to its end);
 * a tap opens the product.
 */
public class ProductListFragment extends BaseFragment {
    private long cate_id;
    private String cateName;
    private final List<Goods> goodsList = new ArrayList<Goods>();
    private int pno = 1;
    private boolean hasMore = true;
    private boolean loading;
    private GridView grid;
    private GoodsAdapter adapter;
    private ImageFetcher imageFetcher;

    public void setCategory(long cate_id, String name) {
        this.cate_id = cate_id;
        this.cateName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.ent_product_list, container, false);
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
        imageFetcher = new ImageFetcher(mContext, 200);
        imageFetcher.addImageCache(mContext, "entimg");
        grid = (GridView) root.findViewById(R.id.product_grid);
        adapter = new GoodsAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper.showProductRedirect(mContext, goodsList.get(position).getGd_id(), "");
            }
        });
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
        HttpHelper.getProductList(cate_id, pno, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONArray response) {
                loading = false;
                List<Goods> page = JSONArray.parseArray(response.toJSONString(), Goods.class);
                goodsList.addAll(page);
                hasMore = page.size() >= HttpHelper.PAGE_SIZE_10;
                pno++;
                adapter.notifyDataSetChanged();
                if (goodsList.isEmpty()) {
                    progress.showNoData();
                } else {
                    progress.goneLoading();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loading = false;
                if (goodsList.isEmpty()) {
                    progress.showNetError();
                }
            }
        });
    }

    private class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Goods getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getGd_id();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ent_product_grid_item, parent, false);
            }
            Goods goods = getItem(position);
            ((TextView) convertView.findViewById(R.id.product_grid_name)).setText(goods.getGd_name());
            List<String> imgs = null;
            try {
                imgs = JSONArray.parseArray(goods.getImgs(), String.class);
            } catch (Exception e) {
                // no images
            }
            if (imgs != null && !imgs.isEmpty()) {
                imageFetcher.loadImage(imgs.get(0), (ImageView) convertView.findViewById(R.id.product_grid_img));
            }
            return convertView;
        }
    }
}
