package cz.valsaro.core.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Helper methods for EditTexts.
 */
public final class TextInputHelpers {
	/**
	 * Makes the EditText automatically add spaces between digit groups (e.g. 123 456 789).
	 * @param editText
	 */
	public static void addDigitGrouping(EditText editText) {
		// Positions count the characters already written, separators included. Three digits, a
		// space at length 3, three more, a space at length 7, giving "123 456 789".
		editText.addTextChangedListener(new DigitGroupingWatcher(3, 7));
	}

	/**
	 * Calls given callback when the user triggers the "go" editor action.
	 * @param editText
	 * @param callback
	 */
	public static void setOnDoneAction(EditText editText, OnDoneCallback callback) {
		// Replaces any editor action listener set before.
		editText.setOnEditorActionListener(new DoneActionListener(callback));
	}

	/**
	 * A TextWatcher that restores the previous text when the new text does not match given regex.
	 */
	public static final class RegexFilterWatcher implements TextWatcher {
		private final String pattern;
		private String previousText = "";

		public RegexFilterWatcher(String regex) {
			this.pattern = regex;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Captured before every edit so a rejected change can be rolled back.
			previousText = s.toString();
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public final void afterTextChanged(Editable s) {
			if (!s.toString().matches(pattern)) {
				// Rolls back only to text that itself matches; otherwise the new text stays. The
				// replace re-enters this watcher, which then sees matching text.
				if (previousText.matches(pattern)) {
					s.replace(0, s.length(), previousText);
				}
			}
		}
	}

	/**
	 * Automatically adds a space at specified positions into an EditText input when digits are typed.
	 */
	public static final class DigitGroupingWatcher implements TextWatcher {
		private final Set<Integer> groupPositions;
		private final char separator = ' ';
		/**
		 * A limit on the builder length, separators included, so with positions 3 and 7 at most 9
		 * digits are kept.
		 */
		private final int maxDigits = 11;

		public DigitGroupingWatcher(Integer... positions) {
			groupPositions = new HashSet<>(Arrays.asList(positions));
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Not needed
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// Not needed
		}

		@Override
		public final void afterTextChanged(Editable s) {
			StringBuilder numberBuilder = new StringBuilder();

			// Keep digits and add group separators at the group positions
			for (char c : s.toString().toLowerCase(Locale.getDefault()).toCharArray()) {
				final int pos = numberBuilder.length();
				if (((c >= '0') && (c <= '9'))) {
					// Keep adding digits unless maximum is reached
					if (pos < maxDigits) {
						if (groupPositions.contains(pos)) {
							numberBuilder.append(separator);
						}

						numberBuilder.append(c);
					} else {
						// Stop when max length is reached
						break;
					}
				} else if (((c == separator) && groupPositions.contains(pos))) {
					// A typed separator is kept only where one belongs. Every other non-digit is
					// dropped.
					numberBuilder.append(c);
				}
			}

			// Replace string in the text input with a new one
			if (numberBuilder.toString().compareTo(s.toString()) != 0) {
				// The replace re-triggers this watcher. The second pass builds the same text and
				// stops here.
				s.replace(0, s.length(), numberBuilder);
			}
		}
	}

	/**
	 * A TextWatcher that will automatically strip spaces from input.
	 * Ex.: " abc def" -> "abcdef"
	 */
	public static final class SpaceStrippingWatcher implements TextWatcher {
		private final EditText editText;

		public SpaceStrippingWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public final void afterTextChanged(Editable s) {
			String strippedValue = s.toString().replaceAll(" ", "");

			if (!s.toString().equals(strippedValue)) {
				// setText re-enters this watcher. The stripped text has no spaces, so the second
				// pass changes nothing.
				editText.setText(strippedValue);
				editText.setSelection(strippedValue.length());
			}
		}
	}

	/**
	 * Listener for the "go" editor action
	 */
	private static final class DoneActionListener implements TextView.OnEditorActionListener {
		private OnDoneCallback callback;

		public DoneActionListener(OnDoneCallback callback) {
			this.callback = callback;
		}

		@Override
		public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// With a key event, only ACTION_DOWN counts, so one press does not fire the callback
			// twice.
			if ((event != null) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
				return false;
			}

			if (actionId == EditorInfo.IME_ACTION_GO) {
				callback.onAction();
				return true;
			}

			return false;
		}
	}

	/**
	 * A callback for the "go" editor action.
	 */
	public static interface OnDoneCallback {
		public void onAction();
	}
}
