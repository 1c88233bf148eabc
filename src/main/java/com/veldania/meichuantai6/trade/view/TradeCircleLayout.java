/*
 * Places every child evenly on a circle around the view's centre and draws an optional bitmap in
 * the middle. onMeasure takes the size it is offered and measures each child with AT_MOST of that
 * size. onLayout centres each child on a point of the circle, starting at angleOffset degrees.
 * onDraw paints the centre bitmap. setAngleOffset asks for a new layout and setInnerCircle only
 * for a redraw, since the bitmap does not move any child.
 */
package com.veldania.meichuantai6.trade.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The warm home's round menu: children are laid out evenly on a circle (starting at angleOffset degrees),
 * an optional picture is drawn at the centre.
 */
public class TradeCircleLayout extends ViewGroup {

    private float angleOffset;
    private Bitmap innerCircle;

    public TradeCircleLayout(Context context) {
        this(context, null);
    }

    public TradeCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the centre bitmap would never be
        // painted.
        setWillNotDraw(false);
    }

    public void setAngleOffset(float angle) {
        angleOffset = angle;
        requestLayout();
    }

    public void setInnerCircle(Bitmap bitmap) {
        innerCircle = bitmap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        // The radius is half the shorter half-side. In a 400x300 view, cx=200 and cy=150, so the
        // radius is 75 and children sit well inside the bounds.
        int radius = Math.min(cx, cy) / 2;
        // This is the angle between neighbours. With 4 children the step is 90, giving angles
        // offset, offset+90, offset+180 and offset+270. Because screen y grows downward,
        // increasing angles run clockwise from the positive x axis.
        float step = 360f / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double a = Math.toRadians(angleOffset + i * step);
            int x = cx + (int) (radius * Math.cos(a));
            int y = cy + (int) (radius * Math.sin(a));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Centres the child on (x, y) at its measured size; integer halving loses a pixel on
            // odd widths or heights.
            child.layout(x - cw / 2, y - ch / 2, x + cw / 2, y + ch / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped because it can no longer be drawn.
        if (innerCircle != null && !innerCircle.isRecycled()) {
            canvas.drawBitmap(innerCircle, (getWidth() - innerCircle.getWidth()) / 2f,
                    (getHeight() - innerCircle.getHeight()) / 2f, null);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
