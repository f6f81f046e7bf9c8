package cz.valsaro.selfcare.app.dashboard;

import android.content.Context;

import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.selfcare.R;

import java.util.List;

/**
 * Builds the section status text that names the services whose data is still pending.
 */
final class ProductListFormatter {

    private ProductListFormatter() {
    }

    /**
     * Joins the API services of the pending requests, in list order, into the pending message.
     */
    static String formatMessage(Context context, List<CachedRequestBase> requests) {
        StringBuilder services = new StringBuilder();
        for (CachedRequestBase request : requests) {
            if (services.length() > 0) {
                services.append(", ");
            }
            services.append(request.getApiUrl().service);
        }
        return context.getString(R.string.widget_pending_services, services);
    }
}
