/*
 * Carries a data-limit snapshot read from JSON: quota figures, a resume day, the data tariff, an
 * active bundle, a FUP status and an expiry time. Every field has a boxed or object type, so a
 * value missing from the payload stays null and callers must check it before unboxing.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

import org.threeten.bp.ZonedDateTime;

public class DataLimitInfo {
	public enum FupStatus {
		NOT_APPLIED,
		ACTIVE,
		LIMIT_REACHED,
		SHAPED,
		SUSPENDED,
		@GsonTypeAdapters.NullEnum
		UNKNOWN
    }
	private Long currentQuota;
	private Long remainungQuota;
	private Long UsedQuota;
	private Integer resumeDayDate;
	private Usage.DataTariff tariff;
	private ActiveBundle activeBundle;
	private FupStatus fupStatus;
	private ZonedDateTime validTo;
	
	public Long getCurrentQuota() {
		return currentQuota;
	}
	public Long getRemainungQuota() {
		return remainungQuota;
	}
	public Long getUsedQuota() {
		return UsedQuota;
	}
	public Integer getResumeDayDate() {
		return resumeDayDate;
	}	
	public Usage.DataTariff getTariff() {
		return tariff;
	}

	public ActiveBundle getActiveBundle() {
		return activeBundle;
	}	
	public FupStatus getFupStatus() {
		return fupStatus;
	}
	public ZonedDateTime getValidTo() {
		return validTo;
	}
}
