/*
 * Routes a tap on the AA button to the login fragment's AA attempt, which first checks for an
 * active session.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class AaLoginClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.loginWithAa();
    }

    AaLoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
}
