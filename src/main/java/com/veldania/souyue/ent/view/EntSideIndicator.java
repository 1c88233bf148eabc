/*
 * Custom view that draws a vertical line, an optional text label and one of three drawables,
 * chosen by showType. The constructors load the drawables and read the styled attributes once. The
 * drawable sizes set the width of the left icon column, and the label's measured bounds add to the
 * view's width. setShowStyle and setText change that state and then request layout and a redraw,
 * so onMeasure and onDraw pick up the new values.
 */
package com.veldania.souyue.ent.view;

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
	private Paint mPaint;
	private int lineColor = 0xff666666;
	private int lineWidth = 4;
	/**
	 * 0 draws expandDrawable with no line, 1 draws shrinkDrawable plus the line, and 2 draws
	 * indicatorDrawable plus the line. Any other value draws only the line and the text.
	 */
	private int showType = 0; // 0-- > ,1-- < ,2---|
	private Drawable indicatorDrawable;
	private Drawable expandDrawable;
	private Drawable shrinkDrawable;
	/**
	 * Taken from expandDrawable's intrinsic size and used as the icon column size for every style.
	 */
	private int baseWidth;
	private int baseHeight;
	private int indicatorWidth;
	private int indicatorHeight;
	private int textWidth;
	private int textHeight;
	private String mText;
	private float textPadding = 10;
	private float textSize = 13;
	private int textColor;
	private Paint textPaint;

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
		expandDrawable = getContext().getResources().getDrawable(R.drawable.ent_consume_record_shrink);
		shrinkDrawable = getContext().getResources().getDrawable(R.drawable.ent_consume_record_expand);
		indicatorDrawable = getContext().getResources().getDrawable(R.drawable.ent_consume_record_indicator);
		baseWidth = expandDrawable.getIntrinsicWidth();
		baseHeight = expandDrawable.getIntrinsicHeight();
		indicatorWidth = indicatorDrawable.getIntrinsicWidth();
		indicatorHeight = indicatorDrawable.getIntrinsicHeight();
		textColor  = 0xff666666;
		if (attrs != null) {
			TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
					com.veldania.meichuantai6.R.styleable.ent_slid_indicator, 0, 0);
			try {
				// Attributes are read by index (0 style, 1 text, 2 text size, 3 padding, 4 line
				// color), so these indices must follow the attribute order in ent_slid_indicator.
				showType = typedArray.getInteger(0, 0);
				int defaultLineColor = getContext().getResources().getColor(R.color.ent_goodsdetail_line);
				lineColor = typedArray.getColor(4, defaultLineColor);
				// getDimension returns pixels, so the fallbacks 10 and 13 are raw pixels.
				textPadding = typedArray.getDimension(3, 10);
				textSize = typedArray.getDimension(2, 13);
				mText = typedArray.getString(1);
				Log.i("1132", "text = " + mText + " lineColor = " + lineColor + " textColor = " + textColor  + " textPadding = " + textPadding);
			} finally {
				typedArray.recycle();
			}
		}
		// Runs after the attributes are read so the paint uses the XML textSize and mText.
		initTextPaint();
	}

	private void initTextPaint() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		// On empty text, textWidth and textHeight keep their old values. onMeasure and onDraw skip
		// them in that case.
		if (!TextUtils.isEmpty(mText)) {
			Rect mRect = new Rect();
			textPaint.getTextBounds(mText, 0, mText.length(), mRect);
			textHeight = mRect.height();
			textWidth = mRect.width();
		}
		Log.i("1132", "textHeight = " + textHeight + " textWidth = " + textWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = 0;
		int measureHeightHint = MeasureSpec.getMode(heightMeasureSpec);
		// Holds the size from the height spec.
		int sizeWidth = MeasureSpec.getSize(heightMeasureSpec);
		switch (measureHeightHint) {
		case MeasureSpec.EXACTLY:
			heightSize = sizeWidth;
			break;
		case MeasureSpec.AT_MOST:
			// The default height is twice baseWidth, capped by the limit; for example, baseWidth
			// 20 gives 40.
			heightSize = Math.min(baseWidth * 2, sizeWidth);
			break;
		case MeasureSpec.UNSPECIFIED:
			heightSize = baseWidth * 2;
			break;
		}
		// Icon column plus padding, text width and one pixel; for example, 20 + 50 + 10 + 1 = 81.
		int widthSize = (int) (TextUtils.isEmpty(mText) ? baseWidth : (baseWidth + textWidth + textPadding + 1));
		// Styles 0 and 1 ignore the height spec and use baseWidth as their height. Only style 2
		// uses heightSize.
		setMeasuredDimension(widthSize, (showType == 0 || showType == 1) ? baseWidth : heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showType != 0) {
			mPaint.setColor(lineColor);
			mPaint.setStrokeWidth(lineWidth);
			// The line runs the full view height, centred in the icon column.
			canvas.drawLine(baseWidth / 2, 0, baseWidth / 2, getHeight(), mPaint);
		}
		if (!TextUtils.isEmpty(mText)) {
			drawText(canvas);
		}
		drawIndicator(canvas);
	}

	private void drawText(Canvas canvas) {
		String dd = mText;
		// The baseline is baseHeight minus half of textHeight (integer division) when the icon is
		// taller than the text, otherwise 0; for example, 30 and 12 give 24.
		canvas.drawText(dd, baseWidth + textPadding, (baseHeight - textHeight) > 0 ? (baseHeight - textHeight / 2) : 0,
				textPaint);
	}

	public void setShowStyle(int style) {
		showType = style;
		// requestLayout is needed because the style changes the measured height.
		requestLayout();
		invalidate();
	}

	private void drawIndicator(Canvas canvas) {
		switch (showType) {
		case 0: // >
			expandDrawable.setBounds(0, 0, baseWidth, baseHeight);
			expandDrawable.draw(canvas);
			break;
		case 1: // <
			shrinkDrawable.setBounds(0, 0, baseWidth, baseHeight);
			shrinkDrawable.draw(canvas);
			break;
		case 2: // |
			// Centres the indicator in the column horizontally, and vertically within baseHeight
			// shifted down by the top padding.
			indicatorDrawable.setBounds((baseWidth - indicatorWidth) / 2, baseHeight / 2 - indicatorHeight / 2
					+ getPaddingTop(), baseWidth / 2 + indicatorWidth / 2, baseHeight / 2 + indicatorHeight / 2
					+ getPaddingTop());
			indicatorDrawable.draw(canvas);
			break;
		default:
			break;
		}
	}

	public void setText(String text) {
		mText = text;
		// Text bounds are recomputed before layout because the measured width depends on
		// textWidth.
		initTextPaint();
		requestLayout();
		invalidate();
	}
}
