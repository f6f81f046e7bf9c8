/*
 * List of event rows that can be narrowed by a FilterState, plus static mappers that turn an item
 * into start and end DatedEntry values or into its date.
 */
package cz.valsaro.core.core;

import android.text.TextUtils;

import cz.valsaro.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class EventRecordList extends ArrayList<EventItem> {

    public final List<EventItem> filter(FilterState filter) {
        // Runs synchronously through RxJava and returns a new list; this list is left unchanged.
        return io.reactivex.Observable.fromIterable(this).filter(
            item -> {
                if (filter == null) {
                    return true;
                }

                // When no criterion is active, including a null or empty text, every item passes.
                // Otherwise the criteria are alternatives: matching any one of them keeps the
                // item.
                if ((filter.textFilter == null || StringUtils.isEmpty(filter.textFilter.text))
                    && filter.startFilter == null
                    && filter.endFilter == null
                    && filter.descriptionFilter == null) {
                    return true;
                } else if (filter.textFilter != null
                    && TextUtils.equals(item.otherParty, filter.textFilter.text)) {
                    // Exact match on the other party, not a substring search.
                    return true;
                } else if (filter.descriptionFilter != null
                    && TextUtils.equals(item.description, filter.descriptionFilter)) {
                    return true;
                } else if ((filter.startFilter != null && item.timestamp != null
                    && ((filter.startFilter.date.isBefore(item.timestamp)
                    || filter.startFilter.date.isEqual(item.timestamp)))
                    && filter.endFilter != null
                    && (item.timestamp.isBefore(filter.endFilter.date)
                    || item.timestamp.isEqual(filter.endFilter.date)))) {
                    // Needs both bounds and a dated item within them, ends included; a start or
                    // end bound alone matches no item by date.
                    return true;
                } else {
                    return false;
                }
                }
            ).toList().blockingGet();
    }

    /**
     * Start and end entries get the same date; kind 1 or 2 tells them apart.
     */
    public static final DatedEntry toStartEntry(EventItem item) {
        return new DatedEntry(item.timestamp, 1);
    }

    public static final org.threeten.bp.LocalDate getStartDate(EventItem item) {
        return item.timestamp;
    }

    public static final DatedEntry toEndEntry(EventItem item) {
        return new DatedEntry(item.timestamp, 2);
    }

    public static final org.threeten.bp.LocalDate getEndDate(EventItem item) {
        return item.timestamp;
    }
}
