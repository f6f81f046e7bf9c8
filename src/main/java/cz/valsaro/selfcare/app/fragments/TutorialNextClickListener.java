/*
 * On each click, moves the fragment's ViewPager forward one page with smooth scrolling; on the
 * last page the pager clamps the index, so nothing moves.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class TutorialNextClickListener implements View.OnClickListener {
	private final TutorialFragment fragment;

	@Override
	public final void onClick(View v) {
		fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1, true);
	}

	TutorialNextClickListener(TutorialFragment fragment) {
		this.fragment = fragment;
	}
}
