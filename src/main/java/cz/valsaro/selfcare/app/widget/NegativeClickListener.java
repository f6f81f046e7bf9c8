package cz.valsaro.selfcare.app.widget;

import android.view.View;

/**
 * The negative button forwards to onCloseRequested on the host listener.
 */
final class NegativeClickListener implements View.OnClickListener { private final UsageWidgetSettingsFragment fragment;

	NegativeClickListener(final UsageWidgetSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override public final void onClick(final View view) { fragment.listener.onCloseRequested(); }
}
