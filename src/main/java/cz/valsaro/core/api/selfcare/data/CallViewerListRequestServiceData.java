/*
 * Holds the call-viewer filter of date range, record cap and event types, and also inherits the
 * common request fields, which stay unset unless the setters are called.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class CallViewerListRequestServiceData extends ApiRequestData {
    private String dateFrom;
    private String dateTo;
    private String maxRecords;
    private List<String> eventFilter;

    public CallViewerListRequestServiceData(String dateFrom, String dateTo, int maxRecords, List<String> eventFilter) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        // The int cap is stored as its decimal string, for example 50 becomes "50".
        this.maxRecords = String.valueOf(maxRecords);
        this.eventFilter = eventFilter;
    }
}
