/*
 * Forwards clicks on the toolbar navigation arrow to the fragment's shouldHandleBack and ignores
 * its return value.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class PinNavigationClickListener implements View.OnClickListener {

    private final PinFragment fragment;

    PinNavigationClickListener(PinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shouldHandleBack();
    }
}
