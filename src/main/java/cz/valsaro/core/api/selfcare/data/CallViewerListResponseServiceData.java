/*
 * Turns the received event records into an EventRecordList by wrapping each record in an
 * EventItem.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.core.EventRecordList;

import java.util.List;

public class CallViewerListResponseServiceData {
    public List<EventRecord> eventRecords;

    public EventRecordList getCallViewerItems() {
        EventRecordList callViewerList = new EventRecordList();
        // A missing record list yields an empty EventRecordList rather than null, so callers can
        // iterate without a null check.
        if (eventRecords != null) {
            for (EventRecord item : eventRecords) {
                // Records are wrapped one by one in list order, and each record produces exactly
                // one EventItem.
                EventItem callViewerItem = new EventItem(item);
                callViewerList.add(callViewerItem);
            }
        }
        return callViewerList;
    }
}
