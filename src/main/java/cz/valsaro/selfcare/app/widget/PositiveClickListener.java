/*
 * Validates the widget settings screen when its confirm button is tapped, then hands the result to
 * the fragment's host. It reads the fragment's package-private fields directly: the usage list
 * adapter, the theme switch, the widget id, the subscriber and maxCategories. The checks run in a
 * fixed order: no adapter, an empty adapter, nothing selected, then too many selected. The first
 * check that fails shows its dialog and stops the rest. Only when every check passes does the host
 * receive the subscriber, the theme and the selected items.
 */
package cz.valsaro.selfcare.app.widget;

import android.view.View;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.MultiSelectWidgetAdapter;

final class PositiveClickListener implements View.OnClickListener { private final UsageWidgetSettingsFragment
		fragment;

	PositiveClickListener(final UsageWidgetSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override public final void onClick(final View view) {
		boolean validState = true;

		// showSubscriber sets the adapter to null both while data is loading and when no usage is
		// cached, so both states end up in this branch.
		if (this.fragment.usageList.getAdapter() == null) {
			this.fragment.newDialogBuilderWithoutRequest()
					.setTitle(R.string.app_widget_settings_error_no_cache_title)
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setMessage(R.string.app_widget_settings_error_no_cache_message)
					.setNegativeButton(R.string.close)
					.showFromHost();
			validState = false;
		} else if (this.fragment.usageList.getAdapter().isEmpty()) {
			this.fragment.newDialogBuilderWithoutRequest()
					.setTitle(R.string.app_widget_settings_error_empty_usage_title)
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setMessage(R.string.app_widget_settings_error_empty_usage_message)
					.setNegativeButton(R.string.close)
					.showFromHost();
			validState = false;
		} else if (((MultiSelectWidgetAdapter) this.fragment.usageList.getAdapter()).selected.isEmpty()) {
			this.fragment.newDialogBuilderWithoutRequest()
					.setTitle(R.string.app_widget_settings_error_select_usage_title)
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setMessage(R.string.app_widget_settings_error_select_usage_message)
					.setNegativeButton(R.string.close)
					.showFromHost();
			validState = false;
		} else if (((MultiSelectWidgetAdapter) this.fragment.usageList.getAdapter()).selected.size() > this.fragment.maxCategories) {
			this.fragment.showMaxCategoriesError();
			validState = false;
		}

		if (validState) {
			// A widget with no stored session is treated as new, so the host gets
			// addWidget. Otherwise it gets updateWidget. The theme is sent as 1 or 0,
			// and the adapter's selected set is passed as is.
			if (this.fragment.widgetConfig.getSessionId() == null) {
				this.fragment.listener.addWidget(
						this.fragment.widgetId, this.fragment.subscriberId,
						this.fragment.themeSwitch.isChecked() ? 1 : 0, ((MultiSelectWidgetAdapter) this.fragment.usageList.getAdapter()).selected
				);
			} else {
				this.fragment.listener.updateWidget(this.fragment.widgetId, this.fragment.subscriberId,
				                                         this.fragment.themeSwitch.isChecked() ? 1 : 0, ((MultiSelectWidgetAdapter) this.fragment.usageList.getAdapter()).selected
				);
			}
		}
	}
}
