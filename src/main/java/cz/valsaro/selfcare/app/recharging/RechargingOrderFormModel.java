/*
 * Observable state of the recharging order form, either blank or prefilled from an existing order.
 * Two callbacks keep the derived fields in step. Changing period shows or hides the condition and
 * period rows and resets day to the first day of that period. Toggling limitEnabled shows or hides
 * the limit row.
 */
package cz.valsaro.selfcare.app.recharging;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.data.RechargingPeriod;
import cz.valsaro.core.core.Money;
import cz.valsaro.core.core.RechargingMonthDay;
import cz.valsaro.core.core.Weekday;
import cz.valsaro.core.core.WeekdayItem;
import cz.valsaro.core.util.NumberFormatUtils;

import java.util.List;

public final class RechargingOrderFormModel extends BaseObservable {

	public final ObservableField<WeekdayItem> day = new ObservableField<>(Weekday.Monday);
	public final ObservableField<RechargingPeriod> period = new ObservableField<>(RechargingPeriod.ONETIME);
	public final ObservableField<String> amountText = new ObservableField<>("");
	public final ObservableField<String> rechargingAmount = new ObservableField<>("");
	public final ObservableField<String> receiver = new ObservableField<>("");
	public final ObservableField<String> nickname = new ObservableField<>("");
	/**
	 * A plain list, not observable. RechargingMainFragment fills it with the last recharged
	 * numbers.
	 */
	public List<String> receivers;

	/**
	 * Starts at Money.ZERO. The main fragment replaces it with the recharging limit once the
	 * content is rendered.
	 */
	public final ObservableField<Money> currency = new ObservableField<>(Money.ZERO);
	public final ObservableBoolean limitEnabled = new ObservableBoolean(false);
	public final ObservableInt conditionVisibility = new ObservableInt(View.GONE);
	public final ObservableInt limitVisibility = new ObservableInt(View.GONE);
	public final ObservableInt periodVisibility = new ObservableInt(View.GONE);

	public RechargingOrderFormModel() {
		// CONDITION
		this.period.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public final void onPropertyChanged(Observable sender, int propertyId) {
				if (period.get() == RechargingPeriod.MONTHLY) {
					conditionVisibility.set(View.VISIBLE);
					periodVisibility.set(View.VISIBLE);
					// Switching period resets day, so a day picked for one period never carries
					// into another. ONETIME hides the rows but leaves day unchanged.
					day.set(RechargingMonthDay.DAY_1);
				} else if (period.get() == RechargingPeriod.WEEKLY) {
					conditionVisibility.set(View.VISIBLE);
					periodVisibility.set(View.VISIBLE);
					day.set(Weekday.Monday);
				} else {
					periodVisibility.set(View.GONE);
					conditionVisibility.set(View.GONE);
				}
			}
		});
		// LIMIT
		this.limitEnabled.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public final void onPropertyChanged(Observable sender, int propertyId) {
				if (limitEnabled.get()) {
					limitVisibility.set(View.VISIBLE);
				} else {
					limitVisibility.set(View.GONE);
				}
			}
		});
	}

	public RechargingOrderFormModel(RechargingOrder order) {
		// Calls this() first so the callbacks are registered before the fields below are set, and
		// they react to those sets.
		this();
		final WeekdayItem day = order.getTiming().getPeriod() == RechargingPeriod.WEEKLY
		  ? Weekday.fromNumber(order.getTiming().getOccurence()) : RechargingMonthDay.fromNumber(order.getTiming().getOccurence());

		// Order matters here. Setting a weekly or monthly period fires its callback, which resets
		// day to Monday or DAY_1, so day is set afterwards to keep the order's own day.
		this.period.set(order.getTiming().getPeriod());
		this.day.set(day);
		// Without a condition the amount text is empty. limitEnabled below follows the same null
		// check.
		this.amountText.set(String.valueOf(order.getCondition() != null ? order.getCondition().getAmount() : ""));
		this.rechargingAmount.set(NumberFormatUtils.formatTrimmed(order.getRechargingAmount()));
		if (this.period.get().equals(RechargingPeriod.MONTHLY) || this.period.get().equals(RechargingPeriod.WEEKLY)) {
			this.receiver.set(order.getReceiver());
		} else if (this.period.get().equals(RechargingPeriod.ONETIME)) {
			// A one-time order takes its first receiver from the receivers list, which must hold
			// at least one entry.
			this.receiver.set(order.getReceivers().get(0));
		}
		this.limitEnabled.set(order.getCondition() != null);
		this.nickname.set(order.getNickname());
	}

	public final void setDay(WeekdayItem day) {
		this.day.set(day);
	}
}
