/*
 * Handles the save button: it checks the usage list in a fixed order and either shows an error
 * dialog or hands the chosen item to the host to add or update the widget.
 */
package cz.valsaro.selfcare.app.widget;

import android.view.View;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.SingleSelectWidgetAdapter;

final class SaveClickListener implements View.OnClickListener {
    private final WidgetSettingsFragment fragment;

    public void onClick(View v) {
        // Checks run in order: no adapter (no cached data, or still loading) gives the no-cache
        // dialog, an empty adapter the empty-usage dialog, and no selection the select-usage
        // dialog; only the first failing check shows a dialog.
        boolean validAdapter = true;
        if (fragment.usageList.getAdapter() == null) {
            validAdapter = false;
            fragment.newDialogBuilderWithoutRequest()
                    .setTitle(R.string.app_widget_settings_error_no_cache_title).setCancelable(true).setCanceledOnTouchOutside(true)
                    .setMessage(R.string.app_widget_settings_error_no_cache_message)
                    .setNegativeButton(R.string.close).showFromHost();
        } else if (fragment.usageList.getAdapter().isEmpty()) {
            validAdapter = false;
            fragment.newDialogBuilderWithoutRequest()
                    .setTitle(R.string.app_widget_settings_error_empty_usage_title).setCancelable(true).setCanceledOnTouchOutside(true)
                    .setMessage(R.string.app_widget_settings_error_empty_usage_message)
                    .setNegativeButton(R.string.close).showFromHost();
        } else if (((SingleSelectWidgetAdapter) fragment.usageList.getAdapter()).selected == null) {
            validAdapter = false;
            fragment.newDialogBuilderWithoutRequest()
                    .setTitle(R.string.app_widget_settings_error_select_usage_title).setCancelable(true).setCanceledOnTouchOutside(true)
                    .setMessage(R.string.app_widget_settings_error_select_usage_message)
                    .setNegativeButton(R.string.close).showFromHost();
        }

        if (validAdapter) {
            // No stored session id leads to addWidget, a stored one to updateWidget; the theme is
            // sent as 1 when the switch is checked, else 0.
            if (fragment.widgetState.getSessionId() == null) {
                fragment.callbacks.addWidget(fragment.widgetId, fragment.sessionId, fragment.themeSwitch.isChecked() ? 1 : 0, ((SingleSelectWidgetAdapter) fragment.usageList.getAdapter()).selected);
            } else {
                fragment.callbacks.updateWidget(fragment.widgetId, fragment.sessionId, fragment.themeSwitch.isChecked() ? 1 : 0, ((SingleSelectWidgetAdapter) fragment.usageList.getAdapter()).selected);
            }
        }
    }

    SaveClickListener(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
