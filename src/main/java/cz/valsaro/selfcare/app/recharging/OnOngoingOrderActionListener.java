/*
 * Callback that receives the ongoing order item a user acted on.
 */
package cz.valsaro.selfcare.app.recharging;

public interface OnOngoingOrderActionListener {

	void onOrderAction(OngoingOrderItem rechargingOrder);
}
