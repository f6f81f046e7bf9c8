/*
 * Supplies ProgressWheel3T header text by interpolating from endValue at ratio 0 to startValue at
 * ratio 1, formatted as a data size with the given digits and style.
 */
package cz.valsaro.selfcare.util.ui;

import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

public final class RangeUnitFormatter implements ProgressWheel3T.HeaderTextProvider {

    private final long startValue;
    private final long endValue;
    private final int digits;
    private final int style;

    @Override
    public final CharSequence getText(float ratio) {
        // Only the scaled difference is cast to long, so startValue is added in exact long
        // arithmetic. For example, start 1000, end 0 and ratio 0.5 give 1000 + (-500) = 500.
        return NumberFormatUtils.formatDataSize(Long.valueOf(startValue + (long) ((endValue - startValue) * (1 - ratio))),
                digits, false, true, style);
    }

    public RangeUnitFormatter(long startValue, long endValue, int digits, int style) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.digits = digits;
        this.style = style;
    }
}
