package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.InnerResponse;

import java.util.List;

/**
 * Response of the aggregate service: one {@link InnerResponse} per inner request.
 */
public class AggregateServiceResponseData extends ApiWriteResponseData<List<InnerResponse>> {
}
