/*
 * Builds a POST request for the call viewer list, whose URL is the prefix with the
 * METHOD_CALL_VIEWER_LIST service name appended. The setters fill fields that getApiRequestData
 * packs into a CallViewerListRequestData, which ApiRequest.getRequestData then gives the target
 * context and app version, so the setters must run before the request data is built.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.CallViewerListRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

import java.util.List;

/**
 * API request {@code METHOD_CALL_VIEWER_LIST}.
 */
public class CallViewerListRequest extends ApiRequest<CallViewerListResponseData> {

    private String dateFrom;
    private String dateTo;
    /**
     * maxRecords is a primitive int, so if setMaxRecords is never called the request carries 0
     * rather than no limit value.
     */
    private int maxRecords;
    private List<String> eventFilter;

    public CallViewerListRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(HttpMethod.POST, urlPrefix, Api.METHOD_CALL_VIEWER_LIST.service,  CallViewerListResponseData.class, apApiBuildTargetContext);
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    public void setEventFilter(List<String> eventFilter) {
        this.eventFilter = eventFilter;
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        return new CallViewerListRequestData(this.dateFrom, this.dateTo, this.maxRecords, this.eventFilter);
    }
}
