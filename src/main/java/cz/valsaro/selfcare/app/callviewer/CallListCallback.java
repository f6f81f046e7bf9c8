/*
 * Two handlers, each handed the dated entries from which a date can be picked.
 */
package cz.valsaro.selfcare.app.callviewer;

import cz.valsaro.core.core.DatedEntry;

import java.util.List;

public interface CallListCallback {
    void onCallsChanged(List<DatedEntry> dates);
    void onCallsFiltered(List<DatedEntry> dates);
}
