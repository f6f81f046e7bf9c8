/*
 * Models one usage entry of a subscriber's allowance, read from deserialized data: amounts kept as
 * text, a percent, units, zone, raw category and subcategory, unit type and the list of usage
 * instances. getCategory derives the category callers should group by, applying steps in a fixed
 * order: zone and bundle remapping first, then data subcategories, then group subcategories.
 * isUnlimited and hasUnlimitedChristmasPackage build on that derived category.
 * getSortedUsageInstances reorders the stored instance list in place.
 * splitFromSubscategoryUnlimited turns one usage into a base copy without subcategory plus an
 * unlimited copy that keeps the subcategory.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class Usage {
	private Boolean unlimited;
	private DataTariff dataTariff;
	private Category category;
	/**
	 * Amount fields are kept as the text received and are never parsed or converted here.
	 */
	private String utilized;
	private String total;
	/**
	 * Only the values "1", "2" and "3" change the result of getCategory; any other value, or null,
	 * leaves roaming usage unsplit by zone.
	 */
	private String zone;
	private String remaining;
	private Integer percent;
	private UnitName inputUnitsName;
	private String unitInfo;
	private ZonedDateTime renewDate;

	/**
	 * Raw subcategory text, resolved on demand by exact, case-sensitive comparison against
	 * DataSubCategory and GroupSubCategory values.
	 */
	private String subCategory;
	private UnitType unitType;

	private Boolean recurent;
	/**
	 * Shared with any copies made by splitFromSubscategoryUnlimited, and reordered in place by
	 * getSortedUsageInstances.
	 */
	private List<UsageInstance> usageInstances;

	public String getUtilized() {
		return utilized;
	}

	public String getTotal() {
		return total;
	}
	public String getRemaining() {
		return remaining;
	}

	public Integer getPercent() {
		return percent;
	}

	public UnitName getInputUnitsName() {
		return inputUnitsName;
	}

	public String getUnitInfo() {
		return unitInfo;
	}

	public String getZone() {
		return zone;
	}

	/**
	 * Returns the first DataSubCategory whose getValue equals subCategory exactly. A null
	 * subCategory, or text that matches no constant, gives null.
	 */
	public DataSubCategory getDataSubCategory() {
		if (subCategory == null)
			return null;
		for (DataSubCategory current : DataSubCategory.values()) {
			final String value = current.getValue();
			if (value != null && value.equals(subCategory)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * Works like getDataSubCategory but falls back to UNDEFINED for text that matches no constant,
	 * so it returns null only when subCategory is null.
	 */
	private GroupSubCategory getGroupSubCategory() {
		if (subCategory == null)
			return null;
		for (GroupSubCategory current : GroupSubCategory.values()) {
			final String value = current.getValue();
			if (value != null && value.equals(subCategory)) {
				return current;
			}
		}
		return GroupSubCategory.UNDEFINED;
	}

	/**
	 * Returns the category exactly as received; getCategory returns the derived one.
	 */
	public Category getCategoryRaw() {
		return category;
	}

	public ZonedDateTime getRenewDate() {
		return renewDate;
	}

	/**
	 * Each step reads groupCategory as left by the step before, so the order matters: bundle
	 * remapping can move DATA away, and then the DATA subcategory step no longer applies. For
	 * example, DATA_ROAM with zone "2" and BUNDLE_3 gives DATA_ROAM_BUNDLE_3_2; DATA_ROAM with
	 * zone "1" and TARIFF gives DATA_ROAM_1; DATA with no unit type and subcategory
	 * UNLIMITED_DATA_MONDAY gives DATA_UNLIMITED_DATA_MONDAY.
	 */
	public Category getCategory() {
		Category groupCategory = category;
		// The literal comparisons come first, so the zone.equals calls below never see a null
		// zone.
		if (groupCategory == Category.DATA_ROAM && ("1".equals(zone) || "2".equals(zone) || "3".equals(zone))) {
			if (unitType != null && unitType != UnitType.UNKNOWN && unitType != UnitType.TARIFF) {
				switch (unitType) {
					case BUNDLE_1:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_1_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_1_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_1_3;
						break;
					case BUNDLE_2:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_2_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_2_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_2_3;
						break;
					case BUNDLE_3:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_3_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_3_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_3_3;
						break;
					case BUNDLE_4:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_4_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_4_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_4_3;
						break;
					case BUNDLE_5:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_5_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_5_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_5_3;
						break;
					case BUNDLE_6:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_6_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_6_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_6_3;
						break;
					case BUNDLE_7:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_7_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_7_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_7_3;
						break;
					case BUNDLE_8:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_8_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_8_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_8_3;
						break;
					case BUNDLE_9:
						if (zone.equals("1"))
							groupCategory = Category.DATA_ROAM_BUNDLE_9_1;
						else if (zone.equals("2"))
							groupCategory = Category.DATA_ROAM_BUNDLE_9_2;
						else if (zone.equals("3"))
							groupCategory = Category.DATA_ROAM_BUNDLE_9_3;
						break;
					default:
						throw new IllegalArgumentException("unknown unit type: " + unitType);
				}
			} else {
				if (zone.equals("1"))
					groupCategory = Category.DATA_ROAM_1;
				else if (zone.equals("2"))
					groupCategory = Category.DATA_ROAM_2;
				else if (zone.equals("3"))
					groupCategory = Category.DATA_ROAM_3;
			}
		} else if (unitType != null && unitType != UnitType.UNKNOWN && unitType != UnitType.TARIFF) {
			switch (unitType) {
				case BUNDLE_1:
					groupCategory = Category.DATA_ROAM_BUNDLE_1;
					break;
				case BUNDLE_2:
					groupCategory = Category.DATA_ROAM_BUNDLE_2;
					break;
				case BUNDLE_3:
					groupCategory = Category.DATA_ROAM_BUNDLE_3;
					break;
				case BUNDLE_4:
					groupCategory = Category.DATA_ROAM_BUNDLE_4;
					break;
				case BUNDLE_5:
					groupCategory = Category.DATA_ROAM_BUNDLE_5;
					break;
				case BUNDLE_6:
					groupCategory = Category.DATA_ROAM_BUNDLE_6;
					break;
				case BUNDLE_7:
					groupCategory = Category.DATA_ROAM_BUNDLE_7;
					break;
				case BUNDLE_8:
					groupCategory = Category.DATA_ROAM_BUNDLE_8;
					break;
				case BUNDLE_9:
					groupCategory = Category.DATA_ROAM_BUNDLE_9;
					break;
				default:
					throw new IllegalArgumentException("unknown unit type: " + unitType);
			}
		}
		// DataSubCategory values not listed in this switch leave the category as DATA.
		if(groupCategory == Category.DATA && getDataSubCategory() != null){
			switch (getDataSubCategory()){
				case UNLIMITED_DATA_MONDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_MONDAY;
					break;
				case UNLIMITED_DATA_TUESDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_TUESDAY;
					break;
				case UNLIMITED_DATA_WEDNESDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_WEDNESDAY;
					break;
				case UNLIMITED_DATA_THURSDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_THURSDAY;
					break;
				case UNLIMITED_DATA_FRIDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_FRIDAY;
					break;
				case UNLIMITED_DATA_SATURDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_SATURDAY;
					break;
				case UNLIMITED_DATA_SUNDAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_SUNDAY;
					break;
				case UNLIMITED_DATA_ONE_TIME_DAY:
					groupCategory = Category.DATA_UNLIMITED_DATA_ONE_TIME_DAY;
					break;
				case STREAM_ON_DATA_ACTIVE:
					groupCategory = Category.DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE;
					break;
				case STREAM_ON_DATA_DEPLETED:
					groupCategory = Category.DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED;
					break;
			}
		}
		// Any non-null subCategory reaches a case here, because text that matches no
		// GroupSubCategory value comes back as UNDEFINED.
		if(groupCategory == Category.MIN_ON_NET_GROUP && getGroupSubCategory() != null){
			switch (getGroupSubCategory()){
				case MAGENTA_1:
					groupCategory = Category.MIN_ON_NET_GROUP_MAGENTA_1;
					break;
				case UNDEFINED:
					// Uses whatever setSubCategoryValue returns when called on the
					// MIN_ON_NET_GROUP_UNDEFINED constant with the raw text.
					groupCategory = Category.MIN_ON_NET_GROUP_UNDEFINED.setSubCategoryValue(subCategory);
					break;
			}
		}
		if (groupCategory == Category.SMS_ON_NET_GROUP && getGroupSubCategory() != null) {
			switch (getGroupSubCategory()) {
				case MAGENTA_1:
					groupCategory = Category.SMS_ON_NET_GROUP_MAGENTA_1;
					break;
				case UNDEFINED:
					groupCategory = Category.SMS_ON_NET_GROUP_UNDEFINED.setSubCategoryValue(subCategory);
					break;
			}
		}
		return groupCategory;
	}

	public DataTariff getDataTariff() {
		return dataTariff;
	}

	public Boolean getUnlimited() {
		return unlimited;
	}

	/**
	 * Never returns null: a null flag counts as false, and hasUnlimitedChristmasPackage can still
	 * make the result true.
	 */
	public Boolean isUnlimited() {
		return unlimited != null && unlimited || hasUnlimitedChristmasPackage();
	}

	/**
	 * Compares the derived category. getCategory already turns DATA with any subcategory listed in
	 * its switch into a DATA_UNLIMITED_* category, so this is true only for a matched
	 * DataSubCategory that the switch leaves as plain DATA.
	 */
	public Boolean hasUnlimitedChristmasPackage() {
		DataSubCategory dataSubCategory = getDataSubCategory();
		return getCategory().equals(Category.DATA) && dataSubCategory != null && dataSubCategory != DataSubCategory.UNLIMITED_DATA_ONE_TIME_DAY;
	}

	public Boolean getRecurent() {
		return recurent;
	}

	public List<UsageInstance> getUsageInstances() {
		return usageInstances;
	}

	/**
	 * Sorts by sort index ascending, which puts active and soft-limit instances first, then by
	 * priority descending. For example, (expired, 5), (active, 1) and (active, 3) end up as
	 * (active, 3), (active, 1), (expired, 5). The sort reorders the stored list, so
	 * getUsageInstances shows the new order afterwards.
	 */
	public List<UsageInstance> getSortedUsageInstances() {
		Collections.sort(usageInstances, (o1, o2) ->
				ComparisonChain.start().compare(o1.getSortIndex(), o2.getSortIndex())
						.compare(o2.getPriority(), o1.getPriority())
						.result());
		return usageInstances;
	}

	/**
	 * Vrátí true pokud je kategorie jednou z "daty-podobných" kategorií
	 */
	public static boolean isDataCategory(Category category) {
		// A new EnumSet is built on every call; a null category gives false.
		return EnumSet.of(Category.DATA
				, Category.DATA_UNLIMITED_DATA_ONE_TIME_DAY
				, Category.DATA_UNLIMITED_DATA_FRIDAY
				, Category.DATA_UNLIMITED_DATA_MONDAY
				, Category.DATA_UNLIMITED_DATA_SATURDAY
				, Category.DATA_UNLIMITED_DATA_SUNDAY
				, Category.DATA_UNLIMITED_DATA_THURSDAY
				, Category.DATA_UNLIMITED_DATA_TUESDAY
				, Category.DATA_UNLIMITED_DATA_WEDNESDAY
				, Category.CREDIT_DATA
				, Category.DATA_ROAM
				, Category.DATA_ROAM_BUNDLE_1
				, Category.DATA_ROAM_BUNDLE_2
				, Category.DATA_ROAM_BUNDLE_3
				, Category.DATA_ROAM_BUNDLE_4
				, Category.DATA_ROAM_BUNDLE_5
				, Category.DATA_ROAM_BUNDLE_6
				, Category.DATA_ROAM_BUNDLE_7
				, Category.DATA_ROAM_BUNDLE_8
				, Category.DATA_ROAM_BUNDLE_9
				, Category.DATA_ROAM_1
				, Category.DATA_ROAM_2
				, Category.DATA_ROAM_3
				, Category.DATA_ROAM_BUNDLE_1_1
				, Category.DATA_ROAM_BUNDLE_1_2
				, Category.DATA_ROAM_BUNDLE_1_3
				, Category.DATA_ROAM_BUNDLE_2_1
				, Category.DATA_ROAM_BUNDLE_2_2
				, Category.DATA_ROAM_BUNDLE_2_3
				, Category.DATA_ROAM_BUNDLE_3_1
				, Category.DATA_ROAM_BUNDLE_3_2
				, Category.DATA_ROAM_BUNDLE_3_3
				, Category.DATA_ROAM_BUNDLE_4_1
				, Category.DATA_ROAM_BUNDLE_4_2
				, Category.DATA_ROAM_BUNDLE_4_3
				, Category.DATA_ROAM_BUNDLE_5_1
				, Category.DATA_ROAM_BUNDLE_5_2
				, Category.DATA_ROAM_BUNDLE_5_3
				, Category.DATA_ROAM_BUNDLE_6_1
				, Category.DATA_ROAM_BUNDLE_6_2
				, Category.DATA_ROAM_BUNDLE_6_3
				, Category.DATA_ROAM_BUNDLE_7_1
				, Category.DATA_ROAM_BUNDLE_7_2
				, Category.DATA_ROAM_BUNDLE_7_3
				, Category.DATA_ROAM_BUNDLE_8_1
				, Category.DATA_ROAM_BUNDLE_8_2
				, Category.DATA_ROAM_BUNDLE_8_3
				, Category.DATA_ROAM_BUNDLE_9_1
				, Category.DATA_ROAM_BUNDLE_9_2
				, Category.DATA_ROAM_BUNDLE_9_3
				, Category.DATA_WAP
				, Category.DATA_PASS
				, Category.DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE
				, Category.DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED
		).contains(category);
	}

	/**
	 * Returns two new usages. The first copies every field except subCategory, so its getCategory
	 * skips both subcategory steps. The second keeps subCategory and is forced to unlimited; it
	 * takes the amounts, recurrence and instances only when the source is not unlimited by
	 * isUnlimited. Both copies refer to the source's instance list rather than a copy of it.
	 */
	public static List<Usage> splitFromSubscategoryUnlimited(Usage usage) {
		Usage fromSubCategoryUsage = new Usage();
		fromSubCategoryUsage.utilized = usage.utilized;
		fromSubCategoryUsage.utilized = usage.utilized;
		fromSubCategoryUsage.total = usage.total;
		fromSubCategoryUsage.remaining = usage.remaining;
		fromSubCategoryUsage.percent = usage.percent;
		fromSubCategoryUsage.inputUnitsName = usage.inputUnitsName;
		fromSubCategoryUsage.unitInfo = usage.unitInfo;
		fromSubCategoryUsage.zone = usage.zone;
		fromSubCategoryUsage.category = usage.category;
		fromSubCategoryUsage.dataTariff = usage.dataTariff;
		fromSubCategoryUsage.renewDate = usage.renewDate;
		fromSubCategoryUsage.unlimited = usage.unlimited;
		fromSubCategoryUsage.unitType = usage.unitType;
		fromSubCategoryUsage.recurent = usage.recurent;
		fromSubCategoryUsage.usageInstances = usage.usageInstances;

		Usage subCategoryUsage = new Usage();
		if (!usage.isUnlimited()) {
			subCategoryUsage.utilized = usage.utilized;
			subCategoryUsage.total = usage.total;
			subCategoryUsage.remaining = usage.remaining;
			subCategoryUsage.percent = usage.percent;
			subCategoryUsage.recurent = usage.recurent;
			subCategoryUsage.usageInstances = usage.usageInstances;
		}
		subCategoryUsage.inputUnitsName = usage.inputUnitsName;
		subCategoryUsage.unitInfo = usage.unitInfo;
		subCategoryUsage.zone = usage.zone;
		subCategoryUsage.category = usage.category;
		subCategoryUsage.subCategory = usage.subCategory;
		subCategoryUsage.dataTariff = usage.dataTariff;
		subCategoryUsage.unlimited = true;
		subCategoryUsage.unitType = usage.unitType;
		subCategoryUsage.renewDate = usage.renewDate;
		return Lists.newArrayList(fromSubCategoryUsage, subCategoryUsage);
	}

	public enum DataTariff{
		ROAMING_DAILY_PASS,
		ROAMING_DAILY_ADDON,
		ROAMING_MONTHLY_ADD_ON,
		ROAMING_MONTHLY_ADD_ON_2,
		ROAMING_WEEKLY_PASS,
		ROAMING_MONTHLY_PASS,
		ROAMING_DATA_TARIFF,
		WORLD_DATA,
		DATA_EVROPA,

		/**
		 * UNKNOWN carries the project's NullEnum marker, which is handled by its own Gson adapter.
		 */
		@GsonTypeAdapters.NullEnum
		UNKNOWN
	}
	/**
	 * The SerializedName values map wire text such as "bundle1" onto the constants that
	 * getCategory switches on.
	 */
	public enum UnitType {
		@GsonTypeAdapters.NullEnum
		UNKNOWN,
		@SerializedName("tariff") TARIFF,
		@SerializedName("bundle1") BUNDLE_1,
		@SerializedName("bundle2") BUNDLE_2,
		@SerializedName("bundle3") BUNDLE_3,
		@SerializedName("bundle4") BUNDLE_4,
		@SerializedName("bundle5") BUNDLE_5,
		@SerializedName("bundle6") BUNDLE_6,
		@SerializedName("bundle7") BUNDLE_7,
		@SerializedName("bundle8") BUNDLE_8,
		@SerializedName("bundle9") BUNDLE_9
	}
}
