package cz.valsaro.core.util;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String helpers.
 */
public final class StringUtils {

	/**
	 * True for null or an empty sequence.
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * True for null, an empty sequence or one of whitespace only.
	 */
	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().isEmpty();
	}

	/**
	 * Drops whitespace and the Czech country prefix (+420 or 00420), so "+420 603 123 456" gives
	 * "603123456".
	 */
	public static String normalizePhone(String phone) {
		String digits = phone.replaceAll("\\s", "");
		if (digits.startsWith("+420")) {
			return digits.substring(4);
		}
		if (digits.startsWith("00420")) {
			return digits.substring(5);
		}
		return digits;
	}

	/**
	 * Replaces every match of the regular expression.
	 */
	public static String replacePattern(String text, String regex, String replacement) {
		return text.replaceAll(regex, replacement);
	}

	/**
	 * Appends zeros until the text is minLength long.
	 */
	public static String padEnd(String text, int minLength) {
		return Strings.padEnd(text, minLength, '0');
	}

	/**
	 * Decodes a URL-encoded (UTF-8) path segment.
	 */
	public static String decodeUrl(String encoded) {
		try {
			return URLDecoder.decode(encoded.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
