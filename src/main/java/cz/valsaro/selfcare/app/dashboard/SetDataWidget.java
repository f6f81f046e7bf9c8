/*
 * Shows a set-data prompt on a dashboard card and makes the card clickable once both usage and
 * customer profile entries are cached. Clicks go through SetDataClickListener, which passes the
 * profile's segment to the inherited listener.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.ProgressWheelCenter;

public class SetDataWidget extends BaseWidget {

    private IndicatorLayout indicator;
    private ProgressWheelCenter progressWheel;

    public interface SetDataListener {

        void onSegmentSelected(CustomerProfile.Segment segment);

    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_set_data;
    }

    @Override
    public final int getSize() {
        return R.integer.widget_set_data;
    }

    @Override
    public final int getWidgetType() {
        return 1;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        progressWheel = (ProgressWheelCenter) view.findViewById(R.id.progress_wheel);
        indicator = (IndicatorLayout)view.findViewById(R.id.indicator);
    }

    @Override
    public final void bindData(SelfCareSession session, boolean animate) {
        super.bindData(session, animate);
        final UsageCacheEntry2 usageCacheEntry = session.getCacheEntry(UsageCacheEntry2.class);
        final CustomerProfileCacheEntry cacheEntry = session.getCacheEntry(CustomerProfileCacheEntry.class);
        // Both entries must be present. Otherwise the card shows a question mark and its click
        // listener is removed, so an entry from an earlier bind is never sent.
        if (usageCacheEntry != null && cacheEntry != null) {
            progressWheel.setText(R.string.set_data);
            // A new click listener is built on each bind so it holds the latest profile entry.
            container.setOnClickListener(new SetDataClickListener(this, cacheEntry));
        } else {
            progressWheel.setText(R.string.question_mark);
            container.setOnClickListener(null);
        }
    }

    @Override
    public final void setPosition(int position) {
        indicator.setState(position);
    }
}
