package cz.valsaro.core.util;

import org.threeten.bp.n;

public final class DateRange {

    public n start;
    public n end;


    /**
     * Stores both bounds as given, with no null or order check.
     */
    public DateRange(n start, n end) {

        this.start = start;
        this.end = end;
    }
}
