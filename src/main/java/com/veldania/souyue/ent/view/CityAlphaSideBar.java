/*
 * Draws 27 labels, "#" then A–Z, in equal slots down the view; a touch maps its height to a slot
 * and scrolls the attached ListView to that letter's first entry. The list's adapter, unwrapped
 * from a HeaderViewListAdapter when the list has headers, must implement AlphaIndexer, and
 * setListView must be called before touches have any effect.
 */
package com.veldania.souyue.ent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The A-Z bar beside the city list: touching a letter scrolls the list to the first city of it.
 */
public class CityAlphaSideBar extends View {
    /** Tells where the first entry of a letter is. */
    public interface AlphaIndexer {
        int getPositionForAlpha(String indexer);
    }

    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public CityAlphaSideBar(Context context) {
        this(context, null);
    }

    public CityAlphaSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Scrolls the list to the letter; false when no entry has it. */
    public boolean selectLetter(String letter) {
        if (listView == null) {
            return false;
        }
        ListAdapter adapter = listView.getAdapter();
        // A list with header or footer views wraps its adapter; the indexer is the wrapped one.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof AlphaIndexer)) {
            return false;
        }
        // This position counts adapter items only, without header rows.
        int pos = ((AlphaIndexer) adapter).getPositionForAlpha(letter);
        if (pos < 0) {
            return false;
        }
        // setSelection counts header rows too, so their number is added.
        listView.setSelection(pos + listView.getHeaderViewsCount());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int h = getHeight();
        if (h > 0) {
            // Height 540 and y 100 give 100 / 540 × 27 = 5, the "E" slot.
            int i = (int) (event.getY() / h * LETTERS.length);
            // While dragging, y can go above or below the view, giving a slot outside the array.
            if (i >= 0 && i < LETTERS.length) {
                selectLetter(LETTERS[i]);
            }
        }
        // Every event is taken, so move events keep coming and a drag passes from letter to
        // letter.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getHeight() / (float) LETTERS.length;
        // Text is 80% of a slot's height and each baseline sits at the bottom of its slot.
        paint.setTextSize(step * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 1), paint);
        }
    }
}
