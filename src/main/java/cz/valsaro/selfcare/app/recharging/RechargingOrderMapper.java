/*
 * RxJava mapping function that wraps each RechargingOrder into an OngoingOrderItem, using the
 * ongoing-orders fragment's context.
 */
package cz.valsaro.selfcare.app.recharging;

import cz.valsaro.core.api.selfcare.data.RechargingOrder;

import io.reactivex.functions.Function;

final class RechargingOrderMapper implements Function {
	private final RechargingOrdersOngoingFragment fragment;

	@Override
	public final Object apply(Object e) {
		RechargingOrdersOngoingFragment rechargingOrdersOngoingFragment = this.fragment;
		// The element must be a RechargingOrder, or the cast fails.
		return new OngoingOrderItem(rechargingOrdersOngoingFragment.getContext(), (RechargingOrder) e);
	}

	RechargingOrderMapper(RechargingOrdersOngoingFragment fragment) {
		this.fragment = fragment;
	}
}
