/*
 * Formats dates, times and durations, choosing Czech or English patterns from the app language or,
 * when enabled, the system locale. Most formatters are created lazily and cached in static fields;
 * resetFormatters clears the language-dependent ones so the next call rebuilds them, while the
 * date-time formatter is rebuilt on every call. Durations are split into days, hours, minutes and
 * seconds, each rendered with a plural resource chosen by style and joined with commas. Helpers
 * also measure absolute distance from now, compare date ranges and build times in the Prague zone.
 */
package cz.valsaro.core.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.LanguageManager;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Date and time related utils
 */
public final class DateTimeUtils
{
	/**
	 * The default style to use in {@link #formatDuration(android.content.Context, long, int)}
	 * <p>Uses the "when" plural resources.</p>
	 */
	public static int defaultStyle = 1;
	/**
	 * The numeric style to use in {@link #formatDuration(android.content.Context, long, int)}
	 * <p>Uses the "num" plural resources.</p>
	 */
	public static int numericStyle;

	/**
	 * Europe/Prague time zone.
	 */
	public static ZoneId pragueZone = ZoneId.of("Europe/Prague");
	/**
	 * Created on first use and kept until resetFormatters clears it.
	 */
	private static DateTimeFormatter dateFormatter;
	private static DateTimeFormatter shortDateFormatter;
	private static DateTimeFormatter fullDateFormatter;
	private static DateTimeFormatter timeFormatter;
	private static DateTimeFormatter dateTimeFormatter;
	/**
	 * Not cleared by resetFormatters, since its pattern does not depend on language.
	 */
	private static DateTimeFormatter isoDateFormatter;

	/**
	 * Call after the language changes, so the cached patterns are rebuilt with the new separators
	 * on next use.
	 */
	public static void resetFormatters() {
		fullDateFormatter = null;
		timeFormatter = null;
		dateTimeFormatter = null;
		shortDateFormatter = null;
		dateFormatter = null;
	}

	private static DateTimeFormatter getDateFormatter() {
		if (dateFormatter == null) {
			dateFormatter = DateTimeFormatter.ofPattern(
				CoreApplication.getCurrentLanguage() == LanguageManager.Language.ENGLISH ?
				"d/M/yyyy" : "d.M.yyyy"
			).withZone(ZoneId.systemDefault());
		}

		return dateFormatter;
	}

	private static DateTimeFormatter getDateTimeFormatter() {
		LanguageManager.Language language;
		if (PackageUtil.useSystemLocale()) {
			// Only the Czech or the English format is used, picked by the system locale
			if (Resources.getSystem().getConfiguration().locale.toLanguageTag().equals("cs-CZ")) {
				language = LanguageManager.Language.CZECH;
			} else {
				language = LanguageManager.Language.ENGLISH;
			}
		} else {
			language = CoreApplication.getCurrentLanguage();
		}

		// Built anew on every call, so a change of system locale or language takes effect without
		// resetFormatters.
		dateTimeFormatter = DateTimeFormatter.ofPattern(
			language == LanguageManager.Language.ENGLISH ?
			"d/M/yyyy HH:mm" : "d.M.yyyy HH:mm"
		).withZone(ZoneId.systemDefault());
		return dateTimeFormatter;
	}

