/*
 * Feeds a gallery pager where each page is a new ImageView that fills the pager and loads, through
 * AQuery, the picture whose address is the Pair's first string. The object returned by
 * instantiateItem is the view itself, which is why isViewFromObject compares by identity and
 * destroyItem removes that object. setPrimaryItem tells the GalleryViewPager which image is in
 * front.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.veldania.souyue.trade.model.Pair;
import com.veldania.souyue.trade.ui.touchview.GalleryViewPager;

import java.util.List;

/**
 * The pages of ProductsImagesActivity: one picture per page (Pair.first is its address).
 */
public class ImagesPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Pair> data;
    private final AQuery aquery;

    public ImagesPagerAdapter(Context context, List<Pair> data) {
        this.context = context;
        this.data = data;
        this.aquery = new AQuery(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The two true flags let AQuery keep the picture in both its memory cache and its file
        // cache.
        aquery.id(iv).image(data.get(position).first, true, true);
        ((ViewGroup) container).addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The container must be a GalleryViewPager; any other parent fails the cast below.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = (ImageView) object;
    }
}
