/*
 * Forwards a pay-button tap to the fragment's Callback, which the host activity supplies when the
 * fragment attaches.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class PayButtonListener implements View.OnClickListener {

	private final BillHistoryDetailFragment fragment;

	PayButtonListener(BillHistoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.callback.onPayClick();
	}
}
