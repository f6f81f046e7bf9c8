/*
 * Wraps the status view and title view of a content layout, looking both up once by id in the
 * constructor. statusLayout and context are package-visible, so StatusUtils can write to
 * statusLayout directly and read context. The title accepts either text or a string resource.
 */
package cz.valsaro.selfcare.util.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.StatusLayout;

public final class StatusHeader {

    /**
     * Status layout showing the header's messages.
     */
    StatusLayout statusLayout;
    private AppCompatTextView titleView;
    Context context;

    public StatusHeader(ViewGroup contentLayout) {
        // contentLayout must contain R.id.lay_status as a StatusLayout and R.id.title as an
        // AppCompatTextView. A different view type fails the cast here.
        this.statusLayout = (StatusLayout) contentLayout.findViewById(R.id.lay_status);
        this.titleView = (AppCompatTextView) contentLayout.findViewById(R.id.title);
        this.context = contentLayout.getContext();
    }

    public final void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public final void setTitle(@StringRes int title) {
        this.titleView.setText(title);
    }

    /**
     * Shows the given message in the status layout.
     *
     * @param message message to show
     */
    public final void showMessage(@NonNull CharSequence message) {
        // This method only ever shows the status. Hiding it is left to callers such as
        // StatusUtils.applyStatus, which set statusLayout to GONE.
        statusLayout.setStatusMessage(message);
        statusLayout.setVisibility(View.VISIBLE);
    }
}
