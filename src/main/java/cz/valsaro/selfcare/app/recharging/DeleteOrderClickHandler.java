/*
 * Turns an action on an ongoing order into a delete confirmation dialog shown by the owning
 * ongoing-orders fragment. The order id travels in the dialog's data bundle, so the answer to the
 * dialog can still tell which order it concerns.
 */
package cz.valsaro.selfcare.app.recharging;

import android.os.Bundle;

import cz.valsaro.selfcare.R;

final class DeleteOrderClickHandler implements OnOngoingOrderActionListener {

	private final RechargingOrdersOngoingFragment fragment;

	DeleteOrderClickHandler(RechargingOrdersOngoingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onOrderAction(OngoingOrderItem rechargingOrder) {
		RechargingOrdersOngoingFragment rechargingOrdersOngoingFragment = this.fragment;
		Bundle bundle = new Bundle();
		// The id is stored under the key "getRechargingOrderId", and any code reading the dialog
		// data back must use that same key.
		bundle.putSerializable("getRechargingOrderId", rechargingOrder.order.getRechargingOrderId());
		rechargingOrdersOngoingFragment.newDialogBuilder(1)
		  .setTitle(R.string.recharging_from_invoice_delete_order_dlg_title)
		  .setMessage(R.string.recharging_from_invoice_delete_order_dlg_message)
		  .setPositiveButton(rechargingOrdersOngoingFragment.getString(R.string.recharging_from_invoice_delete_order_dlg_yes))
		  .setNegativeButton(R.string.recharging_from_invoice_delete_order_dlg_no)
		  .setData(bundle)
		  .showFromHost();
	}

}
