/*
 * Wraps one recharging order with the observable display state of a data-bound row. The cancelled
 * flag drives the rest: a callback on it switches the overlay visibility, the cancel button
 * visibility and the status text color together. Callers therefore change cancelled, as
 * markDeleted does, rather than the derived fields.
 */
package cz.valsaro.selfcare.app.recharging;

import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableInt;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.selfcare.R;

public final class OngoingOrderItem {

	public final RechargingOrder order;
	public ObservableInt visibility;
	public ObservableInt cancelButtonVisibility;
	public ObservableInt amountVisibility;
	public ObservableInt statusTextColor;
	/**
	 * 0 means active and 1 means deleted. The callback registered in the constructor reacts to
	 * each change of the value.
	 */
	public ObservableInt cancelled;

	public final void markDeleted() {
		this.cancelled.set(1);
	}
	OngoingOrderItem(Context context, RechargingOrder order) {
		this.visibility = new ObservableInt(View.GONE);
		this.cancelButtonVisibility = new ObservableInt(View.VISIBLE);
		this.amountVisibility = new ObservableInt(View.INVISIBLE);
		// The initial value is a resource id, and the constructor overwrites it a few lines below
		// with the resolved color value.
		this.statusTextColor = new ObservableInt(R.color.primary_text_default_tmo);
		this.cancelled = new ObservableInt(0);
		this.order = order;
		this.statusTextColor.set(context.getResources().getColor(R.color.primary_text_default_tmo));
		// The amount is shown only when the order has a condition with a non-null amount.
		// Otherwise it stays INVISIBLE and keeps its layout space.
		if (order.getCondition() != null && order.getCondition().getAmount() != null) {
			this.amountVisibility.set(View.VISIBLE);
		}
		this.cancelled.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public final void onPropertyChanged(Observable observable, int i) {
				if (OngoingOrderItem.this.cancelled.get() == 0) {
					OngoingOrderItem.this.visibility.set(View.GONE);
					OngoingOrderItem.this.cancelButtonVisibility.set(View.VISIBLE);
					OngoingOrderItem.this.statusTextColor.set(context.getResources().getColor(R.color.primary_text_default_tmo));
				} else {
					OngoingOrderItem.this.visibility.set(View.VISIBLE);
					OngoingOrderItem.this.cancelButtonVisibility.set(View.INVISIBLE);
					OngoingOrderItem.this.statusTextColor.set(context.getResources().getColor(R.color.primary_text_disabled_tmo));
				}
			}
		});
	}
}