	public static String formatDateTime(Long timestamp) {
		// Epoch milliseconds are converted to a local date-time in the device's default zone
		// before formatting.
		return getDateTimeFormatter().format(LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault()));
	}

	public static String formatDate(LocalDate date) {
		return getDateFormatter().format(date);
	}

	public static String formatDate(ZonedDateTime dateTime) {
		return getDateFormatter().format(dateTime);
	}

	public static String formatIsoDate(ZonedDateTime date) {
		if (isoDateFormatter == null) {
			isoDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
		}
		return isoDateFormatter.format(date);
	}

	public static String formatDateTime(ZonedDateTime dateTime) {
		return getDateTimeFormatter().format(dateTime);
	}

	public static String formatShortDate(ZonedDateTime date) {
		if (shortDateFormatter == null) {
			shortDateFormatter = DateTimeFormatter.ofPattern(
				CoreApplication.getCurrentLanguage() == LanguageManager.Language.ENGLISH ?
				"d/M" : "d.M"
			).withZone(ZoneId.systemDefault());
		}

		return shortDateFormatter.format(date);
	}

	public static String formatTime(ZonedDateTime dateTime) {
		if (timeFormatter == null) {
			timeFormatter = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());
		}

		return timeFormatter.format(dateTime);
	}

	public static String formatElapsed(Context context, long startTime, long endTime, int style) {
		// The absolute difference, so the order of start and end does not matter.
		long duration = Math.abs(startTime - endTime);

		// Round to the nearest minute (e.g. 29 min 53 s -> 30 min)
		if (duration > 60000) {
			// For example, 90 000 ms (1 min 30 s) gives round(1.5) = 2, so 120 000 ms; 60 000 ms
			// or less is not rounded, so 45 s stays 45 s.
			duration = Math.round(duration / 60000.0) * 60000;
		}

		return formatDurationParts(context, duration, style, false);
	}

	public static String formatDuration(Context context, long duration, int style) {
		return formatDurationParts(context, duration, style, false);
	}

	/**
	 * Formats a duration in milliseconds as days, hours, minutes and seconds joined with commas.
	 * @param topMostOnly If set, minutes and seconds are left out after hours, and seconds after minutes.
	 */
	public static String formatDurationParts(Context context, long duration, int style, boolean topMostOnly) {
		// Integer division drops milliseconds, so 1 999 ms counts as 1 s.
		long durationInSeconds = duration / 1000;

		int days = (int) TimeUnit.SECONDS.toDays(durationInSeconds);

		// Each unit subtracts the larger unit's whole count; e.g. 90 061 s gives 1 day, 25 − 24 =
		// 1 hour, 1 501 − 1 500 = 1 minute and 90 061 − 90 060 = 1 second.
		int hours = (int) TimeUnit.SECONDS.toHours(durationInSeconds) - days * 24;
		int minutes = (int) TimeUnit.SECONDS.toMinutes(durationInSeconds)
			- ((int) TimeUnit.SECONDS.toHours(durationInSeconds) * 60);
		int seconds = (int) TimeUnit.SECONDS.toSeconds(durationInSeconds)
			- ((int) TimeUnit.SECONDS.toMinutes(durationInSeconds) * 60);

		List<String> parts = new ArrayList<>();
		boolean addSuffix = false;

		// Zero units are skipped, so a duration under one second yields an empty string.
		if (days != 0) {
			parts.add(context.getResources().getQuantityString(
				style == numericStyle ? AppResources.plurals.days_num :
				AppResources.plurals.days_when,
				days, days
			));
		}

		if (hours != 0) {
			parts.add(context.getResources().getQuantityString(
				style == numericStyle ? AppResources.plurals.hours_num :
				AppResources.plurals.hours_when,
				hours, hours
			));
			// With topMostOnly, hours hide minutes and seconds, and minutes hide seconds; days set
			// no flag, so 1 day, 0 h, 5 min, 3 s gives the day and minute parts only.
			addSuffix = topMostOnly;
		}

		if (minutes != 0 && !addSuffix) {
			parts.add(context.getResources().getQuantityString(
				style == numericStyle ? AppResources.plurals.minutes_num :
				AppResources.plurals.minutes_when,
				minutes, minutes
			));
			addSuffix = topMostOnly;
		}

		if (seconds != 0  && !addSuffix) {
			parts.add(context.getResources().getQuantityString(
				style == numericStyle ? AppResources.plurals.seconds_num :
				AppResources.plurals.seconds_when,
				seconds, seconds
			));
		}

		return Joiner.on(", ").join(parts);
	}

	/**
	 * Returns number of days between given DateTime and the current instant.
	 */
	public static double daysFromNow(ZonedDateTime dateTime) {
		// Always non-negative, so past and future times give the same result; 36 hours gives 1.5.
		return millisToDays(millisBetween(dateTime.toInstant(), ZonedDateTime.now().toInstant()));
	}

	/**
	 * Returns number of milliseconds between given DateTime and the current instant.
	 */
	public static long millisFromNow(ZonedDateTime dateTime) {
		return millisBetween(dateTime.toInstant(), ZonedDateTime.now().toInstant());
	}

	/**
	 * Returns number of milliseconds between given instants.
	 */
	private static long millisBetween(Instant first, Instant second) {
		return Math.abs(first.toEpochMilli() - second.toEpochMilli());
	}

	/**
	 * Tests whether the date range has exactly the given start and end.
	 */
	public static boolean isInRange(DateRange dateRange, ZonedDateTime start, ZonedDateTime end) {
		// A null range matches only when both the start and the end are null.
		return Objects.equal(
			dateRange == null ? null : dateRange.start,
			start
		) && Objects.equal(
			dateRange == null ? null : dateRange.end,
			end
		);
	}

	/**
	 * Returns current date with time set to given values.
	 */
	public static ZonedDateTime todayAt(int hours, int minutes) {
		// Uses the Prague zone whatever the device zone is, unlike now().
		ZonedDateTime now = ZonedDateTime.now(pragueZone);

		return ZonedDateTime.of(
			now.toLocalDate(),
			LocalTime.of(hours, minutes),
			now.getZone()
		);
	}

	public static double millisToDays(long millis) {
		// 86 400 000 ms per day, which still fits in an int before the cast to double.
		return millis / ((double) (86400 * 1000));
	}

	public static ZonedDateTime now() {
		// Uses the device's default zone; nowInZone uses Prague.
		return ZonedDateTime.now();
	}

	public static ZonedDateTime nowInZone() {
		return ZonedDateTime.now(pragueZone);
	}
}
