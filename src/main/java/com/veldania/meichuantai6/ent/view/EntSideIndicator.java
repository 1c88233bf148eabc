/*
 * Draws a small status marker made of three parts: one of three drawables chosen by showType, an
 * optional label to the icon's right, and, for any showType other than 0, a vertical line through
 * the icon's centre that spans the full view height. The first drawable's intrinsic size is read
 * once and sets the width of the left column, which measuring, text placement and drawing all
 * depend on. setText and setShowStyle change state, then request both a new layout and a redraw.
 */
package com.veldania.meichuantai6.ent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.veldania.meichuantai6.R;

public class EntSideIndicator extends View {
    /**
     * These are raw pixel defaults; when XML attributes are present, getDimension results replace
     * them.
     */
    private float textPadding = 10;
    private float textSize = 13;
    private int baseHeight;
    private String mText;
    private int lineColor = 0xFF666666;
    private int textColor;
    private int lineWidth = 4;
    
    /**
     * textWidth and textHeight come from the label's tight bounds and keep their old values if the
     * text becomes empty.
     */
    private int baseWidth, textWidth, textHeight;
    
    /**
     * Values 0 and 1 select an icon with no line, 2 selects the centred indicator plus the line,
     * and any other value draws only the line.
     */
    private int showType = 0;
    
    private Paint mPaint, textPaint;
    private int indicatorHeight;
    private int indicatorWidth;
    private Drawable expandDrawable, shrinkDrawable, indicatorDrawable;
    
    public EntSideIndicator(Context context) {
        super(context, null);
        initDrawable(null);
    }
    
    public EntSideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable(attrs);
    }
    
    public EntSideIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawable(attrs);
    }
    
    private void initDrawable(AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setAntiAlias(true);
        expandDrawable = this.getContext().getResources().getDrawable(R.drawable.ent_consume_record_shrink);
        shrinkDrawable = this.getContext().getResources().getDrawable(R.drawable.ent_consume_record_expand);
        indicatorDrawable = this.getContext().getResources().getDrawable(R.drawable.ent_consume_record_indicator);
        // The first drawable's size stands in for the size of all three states.
        baseWidth = expandDrawable.getIntrinsicWidth();
        baseHeight = expandDrawable.getIntrinsicHeight();
        indicatorWidth = indicatorDrawable.getIntrinsicWidth();
        indicatorHeight = indicatorDrawable.getIntrinsicHeight();
        textColor = 0xFF666666;
        if (attrs != null) {
            // Attribute indices are 0 type, 1 text, 2 text size, 3 padding and 4 line color; text
            // color is not read from XML.
            TypedArray typedArray = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ent_slid_indicator, 0, 0);
            try {
                showType = typedArray.getInteger(0, 0);
                int defaultLineColor = this.getContext().getResources().getColor(R.color.ent_goodsdetail_line);
                lineColor = typedArray.getColor(4, defaultLineColor);
                textPadding = typedArray.getDimension(3, 10);
                textSize = typedArray.getDimension(2, 13);
                mText = typedArray.getString(1);
                Log.i("1132", "text = " + mText + " lineColor = " + lineColor + " textColor = " + textColor + " textPadding = " + textPadding);
            } finally {
                // Recycling in finally returns the pooled array even if a read throws.
                typedArray.recycle();
            }
        }
        // This runs after the attributes are read, so the paint uses the XML text size and label.
        initTextPaint();
    }
    
    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        if (!TextUtils.isEmpty(mText)) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(mText, 0, mText.length(), bounds);
            textHeight = bounds.height();
            textWidth = bounds.width();
        }
        Log.i("1132", "textHeight = " + textHeight + " textWidth = " + textWidth);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The desired height is twice the icon width, so a 40 px icon gives 80; under an AT_MOST
        // spec of 100 the result is min(80, 100) = 80.
        int desiredHeight = baseWidth * 2;
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int height;
        
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }
        
        // Width adds the label, the padding and one spare pixel, so icon 40, text 60 and padding
        // 10 give 111. Types 0 and 1 ignore the spec and use the icon width as height.
        setMeasuredDimension((int) (!TextUtils.isEmpty(mText) ? (baseWidth + textWidth + textPadding + 1) : baseWidth), showType == 0 || showType == 1 ? baseWidth : height);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (showType != 0) {
            mPaint.setColor(lineColor);
            mPaint.setStrokeWidth(lineWidth);
            canvas.drawLine(baseWidth / 2, 0, baseWidth / 2, getHeight(), mPaint);
        }
        if (!TextUtils.isEmpty(mText)) {
            drawText(canvas);
        }
        
        drawIndicator(canvas);
    }
    
    private void drawText(Canvas canvas) {
        // The baseline sits half a text height above the icon's bottom, so icon height 40 and text
        // height 18 give 31; text at least as tall as the icon gets baseline 0.
        canvas.drawText(mText, baseWidth + textPadding, baseHeight - textHeight > 0 ? (baseHeight - textHeight / 2) : 0, textPaint);
    }
    
    public void setShowStyle(int showType) {
        this.showType = showType;
        // Layout is redone because the measured height depends on the type.
        this.requestLayout();
        this.invalidate();
    }
    
    private void drawIndicator(Canvas canvas) {
        switch (showType) {
            case 0:
                expandDrawable.setBounds(0, 0, baseWidth, baseHeight);
                expandDrawable.draw(canvas);
                break;
            case 1:
                shrinkDrawable.setBounds(0, 0, baseWidth, baseHeight);
                shrinkDrawable.draw(canvas);
                break;
            case 2:
                // This centres the indicator in the icon column, so width 40 and indicator 12 give
                // left 14 and right 26; vertically it is centred in the icon height, shifted down
                // by the top padding.
                indicatorDrawable.setBounds((baseWidth - indicatorWidth) / 2, this.getPaddingTop() + (baseHeight / 2 - indicatorHeight / 2), baseWidth / 2 + indicatorWidth / 2, baseHeight / 2 + indicatorHeight / 2 + this.getPaddingTop());
                indicatorDrawable.draw(canvas);
                break;
        }
    }
    
    public void setText(String text) {
        this.mText = text;
        // The label is remeasured so onMeasure and drawText see its new bounds.
        initTextPaint();
        this.requestLayout();
        this.invalidate();
    }
    
}
