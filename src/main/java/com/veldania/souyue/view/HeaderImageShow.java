/*
 * Builds the plaza header: a ViewPager of ad images, one dot per ad, and a main-thread Handler
 * loop that advances the page every TURN_MS while running is set. getView must come first, because
 * it sets pagerView and dots, which the other methods use, and it starts the loop itself. pause
 * and resume switch running and add or cancel the pending turn. refreshDotView only marks the
 * index it is given; nothing in this class calls it on page changes.
 */
package com.veldania.souyue.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.PlazaHome;

import java.util.List;

/**
 * The square's top gallery of advertisements: pages of images with a dot row; turns by itself
 * every few seconds while resumed; a tap opens the ad's page.
 */
public class HeaderImageShow {

    private static final long TURN_MS = 5000;
    public ViewPager pagerView;
    private LinearLayout dots;
    /**
     * Bound to the main looper so each turn touches the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The index wraps: with 3 ads and page 2 showing, (2 + 1) % 3 = 0 returns to the first
            // page. With 0 or 1 ads the page stays put, but the loop keeps re-posting.
            int count = pagerView.getAdapter() == null ? 0 : pagerView.getAdapter().getCount();
            if (count > 1) {
                pagerView.setCurrentItem((pagerView.getCurrentItem() + 1) % count);
            }
            // Re-posting only while running lets pause end the loop; pause also removes a turn
            // that is already queued.
            if (running) {
                handler.postDelayed(this, TURN_MS);
            }
        }
    };

    public View getView(final Activity activity, final List<PlazaHome.AdItem> ads) {
        View view = View.inflate(activity, R.layout.plaza_header_images, null);
        pagerView = (ViewPager) view.findViewById(R.id.plaza_header_pager);
        dots = (LinearLayout) view.findViewById(R.id.plaza_header_dots);
        final AQuery aq = new AQuery(activity);
        pagerView.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ads.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                // Each page's key object is its ImageView itself, as instantiateItem returns it.
                return v == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PlazaHome.AdItem ad = ads.get(position);
                ImageView iv = new ImageView(activity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // AQuery's two true flags turn on its memory cache and file cache for the picture.
                aq.id(iv).image(ad.image, true, true);
                iv.setContentDescription(ad.title);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebSrcViewActivity.class);
                        // The ad's link goes to WebSrcViewActivity under the "source_url" extra.
                        intent.putExtra("source_url", ad.url);
                        activity.startActivity(intent);
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        for (int i = 0; i < ads.size(); i++) {
            View dot = new View(activity);
            dot.setBackgroundResource(R.drawable.plaza_dot);
            int size = activity.getResources().getDimensionPixelSize(R.dimen.plaza_dot_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves one full dot's width between neighbouring
            // dots.
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
        }
        // Marks the first dot as selected to match page 0.
        refreshDotView(0);
        resume();
        return view;
    }

    public void refreshDotView(int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == current);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(turn);
    }

    public void resume() {
        // The guard stops a second resume from queuing a second loop, which would turn pages twice
        // as often; before getView runs, pagerView is null and nothing starts.
        if (!running && pagerView != null) {
            running = true;
            handler.postDelayed(turn, TURN_MS);
        }
    }
}
