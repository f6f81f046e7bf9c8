/*
 * Carries one offered top-up amount and, on click, asks the owning usage fragment to show the
 * top-up confirmation for that amount.
 */
package cz.valsaro.selfcare.app.credit;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;

final class TopUpClickListener implements View.OnClickListener {
    private final UsageWidgetFragment fragment;
    private final TopUpAmountToOffer amount;

    TopUpClickListener(UsageWidgetFragment fragment, TopUpAmountToOffer amount) {
        this.fragment = fragment;
        this.amount = amount;
    }

    @Override
    public void onClick(View view) {
        fragment.showTopUpConfirmation(amount);
    }
}
