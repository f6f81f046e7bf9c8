/*
 * Supplies ProgressWheel3T header text by interpolating from endValue at ratio 0 to startValue at
 * ratio 1, then dividing the whole number by 60.
 */
package cz.valsaro.selfcare.util.ui;

import android.support.annotation.NonNull;

import cz.valsaro.selfcare.widget.ProgressWheel3T;

public final class RangeMinutesFormatter implements ProgressWheel3T.HeaderTextProvider {

    private final long startValue;
    private final long endValue;

    @NonNull
    @Override
    public final CharSequence getText(float ratio) {
        // The cast applies before the division, so the value is truncated and then
        // integer-divided. For example, start 0, end 3600 and ratio 0.5 give 1800, then 30.
        return String.valueOf((long) (startValue + (endValue - startValue)
                * (1 - ratio)) / 60);
    }

    public RangeMinutesFormatter(long startValue, long endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
