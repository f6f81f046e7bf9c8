/*
 * Starts username and password login from the login button; the fragment checks that both fields
 * are filled before it enqueues the request.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class UsernameLoginClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    UsernameLoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loginWithUsername();
    }
}
