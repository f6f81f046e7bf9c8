/*
 * Submits the payment form when the e-mail field reports `IME_NULL`, but only on a key-down event
 * or when the event is null, so one press submits once. Other actions return false and keep
 * default handling.
 */
package cz.valsaro.selfcare.app.payment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EmailEditorActionListener implements TextView.OnEditorActionListener {

    private final PostpaidPaymentFragment fragment;

    EmailEditorActionListener(PostpaidPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        PostpaidPaymentFragment fragment = this.fragment;

        if (((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN))
                && (actionId == EditorInfo.IME_NULL)) {

            fragment.submit();
            return true;
        } else {
            return false;
        }
    }
}
