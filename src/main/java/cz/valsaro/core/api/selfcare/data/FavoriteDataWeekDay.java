/*
 * Holds the user's chosen favourite data weekday as a mutable wrapper around the WeekDay enum.
 * Each WeekDay pairs a display string resource with an offering code, so the same constant serves
 * both as a list entry through NamedItem and as the code returned by getOfferingCode.
 */
package cz.valsaro.core.api.selfcare.data;

import android.content.Context;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.core.NamedItem;

public class FavoriteDataWeekDay {
	public enum WeekDay implements NamedItem {
		/**
		 * NONE stands for no selection and carries the literal code "NONE" instead of an offering
		 * code.
		 */
		NONE(AppResources.string.not_selected,"NONE"),
		MONDAY(AppResources.string.day_monday,"PO7953"),
		TUESDAY(AppResources.string.day_tuesday,"PO7954"),
		WEDNESDAY(AppResources.string.day_wednesday,"PO7955"),
		THURSDAY(AppResources.string.day_thursday,"PO7956"),
		FRIDAY(AppResources.string.day_friday,"PO7957"),	
		SATURDAY(AppResources.string.day_saturday,"PO7958"),
		SUNDAY(AppResources.string.day_sunday,"PO7959");
		
		private int titleId;
		private String offeringCode;
		private WeekDay(int titleId, String offeringCode) {
			this.titleId = titleId;
			this.offeringCode = offeringCode;
		}
		
		@Override
		public final String getName(Context context) {
			return context.getString(titleId);
		}
		
		public final String getOfferingCode() {
			return offeringCode;
		}
	}
	
	private WeekDay weekDay;
	
	public WeekDay getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(WeekDay weekDay) {
		this.weekDay = weekDay;
	}

	public FavoriteDataWeekDay() {}
}
