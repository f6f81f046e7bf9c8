/*
 * Represents one usage event as read from JSON, with public fields for time, charges, volumes,
 * duration and counterpart, and a Type enum grouping the event.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.threeten.bp.ZonedDateTime;

public class EventRecord {
	public enum Type {
		 @SerializedName("data") DATA("data"),
		 @SerializedName("voice") VOICE("voice"),
		 @SerializedName("sms") SMS("sms"),
		 @SerializedName("mms") MMS("mms"),
		 @SerializedName("roaming") ROAMING("roaming"),
		 @SerializedName("audiotex") AUDIOTEX("audiotex"),
		 @SerializedName("recharging") RECHARGING("recharging"),
		 @SerializedName("other") OTHER("other");

		private String type;

		private Type(String value) {
			this.type = value;
		}
		public final String getType() {
			return type;
		}
	}

	public  ZonedDateTime timestamp;
	public  String neType;
	public  BigDecimal chargeAmount;
	public  BigDecimal chargeAmountVat;
	public  String eventDesc;
	public  Type eventTypeGroup;
	public  String logRecId;
	public  BigDecimal dataVolume;
	public  BigDecimal eventDuration;
	public  String otherParty;
	public  BigDecimal amount;
}
