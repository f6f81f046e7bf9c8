/*
 * Holds the views of one category's panel and offers chainable setters that show or hide its
 * sections, footer text, last-update line and progress-wheel placeholder. All view fields and
 * context are public and are assigned by the caller, not by the constructor. Every setter
 * dereferences them, so they must be set before the setter is used. Each setter returns this so
 * calls can be chained.
 */
package cz.valsaro.selfcare.util.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.ProgressWheel3T;
import cz.valsaro.selfcare.widget.StatusLayout;

public final class CategoryPanel {

    public Category category;
    public Context context;
    public LayoutInflater inflater;

    public TextView headerView;
    public TextView footerText;
    public ViewGroup topUpLayout;
    public ViewGroup internetBundlesLayout;
    public ViewGroup buttonsLayout;
    public ViewGroup roamingTopUpLayout;
    public ViewGroup magentaOneLayout;
    public ProgressWheel3T progressWheel;

    public View divider;

    public View secondaryDivider;

    public View tertiaryDivider;

    public RowBuilder rowBuilder;

    public LinearLayoutCompat footer;

    public StatusLayout statusLayout;
    public StatusLayout lastUpdateLayout;

    public CategoryPanel(Category category) {
        this.category = category;
    }

    /**
     * Toggles topUpLayout. Hiding uses GONE rather than INVISIBLE, so the section frees its space.
     * The other section setters follow the same pattern.
     */
    public final CategoryPanel setUpperPanelVisible(boolean isVisible) {
        this.topUpLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setMiddlePanelVisible(boolean isVisible) {
        this.internetBundlesLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The "lower" panel is roamingTopUpLayout.
     */
    public final CategoryPanel setLowerPanelVisible(boolean isVisible) {
        this.roamingTopUpLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The "bottom" panel is magentaOneLayout.
     */
    public final CategoryPanel setBottomPanelVisible(boolean isVisible) {
        this.magentaOneLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setFooterVisible(boolean isVisible) {
        this.footer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setLastUpdated(Long lastRefresh) {
        // Both null and -1 mean there is no refresh time, and the line is hidden. Any other value
        // is formatted by DateTimeUtils and placed into R.string.last_actualization, which needs
        // context to be set.
        if (lastRefresh == null || lastRefresh == -1) {
            lastUpdateLayout.setVisibility(View.GONE);
        } else {
            lastUpdateLayout.setStatusMessage(
                    context.getString(R.string.last_actualization, DateTimeUtils.formatDateTime(lastRefresh)));
            lastUpdateLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Changes only footerText's own visibility. The footer container is shown or hidden separately
     * through setFooterVisible.
     */
    public final CategoryPanel setMessage(CharSequence message) {
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(message);
        return this;
    }

    public final CategoryPanel hideMessage() {
        footerText.setVisibility(View.GONE);
        return this;
    }

    public final CategoryPanel showUnknown() {
        // Shows a question mark in the centre of the wheel when the value is not known.
        progressWheel.setCenterText(R.string.question_mark);
        return this;
    }
}
