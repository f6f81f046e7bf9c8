/*
 * Clears the login manager's session when the AA cancel button is tapped, then has the login
 * fragment redraw from the manager's state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class AaCancelClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        LoginFragment fragment = this.fragment;
        fragment.loginManager.session.clear();
        fragment.updateState();
    }

    AaCancelClickListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }
}
