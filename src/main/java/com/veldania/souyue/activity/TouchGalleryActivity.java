/*
 * Pages through picture URLs full screen with a ViewPager whose pages are plain ImageViews loaded
 * by AQuery. It starts at the tapped picture, and a "position/total" counter follows every page
 * change.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.TouchGallerySerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's pictures full screen, one a page, starting at the one tapped (extra touchGalleryItems);
 * the bar shows "n/total".
 */
public class TouchGalleryActivity extends FragmentActivity {

    /**
     * Starts empty, so a missing extra gives an empty pager rather than a null list.
     */
    private List<String> items = new ArrayList<String>();
    private TextView index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_gallery);
        TouchGallerySerializable tg = (TouchGallerySerializable) getIntent().getSerializableExtra("touchGalleryItems");
        // Either the extra or its item list may be absent; both cases keep the empty list.
        if (tg != null && tg.getItems() != null) {
            items = tg.getItems();
        }
        index = (TextView) findViewById(R.id.touch_gallery_index);
        final AQuery aq = new AQuery(this);
        ViewPager pager = (ViewPager) findViewById(R.id.touch_gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return v == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(TouchGalleryActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The two true flags ask AQuery for memory and file caching of the image.
                aq.id(iv).image(items.get(position), true, true);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's range are dropped from the container; a revisited page
                // gets a new ImageView.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the tapped index into 0..size-1, or to 0 for an empty list. With 5 items, a click
        // index of 7 gives 4 and -2 gives 0.
        int start = tg == null ? 0 : Math.min(Math.max(tg.getClickIndex(), 0), Math.max(items.size() - 1, 0));
        pager.setCurrentItem(start);
        // Set by hand because moving to the page already current, such as 0, fires no
        // onPageSelected.
        showIndex(start);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so page 0 of 5 reads "1/5"; an empty list shows no text.
        index.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }
}
