/*
 * Shows the "imgs" URLs as full-size pages in a ViewPager, each page an ImageView filled by an
 * ImageFetcher backed by the shared memory cache. The start position and the pager's page-change
 * listener both feed showIndex, which keeps the "n/total" label in step with the page on screen.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.ImageWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen images ("imgs") to swipe through, starting at "position"; shows "n/total".
 */
public class ProductImgsActivity extends BaseFragmentActivity {
    private List<String> imgs;
    private ImageFetcher imageFetcher;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_product_imgs);
        imgs = getIntent().getStringArrayListExtra("imgs");
        // A missing extra becomes an empty list, so the pager has no pages and the label stays
        // blank instead of failing on null.
        if (imgs == null) {
            imgs = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("position", 0);
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(this, "entimg");
        indexView = (TextView) findViewById(R.id.imgs_index);
        findViewById(R.id.btn_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.imgs_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built fresh whenever the pager asks for one. isViewFromObject works
                // because the page object returned is the view itself, and destroyItem removes it
                // again.
                ImageView image = new ImageView(ProductImgsActivity.this);
                // The ORIGINAL size key asks for each image as stored, not a resized copy.
                imageFetcher.loadImage(imgs.get(position), image, ImageWorker.IMAGE_SIZE_ORIGINAL);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A start outside the list is ignored: position 5 with 3 images leaves the pager on page
        // 0.
        if (position >= 0 && position < imgs.size()) {
            pager.setCurrentItem(position);
        }
        // Called directly because onPageSelected does not fire when the pager simply stays on page
        // 0.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Position 0 of 3 images reads "1/3"; an empty list shows nothing.
        indexView.setText(imgs.isEmpty() ? "" : (position + 1) + "/" + imgs.size());
    }
}
