/*
 * Closes the screen on a rightward fling once setCanRightSwipe(true) is called: a GestureDetector
 * sees every touch before the views, and only a qualifying fling is consumed.
 */
package com.veldania.souyue.bases;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A screen that a swipe to the right closes (when switched on with setCanRightSwipe). */
public class RightSwipeActivity extends BaseActivity {
    private boolean canRightSwipe;
    private GestureDetector detector;

    public void setCanRightSwipe(boolean can) {
        canRightSwipe = can;
        // The detector is made once; switching off later keeps it, and dispatchTouchEvent checks
        // the flag.
        if (can && detector == null) {
            detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    if (e1 == null || e2 == null) return false;
                    float dx = e2.getX() - e1.getX();
                    float dy = Math.abs(e2.getY() - e1.getY());
                    // Distances in pixels, speed in pixels per second: dx 250, dy 100, vx 600
                    // closes; dx 250, dy 130 does not, as 250 is not above 260.
                    if (dx > 200 && dx > 2 * dy && vx > 500) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public boolean isCanRightSwipe() {
        return canRightSwipe;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumed only when the detector reports it handled; otherwise the event goes to the
        // views as usual.
        if (canRightSwipe && detector != null && detector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
