/*
 * Inflates a row layout into itself and fills it from a PlazaCate: the title text and three image
 * slots, each showing the image at the same index or hidden when there is none.
 */
package com.veldania.souyue.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaHome;

/**
 * A row of the square's home with pictures: the section's title and up to three of its images.
 */
public class PlazaHomeItemImgView extends LinearLayout {

    /**
     * Slot order matches the index in cate.image: slot 1 shows image 0.
     */
    private static final int[] IMAGES = {R.id.plaza_home_item_img1, R.id.plaza_home_item_img2, R.id.plaza_home_item_img3};
    private final TextView title;

    public PlazaHomeItemImgView(Context context) {
        super(context);
        inflate(context, R.layout.plaza_home_item_img, this);
        title = (TextView) findViewById(R.id.plaza_home_item_title);
    }

    public void setData(PlazaHome.PlazaCate cate) {
        title.setText(cate.title);
        AQuery aq = new AQuery(getContext());
        for (int i = 0; i < IMAGES.length; i++) {
            ImageView iv = (ImageView) findViewById(IMAGES[i]);
            // With 2 URLs, slots 1 and 2 load them and slot 3 is GONE. A null list hides all
            // three. GONE, unlike INVISIBLE, frees the space, and it is reset on each call so a
            // reused row shows no stale picture.
            if (cate.image != null && i < cate.image.size()) {
                iv.setVisibility(VISIBLE);
                aq.id(iv).image(cate.image.get(i), true, true);
            } else {
                iv.setVisibility(GONE);
            }
        }
    }
}
