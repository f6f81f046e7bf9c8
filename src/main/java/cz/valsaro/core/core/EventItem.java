/*
 * Row model for one usage event, filled either from an EventRecord or from a ServiceDet plus its
 * CodeLists, exposing observable fields to data binding. Both public constructors first run the
 * no-argument constructor, which watches collapsed: each toggle recomputes the detail, amount,
 * charge and extra visibilities and the arrow icon. Items sort newest first by day, with undated
 * items at the end.
 */
package cz.valsaro.core.core;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.View;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.api.selfcare.data.EventRecord;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData.CodeLists;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData.ServiceDet;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData.Unit;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;

import java.math.BigDecimal;

public class EventItem extends BaseObservable implements Comparable {

    /**
     * Matches the dateText the ServiceDet constructor builds: day.month.year, a space, then
     * hours:minutes:seconds.
     */
    private static final org.threeten.bp.format.DateTimeFormatter DATE_FORMAT = org.threeten.bp.format.DateTimeFormatter
        .ofPattern("d.M.yyyy HH:mm:ss");

    public BigDecimal amount;
    public BigDecimal chargeAmount;
    public ObservableBoolean collapsed = new ObservableBoolean(true);
    public CharSequence dateText;
    public CharSequence detailText;
    public ObservableInt detailVisibility = new ObservableInt(View.GONE);
    public ObservableInt extraVisibility = new ObservableInt(View.GONE);
    public ObservableInt amountVisibility = new ObservableInt(View.GONE);
    public ObservableInt chargeVisibility = new ObservableInt(View.GONE);
    public ObservableInt arrowIcon = new ObservableInt(AppResources.drawable.ic_arrow_down);
    public String otherParty;
    public CharSequence title;
    public String description;
    public org.threeten.bp.LocalDate timestamp;

    EventItem() {
        collapsed.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(Observable sender, int p) {
                // ObservableBoolean notifies only when its value changes, so every visibility
                // keeps its GONE default until the first toggle. Once the item is expanded, the
                // amount, charge and extra rows still stay hidden while their value is null.
                detailVisibility.set(collapsed.get() ? View.GONE : View.VISIBLE);
                arrowIcon.set(collapsed.get() ? AppResources.drawable.ic_arrow_down : AppResources.drawable.ic_arrow_up);
                amountVisibility.set(collapsed.get() || amount == null ? View.GONE : View.VISIBLE);
                chargeVisibility.set(collapsed.get() || chargeAmount == null ? View.GONE : View.VISIBLE);
                extraVisibility.set(collapsed.get() || detailText == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    public int compareTo(Object other) {
        EventItem otherItem = (EventItem) other;

        return compareByTimestamp(otherItem);
    }

    public EventItem(EventRecord record) {
        this();

        title = record.eventDesc;
        otherParty = record.otherParty;
        dateText = DateTimeUtils.formatDateTime(record.timestamp);
        timestamp = record.timestamp.toLocalDate();
        description = record.eventDesc;
        // Duration wins over data volume. A duration gives the formatted seconds plus " s", a
        // volume alone gives the formatted value plus " kb", and neither gives null, which keeps
        // extraVisibility GONE.
        detailText = (record.eventDuration != null || record.dataVolume != null) ?
            (record.eventDuration == null) ? NumberFormatUtils.formatTrimmed(record.dataVolume) + " kb"
                : NumberFormatUtils.formatTrimmed(record.eventDuration) + " s" : null;
        amount = record.amount;
        // Falls back to chargeAmountVat when chargeAmount is missing.
        chargeAmount = record.chargeAmount != null ? record.chargeAmount : record.chargeAmountVat;
    }

    public EventItem(ServiceDet record, CodeLists details) {
        this();

        title = details.getServiceTitle(record.getID());
        otherParty = record.getName();
        dateText = record.getDate().getValue() + " " + record.getStartingTime()
            .getValue();

        // A parse failure is only logged and timestamp stays null. compareByTimestamp sorts such
        // an item after every item that has a timestamp.
        try {
            timestamp = DATE_FORMAT.parse(dateText, org.threeten.bp.LocalDate.FROM);
        } catch (Exception ex) {
            LogCategory.common.logWarn("Unable to parse datetime: " + dateText);
        }

        Unit unit = details.getUnit(record.getID());
        // The unit count always appears; the unit title is appended only when getUnit finds one.
        // For example, count 3 and title min gives "3 min".
        detailText = String.valueOf(record.getUnitCount()) + (unit != null ? " " + unit.getTitle() : "");

        // parseAmount exceptions are not caught here, so unparseable amount text aborts
        // construction.
        amount = (record.getAmountOriginal() != null) ?
            parseAmount(record.getAmountOriginal().getValue()) : null;
        chargeAmount = (record.getAmountAccounted() != null) ?
            parseAmount(record.getAmountAccounted().getValue()) : null;

        description = title != null ? title.toString() : null;
    }

    /**
     * Removes all whitespace and turns commas into dots, so "1 234,50" becomes 1234.50. Text with
     * mixed separators, such as "1.234,50" becoming "1.234.50", makes BigDecimal throw
     * NumberFormatException.
     */
    private static BigDecimal parseAmount(String amountText) {
        amountText = amountText.replaceAll("\\s", "").trim();
        if (amountText.contains(",")) {
            amountText = amountText.replace(",", ".");
        }
        return new BigDecimal(amountText);
    }

    /**
     * Gives descending order by swapping the operands: this item dated day 2 against another dated
     * day 5 gives a positive result, so the later item comes first. A missing timestamp sorts
     * after any present one, and two missing ones compare equal.
     */
    public final int compareByTimestamp(EventItem other) {
        if (timestamp == null || other.timestamp == null) {
            return timestamp == null ? (other.timestamp == null ? 0 : 1) : -1;
        }
        return other.timestamp.compareTo(timestamp);
    }

}
