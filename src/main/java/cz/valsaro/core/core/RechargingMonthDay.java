package cz.valsaro.core.core;

import android.content.Context;

import cz.valsaro.core.AppResources;

/**
 * Day of the month of a monthly recharging order, picked the way Weekday is for weekly ones.
 */
public enum RechargingMonthDay implements WeekdayItem {

    DAY_1, DAY_2, DAY_3, DAY_4, DAY_5, DAY_6, DAY_7, DAY_8, DAY_9, DAY_10,
    DAY_11, DAY_12, DAY_13, DAY_14, DAY_15, DAY_16, DAY_17, DAY_18, DAY_19, DAY_20,
    DAY_21, DAY_22, DAY_23, DAY_24, DAY_25, DAY_26, DAY_27, DAY_28;

    @Override
    public int getDayNumber() {
        return ordinal() + 1;
    }

    @Override
    public String getName(Context context) {
        return context.getString(AppResources.StringIds.format_day_in_month, getDayNumber());
    }

    public static WeekdayItem fromNumber(Integer number) {
        for (RechargingMonthDay day : values()) {
            if (number != null && day.getDayNumber() == number) {
                return day;
            }
        }
        return null;
    }
}
