package cz.valsaro.core.api.selfcare.data;

import org.threeten.bp.ZonedDateTime;

/**
 * Body of a 503 answer during a planned outage: when the outage started and when it ends.
 */
public class OutageResponse {
    private ZonedDateTime dateFrom;
    private ZonedDateTime dateTo;

    public ZonedDateTime getDateFrom() {
        return dateFrom;
    }

    public ZonedDateTime getDateTo() {
        return dateTo;
    }
}
