/*
 * Supplies ProgressWheel3T header text by interpolating from endValue at ratio 0 to startValue at
 * ratio 1, printed as a plain whole number.
 */
package cz.valsaro.selfcare.util.ui;

import cz.valsaro.selfcare.widget.ProgressWheel3T;

public final class RangeLongFormatter implements ProgressWheel3T.HeaderTextProvider {

    private final long startValue;
    private final long endValue;

    @Override
    public final CharSequence getText(float ratio) {
        // The sum is computed in floating point and then truncated toward zero. For example, start
        // 10, end 0 and ratio 0.33 give 10 - 6.7 = 3.3, shown as "3".
        return String.valueOf((long) (startValue + (endValue - startValue)
                * (1 - ratio)));
    }

    public RangeLongFormatter(long startValue, long endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
