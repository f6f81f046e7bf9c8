/*
 * Holds the views of one category's usage indicator and switches its wheel between an unlimited
 * state and an unknown state. The fields are public and assigned by the caller before any method
 * runs. showDataUnlimited and showEmpty both show usageLayout and hide unlimitedLayout. They
 * differ only in the text they put on the progress wheel.
 */
package cz.valsaro.selfcare.util.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

public final class IndicatorPanel {

    public Category category;
    public Context context;

    public ViewGroup usageLayout;
    public ViewGroup unlimitedLayout;
    public TextView unlimitedLabel;
    public TextView unlimitedValue;
    public AppCompatTextView unlimitedDescription;
    public Button topUpButton;
    public ProgressWheel3T progressWheel;
    public IndicatorLayout primaryIndicator;
    public IndicatorLayout secondaryIndicator;

    public IndicatorPanel(Category category) {
        this.category = category;
    }

    public final void setContentClickListener(View.OnClickListener listener) {
        usageLayout.setOnClickListener(listener);
    }

    public final IndicatorPanel showDataUnlimited() {
        usageLayout.setVisibility(View.VISIBLE);
        unlimitedLayout.setVisibility(View.GONE);
        // The header shows the infinity sign, and the middle text names the category.
        progressWheel.setHeaderText("\u221E");
        progressWheel.setMiddleText(getUnlimitedLabel());
        return this;
    }

    public final IndicatorPanel showEmpty() {
        progressWheel.setCenterText(R.string.question_mark);
        usageLayout.setVisibility(View.VISIBLE);
        unlimitedLayout.setVisibility(View.GONE);
        return this;
    }

    /**
     * Returns the number alone when zone is null or empty. Otherwise it returns the number, a
     * newline, and R.string.zone_number filled with the zone. For example, number "123" with zone
     * "2" gives "123", a line break, then the zone string built from "2".
     */
    public static String formatFooter(@NonNull Context context, @NonNull String number, @Nullable String zone) {
        if (StringUtils.isEmpty(zone)) {
            return number;
        }
        return String.format("%s\n%s", number, context.getString(R.string.zone_number, zone));
    }

    /**
     * Requires context and category to be set, because DashboardWidgets builds the name from both.
     */
    public final String getUnlimitedLabel() {
        return DashboardWidgets.getCategoryName(context, category);
    }
}
