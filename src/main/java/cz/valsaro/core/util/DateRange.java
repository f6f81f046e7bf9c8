/*
 * A mutable pair of zoned start and end times, with no check on how they are ordered.
 */
package cz.valsaro.core.util;

import org.threeten.bp.ZonedDateTime;

public final class DateRange {

    public ZonedDateTime start;
    public ZonedDateTime end;


    public DateRange(ZonedDateTime start, ZonedDateTime end) {

        this.start = start;
        this.end = end;
    }
}
