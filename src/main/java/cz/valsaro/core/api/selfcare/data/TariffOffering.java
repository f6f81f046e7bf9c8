/*
 * An offering with its status, parent offering, asset instances and single-shot categories, using
 * public fields and the nested Price, Discount and AssetInstance holders. isActive needs both the
 * offering's serviceStatus to pass Api.isServiceStatusActive and at least one asset instance whose
 * status string is exactly "ACTIVE".
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.api.selfcare.Api;

import java.math.BigDecimal;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class TariffOffering {

	public enum Type {
		FEE,
		CHARGE
	}

	public enum Unit {
		VALUE,
		PERCENTAGE
	}

	public static class Price {
		/**
		 * Shared zero price with null VAT percentage and type. Price fields are public and
		 * non-final, so writing to EMPTY changes it for every user.
		 */
		public static final Price EMPTY = new Price(BigDecimal.ZERO, BigDecimal.ZERO, null, null);

		public BigDecimal amount;
		public BigDecimal amountWoVat;
		public BigDecimal vatPercentage;
		public Type type;

		public Price(BigDecimal amount, BigDecimal amountWoVat, BigDecimal vatPercentage, Type type) {
			this.amount = amount;
			this.amountWoVat = amountWoVat;
			this.vatPercentage = vatPercentage;
			this.type = type;
		}
	}
	
	public static class Discount{
		public String duration;
		public Unit unit;
		public BigDecimal value;
		public BigDecimal valueWoVat;
		public BigDecimal vatPercentage;
	}

	public static class AssetInstance {
		public String assetId;
		public String status;
		public Price price;
		public ZonedDateTime startDate;
	}

	public String offeringCode;
	public String offeringName;
	public ServiceStatus serviceStatus;
	public boolean multiInstance;
	public String parentOfferingCode;
	public String parentOfferingName;
	public List<AssetInstance> assetInstances;
	public boolean recurrent;
	public List<String> singleShotCategories;

	public boolean isActive() {
		// The && short-circuits, so asset instances are scanned only when the status check passes.
		return Api.isServiceStatusActive(serviceStatus) && atLeastOneAssetInstanceActive();
	}

	private boolean atLeastOneAssetInstanceActive() {
		// The match is case-sensitive and returns on the first ACTIVE instance; an empty list
		// gives false.
		for (AssetInstance instance : assetInstances) {
			if (instance.status.equals ("ACTIVE")) {
				return true;
			}
		}

		return false;
	}

	public boolean hasSingleShotCategories() {
		// A null list and an empty list both count as having no categories.
		return singleShotCategories != null && singleShotCategories.size() > 0;
	}
}
