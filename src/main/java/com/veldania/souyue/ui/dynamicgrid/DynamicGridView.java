package com.veldania.souyue.ui.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose tiles can be dragged to a new place while in edit mode: the tile pressed
 * moves to where the finger is lifted (the adapter must be a Reorderable).
 */
public class DynamicGridView extends GridView {

    /** An adapter whose items can be moved. */
    public interface Reorderable {
        void reorder(int from, int to);
    }

    private boolean editMode;
    private int dragFrom = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startEditMode() {
        editMode = true;
    }

    public void stopEditMode() {
        editMode = false;
        dragFrom = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
            break;
        case MotionEvent.ACTION_UP:
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            ListAdapter a = getAdapter();
            if (dragFrom != INVALID_POSITION && to != INVALID_POSITION && to != dragFrom && a instanceof Reorderable) {
                ((Reorderable) a).reorder(dragFrom, to);
            }
            dragFrom = INVALID_POSITION;
            break;
        case MotionEvent.ACTION_CANCEL:
            dragFrom = INVALID_POSITION;
            break;
        default:
            break;
        }
        return true;
    }
}
