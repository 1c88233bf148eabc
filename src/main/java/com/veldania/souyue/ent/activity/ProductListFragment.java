/*
 * Fills EntGridListFragment with one category's goods. Pages come from HttpHelper.getProductList,
 * cells from GoodsAdapter reading the base class's items list, and a tap passes the goods' gd_id
 * to UIHelper.showProductRedirect. Each cell shows the goods' name and the first string of its
 * imgs JSON array, loaded through the base class's imageFetcher.
 */
package com.veldania.souyue.ent.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Goods;
import com.veldania.souyue.ent.ui.UIHelper;

import java.util.List;

/**
 * The products of one category of the company, ten a page (more as the grid scrolls to its end);
 * a tap opens the product.
 */
public class ProductListFragment extends EntGridListFragment<Goods> {
    public ProductListFragment() {
        super(R.layout.ent_product_list, R.id.product_grid, Goods.class);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GoodsAdapter();
    }

    @Override
    protected void request(long cate_id, int pno, JsonHttpResponseHandler handler) {
        HttpHelper.getProductList(cate_id, pno, handler);
    }

    @Override
    protected void setUpGrid(GridView grid) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes items directly, since GoodsAdapter draws items in the
                // same order.
                UIHelper.showProductRedirect(mContext, items.get(position).getGd_id(), "");
            }
        });
    }

    private class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Goods getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the goods' gd_id, not the position.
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
                // imgs holds a JSON array of strings: ["a.jpg","b.jpg"] gives the cell a.jpg. Text
                // that does not parse as such an array leaves imgs null.
                imgs = JSONArray.parseArray(goods.getImgs(), String.class);
            } catch (Exception e) {
                // no images
            }
            // Null covers both a parse error and empty text; in either case no image load is
            // started for the cell.
            if (imgs != null && !imgs.isEmpty()) {
                imageFetcher.loadImage(imgs.get(0), (ImageView) convertView.findViewById(R.id.product_grid_img));
            }
            return convertView;
        }
    }
}
