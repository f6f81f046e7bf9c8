/*
 * Reacts to a selection conflict reported by the single-select widget adapter by showing a
 * cancelable dialog that names the fragment's category limit.
 */
package cz.valsaro.selfcare.app.widget;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.SingleSelectWidgetAdapter;

final class MaxCategoriesListener implements SingleSelectWidgetAdapter.SingleSelectionListener {
    private final WidgetSettingsFragment fragment;

    public void onSelectionConflict() {
        // maxCategories is formatted into the message, e.g. 1 with the default argument; a close
        // button is the only action.
        fragment.newDialogBuilderWithoutRequest()
                .setTitle(R.string.app_widget_settings_error_max_categories_title)
                .setCancelable(true).setCanceledOnTouchOutside(true).setMessage(fragment.getString(R.string.app_widget_settings_error_max_categories_message, fragment.maxCategories)).setNegativeButton(R.string.close)
                .showFromHost();
    }

    MaxCategoriesListener(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
