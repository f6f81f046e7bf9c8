/*
 * Tells the host, through the fragment's TutorialCallbacks, that the tutorial was skipped;
 * callback is set only while the fragment is attached.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class TutorialSkipClickListener implements View.OnClickListener {
	private final TutorialFragment fragment;

	@Override
	public final void onClick(View v) {
		fragment.callback.onTutorialSkipped();
	}

	TutorialSkipClickListener(TutorialFragment fragment) {
		this.fragment = fragment;
	}
}
