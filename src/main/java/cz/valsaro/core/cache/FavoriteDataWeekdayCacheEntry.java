/*
 * Caches favorite data weekday data; setValiditySpan moves its timestamp to now plus a span, such
 * as 60000 ms ahead, which keeps it ACTUAL longer.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekdayServiceData;

import java.util.List;

public class FavoriteDataWeekdayCacheEntry extends ApiDataCache.APICacheEntry<FavoriteDataWeekdayServiceData> {
    public FavoriteDataWeekdayCacheEntry(Long validity, Long timeStamp, FavoriteDataWeekdayServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
