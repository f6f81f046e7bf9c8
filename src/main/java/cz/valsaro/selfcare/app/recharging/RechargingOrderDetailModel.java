/*
 * Observable view state for showing one existing recharging order. The constructor derives the
 * day, the condition amount, the period and the recurring-section visibility from the order once.
 * After that, only the OTP code drives updates: it switches four visibility fields and the
 * description text together whenever the code becomes empty or non-empty.
 */
package cz.valsaro.selfcare.app.recharging;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.data.RechargingPeriod;
import cz.valsaro.core.core.RechargingMonthDay;
import cz.valsaro.core.core.Weekday;
import cz.valsaro.core.core.WeekdayItem;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;

public final class RechargingOrderDetailModel extends BaseObservable {

	// HEADER
	public final ObservableField<RechargingPeriod> period = new ObservableField<>(RechargingPeriod.ONETIME);
	public final ObservableField<WeekdayItem> day = new ObservableField<>(Weekday.Monday);
	// OTP
	ObservableField<String> otpCode = new ObservableField<>("");
	public ObservableField<String> receiverInput = new ObservableField<>("");
	public ObservableInt otpHintVisibility = new ObservableInt(View.GONE);
	public ObservableInt noOtpVisibility = new ObservableInt(View.VISIBLE);
	public ObservableInt otpFieldVisibility = new ObservableInt(View.GONE);
	public ObservableInt otpButtonVisibility = new ObservableInt(View.GONE);
	public ObservableInt descriptionRes = new ObservableInt(R.string.recharging_from_invoice_confirm_security_description_no_otp);
	//CONDITION
	public final ObservableInt conditionVisibility = new ObservableInt(View.GONE);
	public final ObservableField<String> conditionAmount = new ObservableField<>("");
	//  RECURRING
	public final ObservableInt recurringVisibility = new ObservableInt(View.GONE);

	// ORDER
	public RechargingOrder order;

	public final void setReceiver(String receiver) {
		receiverInput.set(receiver);
	}

	RechargingOrderDetailModel(RechargingOrder order) {
		this.order = order;

		// The occurrence number is read as a weekday for WEEKLY orders and as a month day for
		// every other period, including ONETIME.
		this.day.set(order.getTiming().getPeriod() == RechargingPeriod.WEEKLY
		  ? Weekday.fromNumber(order.getTiming().getOccurence()) : RechargingMonthDay.fromNumber(order.getTiming().getOccurence()));

		// The condition row is shown only when the order has a condition with an amount.
		if (order.getCondition() != null && order.getCondition().getAmount() != null) {
			conditionVisibility.set(View.VISIBLE);
			conditionAmount.set(String.valueOf(order.getCondition().getAmount()));
		}

		period.set(order.getTiming().getPeriod());


		// Monthly and weekly orders show the recurring section and any other period hides it.
		// Period was set just above, so it reflects the order and not the ONETIME default.
		if (this.period.get() == RechargingPeriod.MONTHLY) {
			this.recurringVisibility.set(View.VISIBLE);
		} else if (this.period.get() == RechargingPeriod.WEEKLY) {
			this.recurringVisibility.set(View.VISIBLE);
		} else {
			this.recurringVisibility.set(View.GONE);
		}
		otpCode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public final void onPropertyChanged(Observable observable, int i) {
				// Any non-empty code shows the OTP hint, field and button and the with-OTP
				// description. Clearing the code restores the initial no-OTP state.
				if (!StringUtils.isEmpty(otpCode.get())) {
					otpHintVisibility.set(View.VISIBLE);
					noOtpVisibility.set(View.GONE);
					otpFieldVisibility.set(View.VISIBLE);
					otpButtonVisibility.set(View.VISIBLE);
					descriptionRes.set(R.string.recharging_from_invoice_confirm_security_description_with_otp);
				} else {
					otpHintVisibility.set(View.GONE);
					noOtpVisibility.set(View.VISIBLE);
					otpFieldVisibility.set(View.GONE);
					otpButtonVisibility.set(View.GONE);
					descriptionRes.set(R.string.recharging_from_invoice_confirm_security_description_no_otp);
				}
			}
		});
	}
}
