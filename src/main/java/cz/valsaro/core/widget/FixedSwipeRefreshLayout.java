/*
 * A SwipeRefreshLayout that claims every gesture on ACTION_DOWN and keeps checking
 * onInterceptTouchEvent until it returns true. From then on it hands events to the normal refresh
 * handling.
 */
package cz.valsaro.core.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * True means events go straight to super.onTouchEvent. It starts true and returns to true at
     * the end of each gesture.
     */
    private boolean passThroughTouches = true;


    public FixedSwipeRefreshLayout(Context context) {

        super(context);
    }


    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }


    // A gesture is consumed here until the layout starts intercepting it
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning true on DOWN keeps the rest of the gesture coming to this view.
            passThroughTouches = false;
            return true;
        }
        if (passThroughTouches) {
            return super.onTouchEvent(event);
        }
        // Each later event goes to onInterceptTouchEvent. Once that returns true, the following
        // events take the pass-through branch above.
        passThroughTouches = onInterceptTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The reset on UP or CANCEL keeps a gesture that was never intercepted from affecting
            // the next one. The next DOWN clears the flag again in any case.
            passThroughTouches = true;
        }
        return true;
    }
}
