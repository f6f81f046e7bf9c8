/*
 * Entry with a Void payload, so serviceData can only be null and only validity, timestamp and
 * allowed actions carry information.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;

import java.util.List;

public class QuickLinksCacheEntry extends ApiDataCache.APICacheEntry<Void> {
    public QuickLinksCacheEntry(Long validity, Long timeStamp, Void serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
