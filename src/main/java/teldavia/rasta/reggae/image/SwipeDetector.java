/*
 * Remembers where a touch went down, and on release compares the travel in x and y to call one of
 * the four SwipeInterface methods, or none. The down position is state shared between the two
 * events, so a release without its own down is measured from the last press seen, or from zero
 * before any press.
 */
package teldavia.rasta.reggae.image;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a swipe from a press and its release on a view and reports its direction to a
 * SwipeInterface. A move shorter than MIN_DISTANCE is no swipe.
 */
public class SwipeDetector implements View.OnTouchListener {

    /**
     * Compared with the absolute travel in view pixels on the longer axis, so a move of 99 is
     * ignored while 100 counts.
     */
    static final int MIN_DISTANCE = 100;

    private final SwipeInterface activity;
    private float downX, downY;

    public SwipeDetector(SwipeInterface activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Taken, so that the release comes to this view too.
                return true;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // The longer of the two moves tells a horizontal swipe from a vertical one.
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    // A tie goes to this branch because the test above is >=. Returning false
                    // reports a short release as not consumed.
                    if (Math.abs(deltaX) < MIN_DISTANCE) {
                        return false;
                    }
                    // Positive deltaX means the finger moved right: down at x 50 and up at x 250
                    // gives 200, which calls left2right.
                    if (deltaX > 0) {
                        activity.left2right(v);
                    } else {
                        activity.right2left(v);
                    }
                } else {
                    if (Math.abs(deltaY) < MIN_DISTANCE) {
                        return false;
                    }
                    if (deltaY > 0) {
                        activity.top2bottom(v);
                    } else {
                        activity.bottom2top(v);
                    }
                }
                return true;
            // Move and cancel events are not consumed, and nothing tracks the path between the two
            // end points.
            default:
                return false;
        }
    }
}
