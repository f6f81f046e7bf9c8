/*
 * Pairs a LocalDate with an integer kind so a date works as a named, sortable item;
 * EventRecordList builds kind 1 start entries and kind 2 end entries.
 */
package cz.valsaro.core.core;

import android.content.Context;

import cz.valsaro.core.util.DateTimeUtils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;

public final class DatedEntry implements NamedItem, Comparable {

    public final LocalDate date;
    public final int kind;

    public DatedEntry(LocalDate date, int kind) {
        this.date = date;
        this.kind = kind;
    }

    public final String getName(Context context) {
        return DateTimeUtils.formatDate(date);
    }


    public final Long toEpochMillis() {
        if (date == null)
            return null;
        // Midnight UTC as epoch milliseconds; one day after the epoch gives 86400 s × 1000 =
        // 86400000.
        return date.atStartOfDay(ZoneOffset.UTC).toInstant().getEpochSecond() * 1000L;
    }

    public final int compareTo(Object other) {
        DatedEntry otherEntry = (DatedEntry) other;
        return date.compareTo(otherEntry.date);
    }
}
