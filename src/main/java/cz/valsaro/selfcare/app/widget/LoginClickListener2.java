/*
 * Click handler for the login button on the no-user view; it forwards the click to the host
 * through the fragment's callbacks.
 */
package cz.valsaro.selfcare.app.widget;

import android.view.View;

final class LoginClickListener2 implements View.OnClickListener {
    private final WidgetSettingsFragment fragment;

    public void onClick(View v) {
        fragment.callbacks.onLoginClick();
    }

    LoginClickListener2(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
