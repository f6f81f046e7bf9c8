/*
 * Passes a click on the dialog's positive button to MessageDialogFragment.onPositiveClick,
 * together with the argument bundle captured when the listener was created.
 */
package cz.valsaro.selfcare.util;

import android.os.Bundle;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private final MessageDialogFragment dialog;
    private final Bundle arguments;

    PositiveClickListener(MessageDialogFragment dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(View v) {
        dialog.onPositiveClick(arguments);
    }
}
