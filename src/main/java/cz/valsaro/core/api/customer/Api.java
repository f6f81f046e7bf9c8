/*
 * Holds the string constants shared by the Customer API requests. The path constants are suffixes
 * that CustomerApiRequest joins onto the base URL, and several requests share one path, told apart
 * by HTTP method or by an action parameter. METHOD_ACCOUNT_RECOVERY serves AccountIdentifyRequest
 * (GET), AccountSecurityAnswerRequest (POST, action=check) and AccountUnlockRequest (POST,
 * action=unlock). The remaining groups are error codes and validation parameter names reported by
 * the server.
 */
package cz.valsaro.core.api.customer;

/**
 * Konstanty platne v ramci Customer API
 */
public class Api {

	// metody dostupne v ramci Customer API
	public static final String METHOD_ACCOUNT_RECOVERY = "/account-recovery";
	/**
	 * Used by GetAccountValuesRequest with GET and by SetAccountValuesRequest with POST, so a
	 * change here moves both.
	 */
	public static final String METHOD_ACCOUNT_VALUES = "/accountvalues";
	/**
	 * Shared by GetAASettingsRequest (GET) and SetAASettingsRequest (POST, with target-uid and
	 * switch query parameters).
	 */
	public static final String METHOD_AA_SETTINGS = "/aasettings";
	/**
	 * Path used by GetSecurityQuestionsRequest.
	 */
	public static final String METHOD_LIST_QUESTIONS = "/listquestions";
	/**
	 * Path used by GetAAStatusRequest.
	 */
	public static final String METHOD_AA_STATUS = "/aastatus";

	// chybove kody API
	public static final String ERROR_DROOLS = "ERROR_DROOLS";
	/**
	 * In this group and in the ERR_ group below, each value is spelled exactly like its constant
	 * name, so a new code should follow the same pattern.
	 */
	public static final String ERROR_UNEXPECTED = "ERROR_UNEXPECTED";
	public static final String ERROR_ACTION_FOR_OTP_NOT_PRESENT = "ERROR_ACTION_FOR_OTP_NOT_PRESENT";
	public static final String ERROR_REG_PROXY_UNEXPECTED = "ERROR_REG_PROXY_UNEXPECTED";
	public static final String ERROR_REG_PROXY_SUBSCRIPTION_IDENTIFICATION = "ERROR_REG_PROXY_SUBSCRIPTION_IDENTIFICATION";
	public static final String ERROR_LDAPID_OR_CONTACTID_NOT_PRESENT = "ERROR_LDAPID_OR_CONTACTID_NOT_PRESENT";
	public static final String ERROR_REG_PROXY_UNAUTHORIZED = "ERROR_REG_PROXY_UNAUTHORIZED";
	public static final String ERROR_WHILE_LDAP_QUERY = "ERROR_WHILE_LDAP_QUERY";
	public static final String ERROR_UNABLE_TO_SEND_OTP = "ERROR_UNABLE_TO_SEND_OTP";
	public static final String ERROR_REG_PROXY_INCORRECT_PARAMS = "ERROR_REG_PROXY_INCORRECT_PARAMS";
	public static final String ERROR_ACTION_FOR_OTP_INVALID = "ERROR_ACTION_FOR_OTP_INVALID";
	public static final String ERROR_WHILE_SIBEL_QUERY = "ERROR_WHILE_SIBEL_QUERY";
	public static final String ERROR_WHILE_LDAP_MODIFY = "ERROR_WHILE_LDAP_MODIFY";
	public static final String ERROR_LDAP_RECORD_NOT_FOUND = "ERROR_LDAP_RECORD_NOT_FOUND";
	public static final String ERROR_WHILE_SIBEL_UPDATE = "ERROR_WHILE_SIBEL_UPDATE";
	public static final String ERROR_OPERATOR_NOT_PRESENT = "ERROR_OPERATOR_NOT_PRESENT";

	/**
	 * These codes use the shorter ERR_ prefix, which is distinct from ERROR_ above, so keep the
	 * two prefixes apart when matching.
	 */
	public static final String ERR_RECOVERY_BLOCKED = "ERR_RECOVERY_BLOCKED";
	public static final String ERR_MISSING_RECOVERY_CREDENTIALS = "ERR_MISSING_RECOVERY_CREDENTIALS";
	public static final String ERR_WRONG_RECOVERY_CREDENTIALS = "ERR_WRONG_RECOVERY_CREDENTIALS";
	public static final String ERR_CURRENT_PASSWORD_IS_MANDATORY = "ERR_CURRENT_PASSWORD_IS_MANDATORY";
	public static final String ERR_CONFIGURATION = "ERR_CONFIGURATION";
	public static final String ERR_UNABLE_TO_SEND_OTP_TO_FIX_MSISDN = "ERR_UNABLE_TO_SEND_OTP_TO_FIX_MSISDN";
	public static final String ERR_UNABLE_TO_SEND_OTP_TO_BLOCKED_MSISDN = "ERR_UNABLE_TO_SEND_OTP_TO_BLOCKED_MSISDN";
	public static final String ERR_IDENTIFICATION_NOT_PRESENT = "ERR_IDENTIFICATION_NOT_PRESENT";
	public static final String ERR_AA_NOT_AVAILABLE = "ERR_AA_NOT_AVAILABLE";
	public static final String ERR_AA_AUTHORIZATION = "ERR_AA_AUTHORIZATION";
	public static final String ERR_AA_RESOLVING = "ERR_AA_RESOLVING";

	// ==== zpetna vazba ze serveru
	public static final String VALIDATION_PARAM_USERNAME = "USERNAME";
	/**
	 * Unlike the error codes, these values drop the VALIDATION_PARAM_ prefix; for example,
	 * VALIDATION_PARAM_NEW_PASSWORD holds "NEW_PASSWORD".
	 */
	public static final String VALIDATION_PARAM_NEW_PASSWORD = "NEW_PASSWORD";
	public static final String VALIDATION_PARAM_CURRENT_PASSWORD = "CURRENT_PASSWORD";
	public static final String VALIDATION_PARAM_CURRENT_PASSWORD_WRONG = "CURRENT_PASSWORD_WRONG";
	public static final String VALIDATION_PARAM_EMAIL = "EMAIL";
	public static final String VALIDATION_PARAM_QUESTION_CODE = "QUESTION_CODE";
	public static final String VALIDATION_PARAM_INVALID = "INVALID";
	public static final String VALIDATION_PARAM_USENAME_NOT_AVAILABLE = "USENAME_NOT_AVAILABLE";
}
