/*
 * Shows or hides a StatusLayout with an "actualized on" message built from the newest timestamp
 * that DashboardHelper finds among the given cached requests. showLastActualization only looks the
 * timestamp up and passes it to bindLastActualization, which callers that already hold a timestamp
 * can call directly.
 */
package cz.valsaro.selfcare.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.Set;

/**
 * "Actualized on ..." message util
 */
public final class LastActualizationUtil {

    public static void showLastActualization(@NonNull Context context,
                                             @NonNull ResponseCacheHandler responseCacheHandler,
                                             @NonNull StatusLayout layout,
                                             @NonNull Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests) {
        Long lastActualization = DashboardHelper.getLatestTimestamp(responseCacheHandler, requests);
        bindLastActualization(context, layout, lastActualization);
    }

    /**
     * The Long is unboxed in the comparison, so a null timestamp throws NullPointerException
     * rather than hiding the layout.
     */
    public static void bindLastActualization(@NonNull Context context,
                                             @NonNull StatusLayout layout,
                                             @NonNull Long lastActualization) {
        // -1 marks a missing timestamp
        if (lastActualization != -1L) {
            // The timestamp is formatted by DateTimeUtils.formatDateTime and inserted into the
            // last_actualization string resource.
            layout.setStatusMessage(context.getString(R.string.last_actualization, DateTimeUtils.formatDateTime(lastActualization)));
            layout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the layout gives up its space when there is no
            // timestamp.
            layout.setVisibility(View.GONE);
        }
    }
}
