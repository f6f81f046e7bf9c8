/*
 * Forwards a tap on the no-user layout's login button to the fragment's host through its
 * listener's onLoginClick.
 */
package cz.valsaro.selfcare.app.widget;

import android.view.View;

final class LoginClickListener implements View.OnClickListener { private final UsageWidgetSettingsFragment fragment;

	LoginClickListener(final UsageWidgetSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override public final void onClick(final View v) { fragment.listener.onLoginClick(); }
}
