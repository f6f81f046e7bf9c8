package cz.valsaro.core.util;

import android.widget.EditText;

import cz.valsaro.core.R;

/**
 * Helpers for input fields.
 */
public final class ViewUtils {

	/**
	 * Marks the field as holding a wrong value and moves the focus to it.
	 */
	public static void markInvalid(EditText field) {
		field.setError(field.getContext().getString(R.string.invalid_input));
		requestFocus(field);
	}

	public static void requestFocus(EditText field) {
		field.requestFocus();
	}
}
