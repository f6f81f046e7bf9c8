package cz.valsaro.core.util;

import android.util.Patterns;

import java.math.BigDecimal;

/**
 * Checks of form input.
 */
public final class Validator {

	/**
	 * A Czech number of 9 digits, not starting with 0, optionally with the country prefix (+420,
	 * 00420 or 420) and spaces, e.g. "603 123 456" or "+420603123456".
	 */
	public static boolean isValidMsisdn(String msisdn) {
		return msisdn.replaceAll("\\s", "").matches("(\\+420|00420|420)?[1-9][0-9]{8}");
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when the text is a number from min to max, both included.
	 */
	public static boolean isInRange(String value, BigDecimal min, BigDecimal max) {
		BigDecimal number;
		try {
			number = new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		return number.compareTo(min) >= 0 && number.compareTo(max) <= 0;
	}
}
