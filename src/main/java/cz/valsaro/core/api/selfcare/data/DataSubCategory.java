/*
 * Maps sub-category strings to constants and, for the seven weekday variants, to two string
 * resources, a day name and an every-day phrase, resolved through a Context. The static EnumSets
 * group the constants so callers can test membership with contains. Constants without a weekday
 * pass -1 for both resource ids.
 */
package cz.valsaro.core.api.selfcare.data;

import android.content.Context;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.core.NamedItem;

import java.util.EnumSet;

public enum DataSubCategory implements NamedItem {
	UNLIMITED_DATA_MONDAY("unlimited_data_monday",AppResources.string.day_monday,AppResources.string.every_monday),
	UNLIMITED_DATA_TUESDAY("unlimited_data_tuesday",AppResources.string.day_tuesday,AppResources.string.every_tuesday),
	UNLIMITED_DATA_WEDNESDAY("unlimited_data_wednesday",AppResources.string.day_wednesday,AppResources.string.every_wednesday),
	UNLIMITED_DATA_THURSDAY("unlimited_data_thursday",AppResources.string.day_thursday,AppResources.string.every_thursday),
	UNLIMITED_DATA_FRIDAY("unlimited_data_friday",AppResources.string.day_friday,AppResources.string.every_friday),
	UNLIMITED_DATA_SATURDAY("unlimited_data_saturday",AppResources.string.day_saturday,AppResources.string.every_saturday),
	UNLIMITED_DATA_SUNDAY("unlimited_data_sunday",AppResources.string.day_sunday,AppResources.string.every_sunday),
	UNLIMITED_DATA_ONE_TIME_DAY("unlimited_data_one_time_day",-1,-1),
	STREAM_ON_DATA_ACTIVE("stream_on_data_active",-1,-1),
	STREAM_ON_DATA_DEPLETED("stream_on_data_depleted",-1,-1);

	/**
	 * Holds exactly the seven weekday constants; UNLIMITED_DATA_ONE_TIME_DAY and the two stream-on
	 * constants are kept out.
	 */
	public static final EnumSet<DataSubCategory> XMASS = EnumSet.of (
			UNLIMITED_DATA_MONDAY,
			UNLIMITED_DATA_TUESDAY,
			UNLIMITED_DATA_WEDNESDAY,
			UNLIMITED_DATA_THURSDAY,
			UNLIMITED_DATA_FRIDAY,
			UNLIMITED_DATA_SATURDAY,
			UNLIMITED_DATA_SUNDAY);

	public static final EnumSet<DataSubCategory> ONE_DAY = EnumSet.of (
			UNLIMITED_DATA_ONE_TIME_DAY);
	
	public static final EnumSet<DataSubCategory> STREAM_ON = EnumSet.of (
			STREAM_ON_DATA_ACTIVE, STREAM_ON_DATA_DEPLETED);

	/**
	 * Package-private and mutable; value starts as the constructor string, while weekDay and
	 * eachDayVersion hold Android string resource ids.
	 */
	String value;
	int weekDay;
	int eachDayVersion;
	
	DataSubCategory(String value, int weekDay,int eachDayVersion) {
		this.value = value;
		this.weekDay=weekDay;
		this.eachDayVersion = eachDayVersion;
	}

	public final String getValue() {
		return value;
	}
	
	/**
	 * Enum constants are single shared instances, so this changes what getValue returns for every
	 * caller in the process, not for one copy.
	 */
	public final void setValue(String value) {
		this.value = value;
	}

	/**
	 * Resolves weekDay as a string resource id; for UNLIMITED_DATA_MONDAY this yields the
	 * day_monday text.
	 */
	@Override
	public final String getName(Context context) {
		return context.getString(weekDay);
	}
	
	public final String getEachDayFormattedString(Context context) {
		return context.getString(eachDayVersion);
	}

}
