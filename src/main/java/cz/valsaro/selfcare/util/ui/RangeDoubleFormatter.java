/*
 * Supplies header text for ProgressWheel3T by interpolating linearly from endValue at ratio 0 to
 * startValue at ratio 1. The result is formatted through NumberFormatUtils.formatInteger.
 */
package cz.valsaro.selfcare.util.ui;

import android.support.annotation.NonNull;

import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

public final class RangeDoubleFormatter implements ProgressWheel3T.HeaderTextProvider {

    private final double startValue;
    private final double endValue;

    @NonNull
    @Override
    public final CharSequence getText(float ratio) {
        // For example, start 0, end 100 and ratio 0.25 give 0 + 100 * 0.75 = 75.
        return NumberFormatUtils.formatInteger(Double.valueOf(startValue + (endValue - startValue) * (1 - ratio)));
    }

    public RangeDoubleFormatter(double startValue, double endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
