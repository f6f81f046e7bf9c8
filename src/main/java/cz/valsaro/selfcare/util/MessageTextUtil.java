/*
 * Builds display texts: validity and data-restoration messages, API outage notices, user and
 * subscriber names, spaced phone numbers, a span flag for byte sizes and byte amounts parsed from
 * top-up offers. Strings come from resources filled with values formatted by DateTimeUtils and
 * NumberFormatUtils, and Spannable builders add bold, colour and size spans where styling is
 * needed. The methods keep no state; the only internal call is subscriberDisplayName using
 * appendStyled.
 */
package cz.valsaro.selfcare.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.util.DateRange;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.ZonedDateTime;

/**
 * Utility class for ready message texts
 */
public final class MessageTextUtil {

    @NonNull
    public static CharSequence validToText(@NonNull Context context, @NonNull ZonedDateTime validTo) {
        // Returned as a SpannableStringBuilder so callers can add spans, though none are set here.
        return new SpannableStringBuilder(
                context.getString(R.string.widget_data_restoration_valid_to, DateTimeUtils.formatDate(validTo))
        );
    }

    @NonNull
    public static CharSequence dataRestorationText(@NonNull Context context, @NonNull ZonedDateTime dataRestorationDate, boolean isRecurringPromotion) {
        // 1.296E8 ms is 36 hours. Example: 3 days left (259200000 ms) takes the day-count branch;
        // 20 hours (72000000 ms) takes the duration branch.
        final long millis = DateTimeUtils.millisFromNow(dataRestorationDate);
        String message;

        // more than a day and a half left
        if (millis > 1.296E8) {

            // round the remaining days up
            int days = (int) Math.ceil(DateTimeUtils.millisToDays(millis));

            // The two branches differ only in the resource: widget_data_restoration for one-off
            // promotions and widget_data_restoration_recurrent for recurring ones; the day count
            // and its plural word from R.plurals.days fill the same placeholder.
            if (!isRecurringPromotion) {
                message = context.getString(
                        R.string.widget_data_restoration,
                        String.format("%s %s", days, context.getResources().getQuantityString(R.plurals.days, days))
                );
            } else {
                message = context.getString(
                        R.string.widget_data_restoration_recurrent,
                        String.format("%s %s", days, context.getResources().getQuantityString(R.plurals.days, days))
                );
            }

        } else {
            // At 36 hours or less the remaining time is written out by formatDurationParts with
            // the default style instead of as days.
            if (!isRecurringPromotion) {
                message = context.getString(
                        R.string.widget_data_restoration,
                        DateTimeUtils.formatDurationParts(context, millis, DateTimeUtils.defaultStyle, true)
                );
            } else {
                message = context.getString(
                        R.string.widget_data_restoration_recurrent,
                        DateTimeUtils.formatDurationParts(context, millis, DateTimeUtils.defaultStyle, true)
                );
            }
        }

        SpannableStringBuilder fullMessage = new SpannableStringBuilder(message);

        // Numbers are coloured with the theme's textColorSecondary, resolved from the attribute at
        // call time; colorNumbers gets the message alone, before the date line is appended.
        NumberFormatUtils.colorNumbers(fullMessage, message, ContextCompat.getColor(context, DisplayUtils.resolveResourceId(context, android.R.attr.textColorSecondary)));

        // add date of data restoration as a last line
        SpannableString dataRestorationDateSpan = new SpannableString(
                String.format("\n(%s)", DateTimeUtils.formatDate(dataRestorationDate))
        );

        // The date line is shrunk to 80% size; EXCLUSIVE_EXCLUSIVE keeps the span from growing
        // when text is inserted at its edges.
        dataRestorationDateSpan.setSpan(new RelativeSizeSpan(0.8f), 0, dataRestorationDateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fullMessage.append(dataRestorationDateSpan);

        return fullMessage;
    }

    @NonNull
    public static CharSequence dataRestorationUnknownText(@NonNull Context context, boolean isRecurringPromotion) {
        // Used when no restoration date is known, picking the recurring or the one-off wording.
        return !isRecurringPromotion
                ? context.getString(R.string.widget_data_restoration_unknown)
                : context.getString(R.string.widget_data_restoration_recurrent_unknown);

    }

    @NonNull
    public static String apiOutageMessage(@NonNull Context context, @NonNull DateRange outageTimeSpan) {
        // Only the end of the outage range is shown, as its date and its time in two placeholders.
        return context.getString(
                R.string.api_outage,
                DateTimeUtils.formatDate(outageTimeSpan.end),
                DateTimeUtils.formatTime(outageTimeSpan.end)
        );
    }

    @NonNull
    public static String formatUserName(@NonNull UserData userData, @NonNull String fallback) {
        // First and last name are joined by NumberFormatUtils.joinWithFallback with the caller's
        // fallback passed through; formatUserNameDefault passes an empty string instead.
        return NumberFormatUtils.joinWithFallback(userData.getFirstName(), userData.getLastName(), fallback);
    }

    @NonNull
    public static String formatUserNameDefault(@NonNull UserData userData) {
        return NumberFormatUtils.joinWithFallback(userData.getFirstName(), userData.getLastName(), "");
    }

    @NonNull
    public static CharSequence subscriberDisplayName(@NonNull UserDataSubscriber subscriber) {
        final String sessionId = subscriber.getSessionId().msisdn;
        final String nickname = subscriber.getNickname();

        // Without a nickname the plain msisdn is returned as a String, with no spans.
        if (StringUtils.isEmpty(nickname)) {
            return sessionId;

        }

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        // For nickname "Home" and msisdn "123456789" the result is bold "Home" followed by plain "
        // (123456789)".
        appendStyled(builder,
                nickname,
                new StyleSpan(Typeface.BOLD)
        );

        builder.append(" (").append(sessionId).append(")");

        return builder;
    }

    @NonNull
    public static String formatPhoneNumber(@NonNull String sessionId) {
        // Splits after the third and sixth characters: "123456789" becomes "123 456 789"; input
        // shorter than six characters throws StringIndexOutOfBoundsException.
        return String.format("%s %s %s",
                sessionId.substring(0, 3),
                sessionId.substring(3, 6),
                sessionId.substring(6, sessionId.length())
        );
    }

    public static SpannableStringBuilder appendStyled(SpannableStringBuilder builder, CharSequence text, Object o) {

        // The span starts at the old end of the builder, so only the newly appended text is
        // styled; the builder is returned for chaining.
        int start = builder.length();
        builder.append(text);

        builder.setSpan(o, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Returns 2 when size is a whole number of 1073741824-byte units, else 1: 2147483648 gives 2,
     * 1610612736 gives 1, and 0 gives 2.
     */
    public static int spanFlagForSize(long size) {
        // whole gigabytes
        return (size % 1073741824L == 0) ? 2 : 1;
    }

    public static Long parseTopUpAmount(TopUpAmountToOffer data) {
        // A numeric value takes precedence over the text code and is read as megabytes, so 500
        // becomes 524288000 bytes.
        final Long value = data.getTopUpAmountValue();

        if (value != null) {
            // value is in megabytes
            return value * 1048576L;
        } else {
            // value is given as a string like 'TOPUP_1250_MB'
            final String topUpAmount = data.getTopUpAmount();

            if (topUpAmount != null) {
                // find() accepts the code anywhere in the string. Example: "TOPUP_1250_MB" gives
                // amount 1250 and unit MB, 1310720000 bytes; "FUP_TOPUP_2_GB" gives 2147483648
                // bytes.
                final Matcher matcher = Pattern
                        .compile("(TOPUP|FUP_TOPUP)_([0-9]+)_(MB|GB)")
                        .matcher(topUpAmount);
                if (matcher.find()) {
                    // value found
                    final long amount = Long.valueOf(matcher.group(2));
                    final String unit = matcher.group(3);

                    switch (unit) {
                        case "GB":
                            return amount * 1073741824L;
                        case "MB":
                            return amount * 1048576L;
                        default:
                            throw new IllegalArgumentException("unknown unit: " + unit);
                    }
                } else {
                    throw new IllegalArgumentException("unable to parse topUpAmount: " + topUpAmount);
                }
            } else {
                // Both forms missing is rejected with IllegalArgumentException, as is text that
                // does not match the pattern.
                throw new IllegalArgumentException("null");
            }
        }
    }
}
