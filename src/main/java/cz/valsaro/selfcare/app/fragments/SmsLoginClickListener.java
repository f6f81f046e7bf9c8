/*
 * Starts SMS login from the login form's code button; the fragment validates the phone number
 * before it requests a code.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class SmsLoginClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    SmsLoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loginWithSms();
    }
}
