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

/**
 * Holder for one category panel's views. The view fields are public and filled by the caller after
 * construction, so each setter needs its view set first.
 */
public final class CategoryPanel {

    public Category category;
    public Context context;
    public LayoutInflater inflater;

    public TextView headerView;
    public TextView messageView;
    public ViewGroup upperPanel;
    public ViewGroup middlePanel;
    public ViewGroup lowerPanel;
    public ViewGroup lowerPanel2;
    public ViewGroup bottomPanel;
    public ProgressWheel3T progressWheel;

    public View divider;

    public View secondaryDivider;

    public View tertiaryDivider;

    public RowBuilder rowBuilder;

    public LinearLayoutCompat footer;

    public StatusLayout statusLayout;
    public StatusLayout lastUpdateStatus;

    public CategoryPanel(Category category) {
        this.category = category;
    }

    /**
     * Visibility setters return this so calls can be chained; hidden panels use GONE and take no
     * space.
     */
    public final CategoryPanel setUpperPanelVisible(boolean isVisible) {
        this.upperPanel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setMiddlePanelVisible(boolean isVisible) {
        this.middlePanel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setLowerPanelVisible(boolean isVisible) {
        this.lowerPanel2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setBottomPanelVisible(boolean isVisible) {
        this.bottomPanel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setFooterVisible(boolean isVisible) {
        this.footer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final CategoryPanel setLastUpdated(Long lastRefresh) {
        // Null or -1 means no known refresh time and hides the line. The null check must come
        // first, because comparing a null Long with -1 unboxes it and throws.
        if (lastRefresh == null || lastRefresh == -1) {
            lastUpdateStatus.setVisibility(View.GONE);
        } else {
            // context must be set before this branch runs.
            lastUpdateStatus.setStatusMessage(
                    context.getString(R.string.last_actualization, DateTimeUtils.formatDateTime(lastRefresh)));
            lastUpdateStatus.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public final CategoryPanel setMessage(CharSequence message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    public final CategoryPanel hideMessage() {
        messageView.setVisibility(View.GONE);
        return this;
    }

    public final CategoryPanel showUnknown() {
        progressWheel.setCenterText(R.string.question_mark);
        return this;
    }
}
