/*
 * Holds a subscriber's profile as read from JSON: identity and contact strings, segment, service
 * type, role and restriction lists, and tariff fields, all exposed through getters only. The
 * nested enums define the accepted values, and each ends in an UNKNOWN constant tagged with the
 * project's NullEnum annotation. Two helpers derive answers from the segment: isBussines combines
 * it with the caller's account type, and isPrepaid tests it alone.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.util.List;

public class CustomerProfile {
	public enum CustomerRole {
    	ADF,
		ADS,
		ADSR,
		ADSRC,
		ADSRS,
		ADTP,
		UZI_ADF,
		UZI_ADS,
		UZI_ADSR,
		UZI_ADSRC,
		UZI_ADSRS,
		UZIR_ADF,
		UZIR_ADS,
		UZIR_ADSR,
		UZIR_ADSRC,
		UZIR_ADSRS,
		UZIR_ZO,
		UZI_ZO,
		ZO,
		@GsonTypeAdapters.NullEnum UNKNOWN
     }
    
    public enum Restriction{
 	   COMBI,
 	   LOST_THEFT,
 	   DEBTOR,
 	   FRAUD,
 	   BAN,
 	   OMIT,
 	   SUSPEND,
 	   LEGUAN,
 	  CREDIT_EXPIRATION,
 	  @GsonTypeAdapters.NullEnum UNKNOWN
    }

    public enum ServiceType{
    	 ICT,
    	 INSUR,
    	 IPTV,
    	 VPN,
    	 GSM_PREP,
    	 GSM_POST,
    	 DSL,
    	 FIXED,
    	 GSM,
    	 ISDN,
    	 OTH,
    	 SATTV,
    	 VOIP,
    	 CELL,
    	 @GsonTypeAdapters.NullEnum UNKNOWN
    }

    public enum Segment {
    	@SerializedName("1") PREPAID,
		@SerializedName("2") POSTPAID,
		@SerializedName("3") VSE,
		@SerializedName("4") SME,
		@SerializedName("5") LE,
		@SerializedName("6") EMPLOYEE,
		@SerializedName("7") TMOBILE_COMBI,
		@SerializedName("8") WHOLESALE_PREPAID,
		@GsonTypeAdapters.NullEnum
		UNKNOWN
    }
   
    private String subscriberId;
    private String msisdn;
    private Segment segment;
	private String wholesalePartner;
	private ServiceType typeOfService;
	private String firstname;
	private String lastname; 
	private List<CustomerRole> roles;
	private List<Restriction> restrictions;
	private String tariffName;
	private String tariffId;
	private String email;
	private Boolean siebelMastered;

    public CustomerProfile() {}
    
	public String getSubscriberId() {
		return subscriberId;
	}
	public String getMsisdn() {
		return msisdn;
	}

	public Segment getSegment() {
		return segment;
	}

	public String getWholesalePartner() {
		return wholesalePartner;
	}
	public ServiceType getTypeOfService() {
		return typeOfService;
	}
	public String getFirstname() {
		return firstname;
	}	
	public String getLastname() {
		return lastname;
	}
	public List<CustomerRole> getRoles() {
		return roles;
	}
	public List<Restriction> getRestrictions() {
		return restrictions;
	}
	public String getTariffName() {
		return tariffName;
	}
	public String getTariffId() {
		return tariffId;
	}
	public String getEmail() {
		return email;
	}
	public Boolean getSiebelMastered() {
		return siebelMastered;
	}
	
	/**
	 * True for the VSE, SME and LE segments whatever the account type, and for EMPLOYEE only when
	 * accountType is NGCRM; for example, EMPLOYEE with any other account type gives false, and a
	 * null segment fails both branches and gives false.
	 */
	public boolean isBussines(AccountType accountType) {
		return (segment != null && (segment == Segment.VSE || segment == Segment.SME || segment == Segment.LE)) || 
				(accountType == AccountType.NGCRM && segment == Segment.EMPLOYEE);
	}
	
	/**
	 * A null segment compares unequal here and yields false.
	 */
	public boolean isPrepaid() {
		return segment == Segment.PREPAID;
	}
}
