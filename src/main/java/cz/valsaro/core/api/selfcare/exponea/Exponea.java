/*
 * Collects the campaign service constants: base address, campaign path, the HTML campaign name
 * sent in requests, and an API method joining base and path.
 */
package cz.valsaro.core.api.selfcare.exponea;

import cz.valsaro.core.core.ApiMethod;

public class Exponea {

    public static final String EXPONEA_BASE_URL = "https://api-analytics.operator.example";
    public static final String EXPONEA_CAMPAIGN_URL = "/campaigns/html/get";
    public static final String HTML_CAMPAIGN_NAME = "mobile_app";

    public static final ApiMethod METHOD_CAMPAIGNS = new ApiMethod(EXPONEA_BASE_URL + EXPONEA_CAMPAIGN_URL);

}
