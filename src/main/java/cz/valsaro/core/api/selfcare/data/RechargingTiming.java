/*
 * Holds when a recurring recharge happens, as a period plus a number within that period, and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in step. The period goes first as its enum ordinal, with -1 standing for null. The
 * occurence follows as a nullable boxed value. format turns the pair into display text from app
 * resources, and getRechargeDay maps it to a WeekdayItem; both act only on WEEKLY and MONTHLY.
 */
package cz.valsaro.core.api.selfcare.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.core.RechargingMonthDay;
import cz.valsaro.core.core.Weekday;
import cz.valsaro.core.core.WeekdayItem;

public class RechargingTiming implements Parcelable {

    private RechargingPeriod period;
    private Integer occurence;

    public RechargingTiming(RechargingPeriod period, Integer occurence) {
        this.period = period;
        this.occurence = occurence;
    }

    public RechargingPeriod getPeriod() {
        return period;
    }

    public Integer getOccurence() {
        return occurence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is what gets written, so reordering RechargingPeriod constants between a
        // write and a read would decode to a different period.
        dest.writeInt(this.period == null ? -1 : this.period.ordinal());
        // writeValue keeps a null Integer intact, which writeInt could not.
        dest.writeValue(this.occurence);
    }

    protected RechargingTiming(Parcel in) {
        int tmpPeriod = in.readInt();
        // -1 restores a null period; any other value indexes values(), so 1 gives the second
        // declared constant.
        this.period = tmpPeriod == -1 ? null : RechargingPeriod.values()[tmpPeriod];
        this.occurence = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<RechargingTiming> CREATOR = new Creator<RechargingTiming>() {
        @Override
        public RechargingTiming createFromParcel(Parcel source) {
            return new RechargingTiming(source);
        }

        @Override
        public RechargingTiming[] newArray(int size) {
            return new RechargingTiming[size];
        }
    };

    /**
     * For WEEKLY the occurence indexes the day_names array directly, so it must lie within that
     * array's bounds. For MONTHLY it is the argument of format_day_in_month. Any other period,
     * including null, gives an empty string.
     */
    public String format(Context context) {
        if (this.period == RechargingPeriod.WEEKLY)
            return context.getResources().getStringArray(AppResources.ArrayIds.day_names)[occurence];
        else if (this.period == RechargingPeriod.MONTHLY)
            return context.getString(AppResources.StringIds.format_day_in_month, occurence);
        return "";
    }

    /**
     * MONTHLY goes through RechargingMonthDay.fromNumber and WEEKLY through Weekday.fromNumber;
     * any other period returns null, so callers must check the result.
     */
    public WeekdayItem getRechargeDay() {
        if (this.period == RechargingPeriod.MONTHLY) {
            return RechargingMonthDay.fromNumber(occurence);
        } else if (this.period == RechargingPeriod.WEEKLY) {
            return Weekday.fromNumber(occurence);
        }
        return null;
    }

}
