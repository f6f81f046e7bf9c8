/*
 * Days of the week numbered 1 for Monday through 7 for Sunday, each with a localized name looked
 * up from the app's string resources.
 */
package cz.valsaro.core.core;

import android.content.Context;
import android.content.res.Resources;

public enum Weekday implements WeekdayItem {

    Monday(1),
    Tuesday(2),
    Wednesday(3),
    Thursday(4),
    Friday(5),
    Saturday(6),
    Sunday(7);

    private final int dayNumber;

    Weekday(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    @Override
    public int getDayNumber() {
        return dayNumber;
    }

    @Override
    public String getName(Context context) {
        String name = name().toLowerCase();
        Resources resources = context.getResources();
        // Friday looks up the string resource "day_friday" in the application's package, so each
        // constant needs such a resource.
        int id = resources.getIdentifier("day_" + name, "string", context.getApplicationContext().getPackageName());
        return context.getString(id);
    }

    /**
     * Returns null for any number outside 1 to 7.
     */
    public static WeekdayItem fromNumber(int number) {
        for (Weekday weekday : values()) {
            if (weekday.dayNumber == number) {
                return weekday;
            }
        }
        return null;
    }

}
