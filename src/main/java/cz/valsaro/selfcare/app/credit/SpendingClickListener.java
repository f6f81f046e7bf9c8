/*
 * Forwards a click to onCallViewerClicked on the owning SpendingPostpaidDialog's callback.
 */
package cz.valsaro.selfcare.app.credit;

import android.view.View;

final class SpendingClickListener implements View.OnClickListener {
    private final SpendingPostpaidDialog owner;

    SpendingClickListener(SpendingPostpaidDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onCallViewerClicked();
    }
}
