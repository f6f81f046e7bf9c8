/*
 * Overlay that inflates its own layout into itself, then shows a loading child, shows an error
 * child, or hides entirely, according to the kind passed to setState.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.dashboard.BaseWidget;

public class IndicatorLayout extends FrameLayout {

    private View loadingView;
    private View errorView;

    public IndicatorLayout(final Context context) {
        super(context);

        init();
    }

    public IndicatorLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public IndicatorLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // This runs from the constructors, so an overriding getLayout is called before subclass
        // fields are set. The layout it returns must contain ict_loading and ict_error, because
        // setState calls methods on both.
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);

        loadingView = findViewById(R.id.ict_loading);
        errorView = findViewById(R.id.ict_error);
    }

    public final void setState(final int kind) {

        if (kind == BaseWidget.WidgetKind.FIRST) {
            setVisibility(VISIBLE);

            loadingView.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
        } else if (kind == BaseWidget.WidgetKind.SECOND) {

            setVisibility(VISIBLE);

            loadingView.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);

        } else {
            // Any kind other than FIRST or SECOND hides the whole overlay, children included.
            setVisibility(GONE);
        }
    }

    /**
     * Subclasses override this to inflate a different layout with the same two ids.
     */
    protected int getLayout() {
        return R.layout.widget_indicator_circle;
    }
}
