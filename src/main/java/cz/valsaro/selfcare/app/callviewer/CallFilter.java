/*
 * Filter modes offered by the call viewer. Each can report a localised name from string resources
 * through NamedItem.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.content.Context;

import cz.valsaro.core.core.NamedItem;
import cz.valsaro.selfcare.R;

public enum CallFilter implements NamedItem {
    ALL,
    DATE,
    PHONE_NUMBER,
    SERVICE;

    @Override
    public String getName(Context context) {
        // Each of the four constants has its own case, so none of them reaches the default branch
        // with the unknown-filter text.
        switch (this) {
            case ALL:
                return context.getString(R.string.call_viewer_filter_type_all);

            case DATE:
                return context.getString(R.string.call_viewer_filter_type_date);

            case PHONE_NUMBER:
                return context.getString(R.string.call_viewer_filter_type_phone_number);

            case SERVICE:
                return context.getString(R.string.call_viewer_filter_type_service);

            default:
                return context.getString(R.string.call_viewer_filter_type_unknown);
        }
    }
}
