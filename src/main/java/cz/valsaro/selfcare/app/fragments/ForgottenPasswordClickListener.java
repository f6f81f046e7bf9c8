/*
 * Passes a tap on the forgotten password link straight to the host callback that the login
 * fragment got in onAttach.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class ForgottenPasswordClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.callback.onForgottenPasswordRequested();
    }

    ForgottenPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
}
