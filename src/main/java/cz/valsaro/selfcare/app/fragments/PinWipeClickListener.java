/*
 * Handles a click on the wipe button by opening a yes/no confirmation dialog with id 1 through the
 * fragment's dialog builder. PinFragment.onDialogResult receives the answer and restarts the app
 * on yes.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.selfcare.R;

final class PinWipeClickListener implements View.OnClickListener {

    private final PinFragment fragment;

    PinWipeClickListener(PinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Id 1 must match the id that PinFragment.onDialogResult checks, otherwise the answer is
        // passed to the base handler instead.
        fragment
                .newDialogBuilder(1)
                .setTitle(R.string.alert)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(R.string.dlg_wipe_message)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no)
                .show(fragment.getFragmentManager());
    }
}
