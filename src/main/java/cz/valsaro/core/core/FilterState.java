/*
 * Holds the event list criteria read by EventRecordList.filter; each setter and clear call
 * notifyChange so bound views refresh.
 */
package cz.valsaro.core.core;

import android.databinding.BaseObservable;

public final class FilterState extends BaseObservable {

    /**
     * Package-private and without a getter; EventRecordList reads it directly.
     */
    String descriptionFilter;

    public DatedEntry endFilter;
    public DatedEntry startFilter;
    public TextItem textFilter;

    /**
     * With every criterion null, filter returns all items.
     */
    public final void clear() {
        textFilter = null;
        startFilter = null;
        endFilter = null;
        descriptionFilter = null;
        notifyChange();
    }

    public final void setTextFilter(TextItem textFilter) {
        this.textFilter = textFilter;
        notifyChange();
    }

    public final void setStartFilter(DatedEntry startFilter) {
        this.startFilter = startFilter;
        notifyChange();
    }

    public final void setEndFilter(DatedEntry endFilter) {
        this.endFilter = endFilter;
        notifyChange();
    }

    public final void setDescriptionFilter(String filterEntry) {
        descriptionFilter = filterEntry;
        notifyChange();
    }

}
