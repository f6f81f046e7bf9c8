/*
 * Click handler that builds a leave-app dialog with confirm and cancel buttons through the
 * dashboard activity's newDialogBuilder and shows it from its host; this class does nothing else.
 */
package cz.valsaro.selfcare.app;

import android.view.View;

import cz.valsaro.selfcare.R;

final class LeaveAppDialogListener implements View.OnClickListener {
    private final DashboardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.newDialogBuilder(4)
                .setTitle(R.string.dlg_leave_app_title)
                .setMessage(R.string.dlg_leave_app_message)
                .setPositiveButton(activity.getString(R.string.confirm))
                .setNegativeButton(R.string.cancel)
                .showFromHost();
    }

    LeaveAppDialogListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
