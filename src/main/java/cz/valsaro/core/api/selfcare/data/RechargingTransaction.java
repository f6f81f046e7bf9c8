/*
 * One entry of recharging history, with helpers that feed a list row: display name, formatted
 * date, formatted amount, info-line visibility, info message and status icon. The result is read
 * from two fields independently. The rechargingResult text decides the info visibility and
 * message, while the rechargingResultSuccess flag alone picks the icon. rechargingResult, channel,
 * receiver, sender and rechargingAmount have getters but no setters, so they are set only
 * reflectively or stay null.
 */
package cz.valsaro.core.api.selfcare.data;

import android.view.View;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;

import org.threeten.bp.ZonedDateTime;

public class RechargingTransaction {

    private String nickname;
    private String adminMSISDN;
    private ZonedDateTime rechargingDate;
    private int resultNumber;
    private Boolean rechargingResultSuccess;
    private String rechargingResult;
    private String channel;
    private String receiver;
    private String sender;
    private Double rechargingAmount;

    /**
     * These codes are matched against rechargingResult ignoring case, so "ok" counts the same as
     * "OK".
     */
    private static final String RECHARGING_RESULT_OK = "OK";
    private static final String RECHARGING_RESULT_SYSTEM_FAILURE = "SYSTEM_FAILURE";
    private static final String RECHARGING_RESULT_UNSATISFIED_CONDITIONS = "UNSATISFIED_CONDITIONS";
    private static final String RECHARGING_RESULT_LIMIT_OVERFLOW = "LIMIT_OVERFLOW";
    private static final String RECHARGING_RESULT_OTHER_RESTRICTIONS = "OTHER_RESTRICTIONS";

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAdminMSISDN() {
        return adminMSISDN;
    }

    public void setAdminMSISDN(String adminMSISDN) {
        this.adminMSISDN = adminMSISDN;
    }

    public ZonedDateTime getRechargingDate() {
        return rechargingDate;
    }

    public void setRechargingDate(ZonedDateTime rechargingDate) {
        this.rechargingDate = rechargingDate;
    }

    public int getResultNumber() {
        return resultNumber;
    }

    public void setResultNumber(int resultNumber) {
        this.resultNumber = resultNumber;
    }

    public Boolean getRechargingResultSuccess() {
        return rechargingResultSuccess;
    }

    public void setRechargingResultSuccess(Boolean rechargingResultSuccess) {
        this.rechargingResultSuccess = rechargingResultSuccess;
    }

    public String getRechargingResult() {
        return rechargingResult;
    }

    public String getChannel() {
        return channel;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Uses the nickname unless StringUtils.isBlank reports it blank; otherwise it falls back to
     * the receiver, run through NumberFormatUtils.formatPhoneNumber.
     */
    public CharSequence getNicknameOrReceiver() {
        if (!StringUtils.isBlank(nickname)) {
            return nickname;
        } else {
            return NumberFormatUtils.formatPhoneNumber(receiver);
        }
    }

    /**
     * A missing date yields an empty string rather than being passed to the formatter.
     */
    public CharSequence getRechargingDateText() {
        if (rechargingDate != null) {
            return DateTimeUtils.formatDate(rechargingDate);
        } else {
            return "";
        }
    }

    public CharSequence getRechargingAmount() {
        // Formats the boxed amount with two decimals and the unit suffix given here.
        return NumberFormatUtils.formatTwoDecimalsWithUnit(rechargingAmount, "K\u010d");
    }

    /**
     * Returns an Android View visibility constant. The info is GONE only when the result equals OK
     * ignoring case. Any other text, including null, makes it VISIBLE.
     */
    public int rechargingInfoVisible() {
        if (RECHARGING_RESULT_OK.equalsIgnoreCase(rechargingResult)) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Maps each of the four failure codes to its message resource. OK, null or any unrecognised
     * code falls through to the ok message. Combined with rechargingInfoVisible, an unrecognised
     * non-OK code such as "TIMEOUT" shows the ok message in a visible info line.
     */
    public int rechargingInfo() {
        if (RECHARGING_RESULT_SYSTEM_FAILURE.equalsIgnoreCase(rechargingResult)) {
            return AppResources.StringIds.recharging_history_info_system_failure;
        } else if (RECHARGING_RESULT_UNSATISFIED_CONDITIONS.equalsIgnoreCase(rechargingResult)) {
            return AppResources.StringIds.recharging_history_info_unsatisfied_conditions;
        } else if (RECHARGING_RESULT_LIMIT_OVERFLOW.equalsIgnoreCase(rechargingResult)) {
            return AppResources.StringIds.recharging_history_info_limit_overflow;
        } else if (RECHARGING_RESULT_OTHER_RESTRICTIONS.equalsIgnoreCase(rechargingResult)) {
            return AppResources.StringIds.recharging_history_info_other_restrictions;
        } else {
            return AppResources.StringIds.recharging_history_info_ok;
        }
    }

    /**
     * Only a non-null true flag gives the paid icon; false and null both give the not-paid icon.
     * The null check avoids unboxing a null Boolean.
     */
    public int getStatusIcon() {
        if (rechargingResultSuccess != null && rechargingResultSuccess) {
            return AppResources.DrawableIds.ic_bill_history_row_paid;
        } else {
            return AppResources.DrawableIds.ic_bill_history_row_not_paid;
        }
    }

}
