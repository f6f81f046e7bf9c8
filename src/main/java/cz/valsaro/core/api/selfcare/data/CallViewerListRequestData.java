/*
 * Request body for the call-viewer list, which wraps the filter arguments in a nested service-data
 * object beside the inherited common fields.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class CallViewerListRequestData extends ApiRequestData {
    private CallViewerListRequestServiceData serviceData;

    /**
     * The inherited uuid and appVersion are not set here; callers set them through the setters.
     */
    public CallViewerListRequestData(String dateFrom, String dateTo, int maxRecords, List<String> eventFilter) {
        serviceData = new CallViewerListRequestServiceData(dateFrom, dateTo, maxRecords, eventFilter);
    }
}
