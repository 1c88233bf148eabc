/*
 * Draws one dot per page of the attached ViewPager and redraws when a page is selected; it draws
 * nothing until setViewPager is called.
 */
package com.veldania.souyue.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Dots under a ViewPager, the current page's filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager's single change listener is replaced by this view.
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null) return;
        // The count is read from the adapter on each draw, so a change in page count shows at the
        // next redraw.
        int count = pager.getAdapter().getCount();
        // The radius is a quarter of the height and dots sit four radii apart, with the row
        // centred. Height 20, width 200 and 3 pages give r = 5, step = 20 and x = 80, so dots fall
        // at 80, 100 and 120.
        float r = getHeight() / 4f, step = r * 4, x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {}
    public void onPageSelected(int position) { invalidate(); }
    public void onPageScrollStateChanged(int state) {}
}
