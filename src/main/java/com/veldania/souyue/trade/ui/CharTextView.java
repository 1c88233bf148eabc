/*
 * Draws a text string itself, wrapping it one character at a time into lines that each carry their
 * own text and x/y position, instead of letting the base TextView lay it out. onMeasure calls
 * initTextHeight, which rebuilds the line list, optionally cuts the last allowed line short and
 * appends "...", and returns the content height. onDraw then draws only the lines that fit the
 * measured height, optionally shifted to centre them vertically. Because wrapping happens only
 * during measuring, every setter requests a layout before redrawing.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

import java.util.Vector;

public class CharTextView extends TextView {
	/**
	 * 是否显示省略号
	 */
	private boolean needElipsis = false;
	/**
	 * 显示字符串
	 */
	private static final String ELLIPSIS = "...";
	/**
	 * 左间距
	 */
	private int leftPadding;
	/**
	 * 右间距
	 */
	private int rightPadding;
	/**
	 * 文本区高度
	 */
	private int height;
	/**
	 * 上间距
	 */
	private int topPadding;
	/**
	 * 下间距
	 */
	private int bottomPadding;

	/**
	 * 上偏移
	 */
	private int topRel;

	/**
	 * 下偏移
	 */
	private int bottomRel;

	/**
	 * 行高
	 */
	private int lineHeight;

	/**
	 * 绘制类
	 */
	private TextPaint mTextPaint;

	/**
	 * 绘制字体颜色
	 */
	private int charsColor;

	/**
	 * 要绘制的内容
	 */
	private String textToShow;

	/**
	 * 分行后的文本及其坐标
	 */
	private Vector<LineChars> lineChars;

	/**
	 * 最大可显示行数
	 */
	private int ellipLines;
	/**
	 * 绘制内容样式
	 */
	private int contentStyle;
	// ...绘制长度
	private int elipsLen;

	/**
	 * 是否垂直居中
	 */
	private boolean needVerticalCenter;

	public CharTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttrs(context, attrs);
		init();
	}

	public CharTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttrs(context, attrs);
		init();
	}

	/**
	 * Reads attributes by position, not by name. From CharTextView it reads the ellipsis flag, the
	 * line limit (default -1, meaning no limit), the text and the colour (default white). From
	 * TV_PARENT it reads the vertical-centre flag and a style bit mask (default 0). It must run
	 * before init(), which copies the colour and style into the paint.
	 */
	private void initFromAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CharTextView);
		needElipsis = ta.getBoolean(2, false);
		ellipLines = ta.getInteger(3, -1);
		textToShow = (String) ta.getText(0);
		charsColor = ta.getColor(1, Color.WHITE);
		ta.recycle();

		ta = context.obtainStyledAttributes(attrs, R.styleable.TV_PARENT);
		needVerticalCenter = ta.getBoolean(1, false);
		contentStyle = ta.getInt(0, 0);
		ta.recycle();
	}

	/**
	 * Padding and line height are copied here only once, so padding changed after construction is
	 * not seen. The paint built here is used both for measuring and for drawing.
	 */
	public void init() {
		Resources res = this.getResources();
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		topPadding = getPaddingTop();
		bottomPadding = getPaddingBottom();
		/**
		 * 行高指定
		 */
		lineHeight = getLineHeight();

		/**
		 * 字体大小指定
		 */
		float tsize = getTextSize();
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.density = res.getDisplayMetrics().density;
		mTextPaint.setTextSize(tsize);
		mTextPaint.setColor(charsColor);

		// Style bits become fake bold and a -0.25 skew rather than a real typeface, e.g.
		// BOLD|ITALIC gives bold, slanted text.
		if (contentStyle > 0) {
			Typeface tf = Typeface.defaultFromStyle(contentStyle);
			int need = tf != null ? tf.getStyle() : 0;
			mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0.f);
		} else {
			mTextPaint.setFakeBoldText(false);
			mTextPaint.setTextSkewX(0.f);
		}
		/**
		 * 取得文本高度
		 **/
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent lies below top, so topRel is zero or positive; it is subtracted from each line's
		// y when drawing, and bottomRel - topRel is added to the measured height.
		topRel = (int) Math.ceil(fm.ascent - fm.top);
		bottomRel = (int) Math.ceil(fm.bottom);
		int fFontHeight = (int) Math.ceil(fm.descent - fm.ascent);
		Log.v("FAN", lineHeight + "=/" + fFontHeight);
		// Keeps the larger of the view's line height and the font height so that wrapped lines
		// never overlap.
		if (lineHeight > fFontHeight) {
			lineHeight = lineHeight;
		} else {
			lineHeight = fFontHeight;
		}
		lineChars = new Vector<LineChars>();
	}

	public void setCharsColor(int color) {
		this.charsColor = color;
		mTextPaint.setColor(charsColor);
		this.requestLayout();
		this.invalidate();
	}

	public void setChars(String rstr) {
		this.textToShow = rstr;
		this.requestLayout();
		this.invalidate();
	}

	public void setChars(int rid) {
		Resources res = this.getResources();
		this.textToShow = res.getString(rid);
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Passing -1 removes the limit; both measuring and drawing check for that value.
	 */
	public void setMLines(int maxLines) {
		this.ellipLines = maxLines;
		this.requestLayout();
		this.invalidate();
	}

	public void setNeedElipsis(boolean needElipsis) {
		this.needElipsis = needElipsis;
		this.requestLayout();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = lineChars.size();
		int min = size;
		// min is the number of wrapped lines, capped by ellipLines unless that is -1.
		if (ellipLines != -1) {
			if (ellipLines > size)
				min = size;
			else
				min = ellipLines;
		}
		int end = 0;
		// Stops before the first line whose successor's y passes height - bottomPadding +
		// topPadding. Because end is set before the check, the first line is always drawn when
		// there is one.
		for (int i = 0; i < min; i++) {
			end = i + 1;
			if (i + 1 < min) {
				LineChars next = lineChars.elementAt(i + 1);
				if (next.y > height - bottomPadding + topPadding) {
					break;
				}
			}
		}
		int padding = 0;
		// Example: height 100, lineHeight 20, two lines and zero padding give (100 - 40) / 2 = 30
		// px of downward shift.
		if (needVerticalCenter) {
			int drawLineHeight = lineHeight * end + topPadding + bottomPadding;
			padding = (height - drawLineHeight) / 2;
		}

		for (int i = 0; i < end; i++) {
			LineChars chars = lineChars.elementAt(i);
			canvas.drawText(chars.text, chars.x, chars.y - topRel + padding, mTextPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 500 px is used only when the width is UNSPECIFIED.
		int width = 500;
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			width = widthSize;
		}
		// Wraps the text as a side effect, refilling lineChars, which onDraw reads.
		height = initTextHeight(width - rightPadding - leftPadding);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Removes bottomRel - topRel here so that adding it back below yields exactly
			// heightSize.
			height = heightSize - (bottomRel - topRel);
		} else if (ellipLines != -1) {
			// Example: ellipLines 3, five wrapped lines, lineHeight 20 and paddings of 4 each give
			// 3 * 20 + 8 = 68.
			int i = (ellipLines < lineChars.size()) ? ellipLines : lineChars.size();

			height = lineHeight * i + topPadding + bottomPadding;
		}
		setMeasuredDimension(width, height + (bottomRel - topRel));
	}

	/**
	 * 测量文本高度,如果画不下换行
	 */
	private int initTextHeight(int width) {
		int line = 0;
		int w = 0;
		float[] strWidths = new float[ELLIPSIS.length()];
		mTextPaint.getTextWidths(ELLIPSIS, strWidths);
		elipsLen = getStrLen(strWidths);

		/**
		 * 自动换行、生成一行文本、其坐标
		 */
		int istart = 0;
		lineChars.clear();
		for (int i = 0; textToShow != null && i < textToShow.length(); i++) {
			char ch = textToShow.charAt(i);
			// A newline ends the current line and resets the running width; two newlines in a row
			// add an empty line.
			if (ch == '\n') {
				String text = "";
				if (istart < i) {
					text = textToShow.substring(istart, i);
				}
				line++;
				LineChars lineChar = new LineChars(text, leftPadding,
						lineHeight * line + topPadding);
				this.lineChars.add(lineChar);
				w = 0;
				istart = i + 1;
				continue;
			}

			strWidths = new float[1];
			String srt = String.valueOf(ch);
			mTextPaint.getTextWidths(srt, strWidths);
			w = w + (int) Math.ceil(strWidths[0]);
			// The istart < i check lets a single character wider than the width sit alone on a
			// line instead of looping forever. The i-- measures the overflowing character again at
			// the start of the next line.
			if (w > width && istart < i) {
				line++;
				String tempStr = textToShow.substring(istart, i);
				LineChars lineChar = new LineChars(tempStr, leftPadding, lineHeight
						* line + topPadding);
				this.lineChars.add(lineChar);
				istart = i;
				i--;
				w = 0;
				continue;
			} else {
				// Only the last character flushes the remaining text. Text ending in '\n' adds no
				// trailing empty line.
				if (i == textToShow.length() - 1) {
					line++;
					String lastStr =  textToShow.substring(istart);
					LineChars lineChar = new LineChars(lastStr,
							leftPadding, lineHeight * line + topPadding);
					this.lineChars.add(lineChar);
				}
			}
		}

		if (needElipsis) {
			// The ellipsis is added only when there are more lines than the limit, and only to the
			// last line kept.
			if (ellipLines > 0 && ellipLines < lineChars.size()) {
				LineChars chars = lineChars.elementAt(ellipLines - 1);
				String tempElip = chars.text;
				int index = tempElip.length();
				if (!TextUtils.isEmpty(tempElip)) {
					// Tries prefixes from longest to shortest until one plus the width of "..."
					// fits. If none fits, index keeps the full length and "..." is still appended.
					for (int i = tempElip.length(); i > 0; i--) {
						String t = tempElip.substring(0, i);
						strWidths = new float[t.length()];
						mTextPaint.getTextWidths(t, strWidths);
						int tempLen = getStrLen(strWidths);
						if (tempLen <= width - elipsLen) {
							index = i;
							break;
						} else {
							continue;
						}
					}
					chars.text = chars.text.substring(0, index) + ELLIPSIS;
				}
			}
		}
		// The height counts every wrapped line, even when ellipLines shows fewer; onMeasure
		// replaces it in that case.
		return topPadding + bottomPadding + lineHeight * (line);
	}

	/**
	 * 获取文本显示长度
	 */
	public int getStrLen(float[] elpWidths) {
		// Rounds each width up before summing, e.g. {3.2, 4.1} gives 4 + 5 = 9.
		int len = 0;
		if (elpWidths != null) {
			for (int i = 0; i < elpWidths.length; i++) {
				len += (int) Math.ceil(elpWidths[i]);
			}
		}
		return len;
	}

	/**
	 * y is lineHeight times the line number (counted from 1) plus topPadding. text is replaced
	 * when the ellipsis is applied.
	 */
	public class LineChars {
		float x;
		float y;
		String text;

		public LineChars(String text, float x, float y) {
			this.text = text;
			this.x = x;
			this.y = y;
		}
	}
}
