/*
 * Supplies ProgressWheel3T header text by interpolating from endValue at ratio 0 to startValue at
 * ratio 1, printed as a truncated whole number.
 */
package cz.valsaro.selfcare.util.ui;

import android.support.annotation.NonNull;

import cz.valsaro.selfcare.widget.ProgressWheel3T;

public final class RangeValueFormatter implements ProgressWheel3T.HeaderTextProvider {

    private final long startValue;
    private final long endValue;

    @NonNull
    @Override
    public final CharSequence getText(float ratio) {
        // For example, start 0 and end 50 give "50" at ratio 0, "25" at ratio 0.5 and "0" at ratio
        // 1.
        return String.valueOf((long) (startValue + (endValue - startValue)
                * (1 - ratio)));
    }

    public RangeValueFormatter(long startValue, long endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
