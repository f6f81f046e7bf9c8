package cz.valsaro.core.util;

import android.content.res.Resources;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.app.CoreApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NumberFormatUtils
{
	public static DecimalFormat integerFormat;
	public static DecimalFormatSymbols formatSymbols;

	public static DecimalFormat decimalFormat;
	private static DecimalFormat commaFormatTwoDecimals;
	private static DecimalFormat commaFormatOptionalDecimals;

	/**
	 * Gets the local format symbols for decimals.
	 * @return
	 */
	private static DecimalFormatSymbols getFormatSymbols() {
		// With the system locale, the symbols are rebuilt on each call. Otherwise they are built
		// once with the language at first use and never refreshed.
		if (PackageUtil.useSystemLocale()) {
			formatSymbols = new DecimalFormatSymbols(Resources.getSystem().getConfiguration().locale);
			// The decimal separator is forced to '.' whatever the locale, while grouping still
			// follows the locale.
			formatSymbols.setDecimalSeparator('.');
		} else if (formatSymbols == null) {
			formatSymbols = new DecimalFormatSymbols(
				CoreApplication.getCurrentLanguage().locale
			);

			formatSymbols.setDecimalSeparator('.');
		}

		return formatSymbols;
	}

	private static DecimalFormat getDecimalFormat() {
		if (PackageUtil.useSystemLocale() || ((decimalFormat == null))) {
			decimalFormat = new DecimalFormat("###,##0.00", getFormatSymbols());
		}

		return decimalFormat;
	}

	/**
	 * Formats integer (0 decimals, rounded down).
	 * @param value
	 * @return
	 */
	@Deprecated
	public static String formatInteger(Double value) {
		if (value == null) {
			return null;
		}

		if (integerFormat == null) {
			integerFormat = new DecimalFormat("###,##0", getFormatSymbols());
			// DOWN rounds toward zero, so 2.9 gives "2" and -2.9 gives "-2".
			integerFormat.setRoundingMode(RoundingMode.DOWN);
		}

		return integerFormat.format(value);
	}

	/**
	 * Formats integer (with unit).
	 * @param value
	 * @param unit
	 * @return
	 */
	@Deprecated
	public static String formatIntegerWithUnit(Double value, String unit) {
		if (value == null) {
			return null;
		}

		return String.format("%s %s", formatInteger(value), unit);
	}

	/**
	 * Formats a decimal with the appropriate amount of decimals.
	 * Ex.: 2.56 -> 2.56
	 * Ex.: 2 -> 2
	 * @param value
	 * @return
	 */
	public static String formatDecimal(BigDecimal value) {
		// Goes through double, so a null value throws and precision beyond double is lost.
		return formatTwoDecimals(value.doubleValue());
	}

	/**
	 * Formats decimal (2 decimals, a zero fraction is left out).
	 * @param value
	 * @return
	 */
	@Deprecated
	public static String formatTwoDecimals(Double value) {
		if (value == null) {
			return null;
		}

		// getDecimalFormat must run first because it fills the static formatSymbols read on the
		// next line.
		String localized = getDecimalFormat().format(value);
		// Removes an all-zero fraction only: 2.0 gives "2", while 2.5 stays "2.50".
		return StringUtils.replacePattern(
			localized,
			"\\" + formatSymbols.getDecimalSeparator() + "00",
			""
		);
	}

	/**
	 * Formats a decimal and appends its units.
	 * @param value
	 * @param unit
	 * @return
	 */
	@Deprecated
	public static String formatTwoDecimalsWithUnit(Double value, String unit) {
		if (value == null) {
			return null;
		}

		return String.format("%s %s", formatTwoDecimals(value), unit);
	}

	/**
	 * Formats a decimal and appends its units.
	 * @param value
	 * @param unit
	 * @return
	 */
	public static String formatDecimalWithUnit(BigDecimal value, CharSequence unit) {
		if (value == null) {
			return null;
		}

		return String.format("%s %s", formatDecimal(value), unit);
	}

	/**
	 * Parses a decimal as formatted by {@link #formatTwoDecimals(Double)}.
	 * @param value
	 * @return
	 */
	@Deprecated
	public static Double parseDecimal(String value) {
		try {
			// DecimalFormat parses the leading number and ignores what follows, so "12abc" gives
			// 12.0.
			return getDecimalFormat().parse(value).doubleValue();
		} catch (ParseException e) {
			// Invalid value
		}

		return null;
	}

	/**
	 * Formats a phone number string to GSM-like format (e.g. 123 456 789).
	 * @param msisdn The phone number to format.
	 * @return The formatted phone number string. Unchanged phone number is returned if it does not
	 * match expected format (9 characters).
	 */
	public static String formatPhoneNumber(String msisdn) {
		if (msisdn != null) {
			// Only exactly 9 characters are split, so "123456789" gives "123 456 789". Anything
			// else, null included, is returned as is.
			if (msisdn.length() == 9) {
				return String.format(
					"%s %s %s",
					msisdn.substring(0, 3),
					msisdn.substring(3, 6),
					msisdn.substring(6, 9)
				);
			}
		}

		return msisdn;
	}

	/**
	 * Formats datasize in bytes to proper prefix usage (GB/MB).
	 * For positive data sizes only
	 * @param value
	 * @return
	 */
	public static String formatDataSize(Long value) {
		return formatDataSize(value, 0, false, true, -1);
	}

	/**
	 * Formats datasize in bytes to proper prefix usage (GB/MB).
	 * For positive data sizes only
	 * @param value
	 * @param maxGbValueWithMb If > 0, at least MB is used; if >= 2, GB is used
	 * @param includeUnits Include unit strings like 25 MB
	 * @param onlyGbUnit If set to true, GB values are formatted with up to two decimals, otherwise always with two
	 * @param decimals If > 0, specifies exactly how many decimals will the value have (will cut or pad with zeroes). If zero, no decimal point will
	 *                 be included. If -1, decimal places will be automatic
	 * @return
	 */
	public static String formatDataSize(Long value, int maxGbValueWithMb, boolean includeUnits, boolean onlyGbUnit, int decimals) {
		return formatDataSizeFull(value, maxGbValueWithMb, -1, includeUnits, onlyGbUnit, decimals);
	}

	/**
	 * Formats datasize in bytes to proper prefix usage (GB/MB).
	 * For positive data sizes only
	 * @param value
	 * @param maxGbValueWithMb If > 0, at least MB is used; if >= 2, GB is used
	 * @param maxGbValueWithKb If 0, kB is always used; if 1, at most MB is used
	 * @param includeUnits Include unit strings like 25 MB
	 * @param onlyGbUnit If set to true, GB values are formatted with up to two decimals, otherwise always with two
	 * @param decimals If > 0, specifies exactly how many decimals will the value have (will cut or pad with zeroes). If zero, no decimal point will
	 *                 be included. If -1, decimal places will be automatic
	 * @return
	 */
	public static String formatDataSizeFull(Long value, int maxGbValueWithMb, int maxGbValueWithKb, boolean includeUnits, boolean onlyGbUnit, int decimals) {
		// 1024^2 (MB)
		long sizeUnitSizeMb = 1048576;

		// 1024^3 (GB)
		long sizeUnitSizeGb = 1073741824;

		// Below MB is "kB" (yes, small k)
		if ((maxGbValueWithKb == 0) || ((value < sizeUnitSizeMb) && (maxGbValueWithMb <= 0))) {
			// kB and MB counts use integer division and truncate, so 500,000 bytes gives 488 kB.
			return includeUnits ? String.format("%s kB", value / 1024) : value / 1024 + "";
			// Below GB is "MB"
		} else if ((maxGbValueWithKb == 1) || ((value < sizeUnitSizeGb) && (maxGbValueWithMb < 2))) {
			// With maxGbValueWithMb of 2 or more, this branch is skipped unless maxGbValueWithKb
			// is 1, so even small values are shown in GB.
			return includeUnits ? String.format("%s MB", value / sizeUnitSizeMb) : (value / sizeUnitSizeMb) + "";
			// Otherwise "GB"
		} else {
			DecimalFormat format;
			if (onlyGbUnit) {
				if (commaFormatOptionalDecimals == null) {
					DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(
						CoreApplication.getCurrentLanguage().locale
					);

					// GB values use ',' as the decimal separator, and countDecimals relies on it.
					// Both GB formats keep the language from their first use.
					formatSymbols.setDecimalSeparator(',');
					commaFormatOptionalDecimals = new DecimalFormat("0.##", formatSymbols);
					commaFormatOptionalDecimals.setRoundingMode(RoundingMode.HALF_UP);
				}

				format = commaFormatOptionalDecimals;
			} else {
				if (commaFormatTwoDecimals == null) {
					DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(
						CoreApplication.getCurrentLanguage().locale
					);

					formatSymbols.setDecimalSeparator(',');
					commaFormatTwoDecimals = new DecimalFormat("0.00", formatSymbols);
					commaFormatTwoDecimals.setRoundingMode(RoundingMode.HALF_UP);
				}

				format = commaFormatTwoDecimals;
			}

			// For example, 1,610,612,736 bytes is 1.5 GB, formatted "1,5" with onlyGbUnit and
			// "1,50" without.
			String ret = format.format(value / (double) sizeUnitSizeGb);

			// Cut or pad with zeroes
			if (decimals != -1) {
				int decimalCount = countDecimals(ret);
				int decimalCountDelta = decimalCount - decimals;
				if ((decimalCountDelta != 0)) {
					// Pad with zeros
					if (decimals > decimalCount) {
						if ((decimalCount == 0)) {
							// A value with no fraction gets a comma first, so the padding lands
							// after it.
							ret += ",";
						}
						ret = StringUtils.padEnd(ret, ret.length() + Math.abs(decimalCountDelta));
						// Remove zeros
					} else {
						// No decimal point desired
						if ((decimals == 0)) {
							// "1,57" gives "1".
							ret = ret.split(",")[0];
						} else {
							// Cuts without rounding, so "1,57" with decimals 1 gives "1,5".
							ret = ret.substring(0, ret.length() - decimalCountDelta);
						}
					}
				}
			}

			return includeUnits ? String.format("%s GB", ret) : ret;
		}
	}

	/**
	 * Returns the number of digits after the decimal comma in a string.
	 * @param decimal
	 * @return
	 */
	public static int countDecimals(String decimal) {
		int commaPos = decimal.indexOf(',');

		if (commaPos == -1) {
			return 0;
		}

		// For "1,57", the comma is at 1 and the length is 4, so 4 - 1 - 1 = 2 decimals.
		return (decimal.length() - commaPos) - 1;
	}

	/**
	 * Returns units which {@link #formatDataSizeFull} would use to format given data size.
	 * @param value
	 * @param maxGbValueWithMb If > 0, at least MB is used; if >= 2, GB is used
	 * @param maxGbValueWithKb If 0, kB is always used; if 1, at most MB is used
	 * @return
	 */
	public static String dataSizeUnit(Long value, int maxGbValueWithMb, int maxGbValueWithKb) {
		// 1024^2 (MB)
		long sizeUnitSizeMb = 1048576;

		// 1024^3 (GB)
		long sizeUnitSizeGb = 1073741824;

		// Below MB is "kB" (yes, small k)
		if ((maxGbValueWithKb == 0) || ((value < sizeUnitSizeMb) && (maxGbValueWithMb <= 0))) {
			// These conditions must stay identical to formatDataSizeFull so the unit matches the
			// formatted number.
			return "kB";
			// Below GB is "MB"
		} else if ((maxGbValueWithKb == 1) || ((value < sizeUnitSizeGb) && (maxGbValueWithMb < 2))) {
			return "MB";
			// Otherwise "GB"
		} else {
			return "GB";
		}
	}

	public static Long parseMinutesSeconds(String number) {
		// The input must contain ':', otherwise substring throws. "3:25" gives 3 * 60 + 25 = 205.
		Long minutes = Long.parseLong(number.substring(0, number.indexOf(':')));
		Long seconds = Long.parseLong(number.substring(number.indexOf(':') + 1));

		return minutes * 60 + seconds;
	}

	public static void colorMatches(SpannableStringBuilder spannable, String finalTime, String pattern, int color) {
		Matcher matcher = Pattern.compile(pattern).matcher(finalTime);

		while (matcher.find()) {
			// Match offsets come from finalTime, so it must line up with the spannable's text.
			// INCLUSIVE_INCLUSIVE spans grow when text is inserted at their edges.
			spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	public static void boldMatches(SpannableStringBuilder spannable, String text, String pattern) {
		Matcher matcher = Pattern.compile(pattern).matcher(text);

		while (matcher.find()) {
			spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	public static void colorNumbers(SpannableStringBuilder spannable, String text, int color) {
		// A leading minus is included. "10.5" yields two matches, "10" and "5".
		Matcher matcher = Pattern.compile("-?\\d+").matcher(text);

		while (matcher.find()) {
			spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * Joins two strings with space. If one of them is null (empty), only the other one is returned.
	 * If both are null (empty), fallback is used (if specified).
	 * @param a
	 * @param b
	 * @param fallback
	 * @return
	 */
	public static String joinWithFallback(String a, String b, String fallback) {
		boolean isAEmpty = StringUtils.isEmpty(a);
		boolean isBEmpty = StringUtils.isEmpty(b);

		if (isAEmpty && isBEmpty) {
			// A null fallback gives an empty string.
			return fallback != null ? fallback : "";
		} else if (isAEmpty) {
			return b;
		} else if (isBEmpty) {
			return a;
		} else {
			return String.format("%s %s", a, b);
		}
	}

	/**
	 * Returns a month name for current locale.
	 * @param context
	 * @param month 1-12
	 * @return
	 */
	public static CharSequence getMonthName(Context context, int month) {
		// month is 1-based and indexes the array at month - 1.
		return context.getResources().getStringArray(AppResources.array.month_names)[month - 1];
	}

	/**
	 * Returns the format as "5.6" unless the decimal part is "0" then "5".
	 * @param value The value to format, can be null.
	 * @return Formatted value, never null.
	 */
	public static String formatTrimmed(BigDecimal value) {
		// Zero at any scale, such as 0.00, returns "0".
		if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
			return "0";
		}
		// toPlainString avoids exponent form, so 100 strips to 1E+2 but prints "100".
		return value.stripTrailingZeros().toPlainString();
	}

	public static String formatTrimmed(Double value) {
		return formatTrimmed(value == null ? null : BigDecimal.valueOf(value));
	}

	/**
	 * Returns the format as "5.6 unit" unless the decimal part is "0" then "5 unit".
	 * @param value The value to format, can be null.
	 * @param unit Unit to append to value.
	 * @return Formatted value, never null.
	 */
	public static String formatTrimmedWithUnit(Double value, String unit) {
		String asTwoDecimalFormat = value == null ? null : formatTwoDecimals(value);

		if (asTwoDecimalFormat != null) {
			// Trims one zero only when a separator is present, so "2.50" becomes "2.5" while "20"
			// keeps its zero.
			if (asTwoDecimalFormat.contains(String.valueOf(formatSymbols.getDecimalSeparator())) && asTwoDecimalFormat.endsWith("0")) {
				asTwoDecimalFormat = asTwoDecimalFormat.substring(0, asTwoDecimalFormat.length() - 1);
			}
		}

		// A null value gives "null" followed by the unit.
		return String.format("%s %s", asTwoDecimalFormat, unit);
	}
}
