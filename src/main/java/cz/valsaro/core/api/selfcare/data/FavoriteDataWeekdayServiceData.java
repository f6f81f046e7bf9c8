/*
 * Reads the weekday field of a service reply; the JSON key is weekday while the getter is named
 * getWeekDay.
 */
package cz.valsaro.core.api.selfcare.data;

public class FavoriteDataWeekdayServiceData {
	private FavoriteDataWeekDay.WeekDay weekday;
	public FavoriteDataWeekDay.WeekDay getWeekDay() {
		return weekday;
	}

}
