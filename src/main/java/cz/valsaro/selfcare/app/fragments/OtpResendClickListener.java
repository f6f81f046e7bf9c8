/*
 * Resends the one-time code. It shows a progress dialog, restarts the SMS retriever and asks the
 * login manager for a new code to the number from the fragment's arguments, then dismisses the
 * dialog.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class OtpResendClickListener implements View.OnClickListener {
    private final OtpLoginFragment fragment;

    OtpResendClickListener(OtpLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OtpLoginFragment fragment = this.fragment;
        fragment.showProgressDialog();
        String number = fragment.getNumber();
        fragment.loginManager.startSmsRetriever(fragment.getContext());
        fragment.loginManager.requestOtp(number);
        fragment.dismissProgressDialog();
    }
}
