/*
 * Gathers the endpoint paths, header names, error codes and technames used by the login and OTP
 * requests, plus static predicates that classify an HttpError after a failed call. Most predicates
 * first check the runtime type (GangError, ApiError or NoMsisdnError), then compare only the first
 * entry of the error list with one or more expected values. An error of any other type yields
 * false rather than an exception. The request classes use the same string constants to build
 * headers or to compare response fields.
 */
package cz.valsaro.core.api.gang;

import cz.valsaro.core.api.gang.data.Error;
import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.http.HttpError;

import java.util.List;

public class Gang {

	/**
	 * LoginRequest passes the service value of this method as the path appended to its base URL.
	 */
	public static final ApiMethod METHOD_LOGIN = new ApiMethod("/login/native-app");

	/**
	 * These two names are sent as request headers in token login and read back from the login and
	 * SMS login responses, where both must be present.
	 */
	public static final String HTTP_HEADER_X_IN_GANG_MSISDN = "X-IN-GANG-MSISDN";
	public static final String HTTP_HEADER_X_IN_GANG_TOKEN = "X-IN-GANG-TOKEN";
	/**
	 * Sent with the value GANG_LOGIN_METHOD_TOKEN to select token login.
	 */
	public static final String HTTP_HEADER_X_GANG_LOGIN_METHOD = "X-GANG-LOGIN-METHOD";
    /**
     * Read from login responses as the contact id; unlike the MSISDN and token headers, it may be
     * absent.
     */
    public static final String HTTP_HEADER_X_GANG_CONTACT = "X-IN-GANG-CONTACT";

	public static final String GANG_LOGIN_METHOD_TOKEN = "TOKEN";

	public static final ApiMethod METHOD_SMS_OBTAIN_V2 = new ApiMethod("/msisdn/native-app-v2");

	public static final ApiMethod METHOD_SMS_LOGIN_V2 = new ApiMethod("/otp/native-app-v2");

	/**
	 * Optional response header of the SMS obtain call; when present, its value is stored as the
	 * OTP MSISDN.
	 */
	public static final String HTTP_HEADER_X_OTP_NUMBER = "X-IN-GANG-OTP-MSISDN";

	/**
	 * These codes are compared with the error field of the first entry; the first three plus
	 * ERR_NO_SUCH form the set that isInvalidToken accepts, while ERR_ASK_LOGIN is checked against
	 * an ApiError instead.
	 */
	public static final String ERR_INVALID_TOKEN = "732";
	public static final String ERR_TOKEN_EXPIRED = "729";
	public static final String ERR_TOKEN_NOT_ALLOWED = "738";
	public static final String ERR_NO_SUCH = "709";
	public static final String ERR_ASK_LOGIN = "900";
	public static final String ERR_LOGIN_FAILED = "706";
    /**
     * Same code as the one in GangResponseData's sample error string.
     */
    public static final String ERR_OUTAGE = "722";

	/**
	 * containsOutageError matches this case-insensitively against the techname of entries in the
	 * errors list.
	 */
	public static final String INF_APPLICATION_SHUTDOWN = "INF_APPLICATION_SHUTDOWN";
	public static final String TECHINFO_OK_LOGIN_WELCOME = "OK_LOGIN_WELCOME";

	/**
	 * SMSObtainRequest.handleError treats these three technames as success rather than failure and
	 * stores the matched one on the response data.
	 */
	public static final String TECH_NAME_ASK_OTP_EMAIL = "ASK_OTP_EMAIL";
	public static final String TECH_NAME_ASK_OTP_MSISDN = "ASK_OTP_MSISDN";
	public static final String TECH_NAME_ASK_OTP_PUK2 = "ASK_OTP_PUK2";

	public static final String TECH_NAME_ERR_403 = "ERR_403";
	public static final String TECH_NAME_ERR_404 = "ERR_404";
	public static final String TECH_NAME_ERR_500 = "ERR_500";
	public static final String TECH_NAME_ERR_502 = "ERR_502";
	public static final String TECH_NAME_ERR_566 = "ERR_566";
	public static final String TECH_NAME_ERR_INVALID_DOMAIN = "ERR_INVALID_DOMAIN";
	public static final String TECH_NAME_ERR_LDAP_FAILED = "ERR_LDAP_FAILED";
	public static final String TECH_NAME_ERR_LOCKED = "ERR_LOCKED";
	public static final String TECH_NAME_ERR_OTP_ADSL_PROHIBITED = "ERR_OTP_ADSL_PROHIBITED";
	public static final String TECH_NAME_ERR_OTP_FIX_PROHIBITED = "ERR_OTP_FIX_PROHIBITED";
	public static final String TECH_NAME_ERR_OTP_INVALID_ID = "ERR_OTP_INVALID_ID";
	public static final String TECH_NAME_ERR_OTP_NO_METHOD = "ERR_OTP_NO_METHOD";
	public static final String TECH_NAME_ERR_OTP_NO_OTP = "ERR_OTP_NO_OTP";
	public static final String TECH_NAME_ERR_OTP_NOT_FOUND = "ERR_OTP_NOT_FOUND";
	public static final String TECH_NAME_ERR_OTP_PROHIBITED = "ERR_OTP_PROHIBITED";
	public static final String TECH_NAME_ERR_OTP_RATE_LIMIT_ID = "ERR_OTP_RATE_LIMIT_ID";
	public static final String TECH_NAME_ERR_OTP_RATE_LIMIT_IP = "ERR_OTP_RATE_LIMIT_IP";
	public static final String TECH_NAME_ERR_OTP_TOO_MANY_ATTEMPTS = "ERR_OTP_TOO_MANY_ATTEMPTS";
	public static final String TECH_NAME_ERR_PUK_LOCKED = "ERR_PUK_LOCKED";
	public static final String TECH_NAME_ERR_SOFT_LOCKED = "ERR_SOFT_LOCKED";
	public static final String TECH_NAME_ERR_TV_CS = "ERR_TV_CS";
	public static final String TECH_NAME_INF_SUSPEND = "INF_SUSPEND";
	public static final String TECH_NAME_LIM_APP = "LIM_APP";
	public static final String TECH_NAME_LIM_REQUESTS_PER_SECOND = "LIM_REQUESTS_PER_SECOND";
	public static final String TECH_NAME_LIM_REQUESTS_PER_SECOND_PER_SESSION = "LIM_REQUESTS_PER_SECOND_PER_SESSION";
	public static final String TECH_NAME_LIM_SESS = "LIM_SESS";

	/**
	 * Holds every TECH_NAME_ERR, INF and LIM constant above, 26 in all, but none of the ASK_OTP
	 * ones; its type fits the varargs isGangTechName, which is true when the first error's
	 * techname is any of them.
	 */
	public static final String[] OTP_REDIRECT_TECH_NAMES = new String[] { TECH_NAME_ERR_403, TECH_NAME_ERR_404,
			TECH_NAME_ERR_500, TECH_NAME_ERR_502, TECH_NAME_ERR_566, TECH_NAME_ERR_INVALID_DOMAIN, TECH_NAME_ERR_LDAP_FAILED,
			TECH_NAME_ERR_LOCKED, TECH_NAME_ERR_SOFT_LOCKED, TECH_NAME_ERR_OTP_ADSL_PROHIBITED, TECH_NAME_ERR_OTP_FIX_PROHIBITED,
			TECH_NAME_ERR_OTP_INVALID_ID, TECH_NAME_ERR_OTP_NO_METHOD, TECH_NAME_ERR_OTP_NO_OTP, TECH_NAME_ERR_OTP_NOT_FOUND,
			TECH_NAME_ERR_OTP_PROHIBITED, TECH_NAME_ERR_OTP_RATE_LIMIT_ID, TECH_NAME_ERR_OTP_RATE_LIMIT_IP,
			TECH_NAME_ERR_OTP_TOO_MANY_ATTEMPTS, TECH_NAME_ERR_PUK_LOCKED, TECH_NAME_ERR_TV_CS, TECH_NAME_INF_SUSPEND,
			TECH_NAME_LIM_APP, TECH_NAME_LIM_REQUESTS_PER_SECOND, TECH_NAME_LIM_REQUESTS_PER_SECOND_PER_SESSION,
			TECH_NAME_LIM_SESS };

    /**
     * Checks an ApiError, not a GangError, for ERR_ASK_LOGIN, so a GangError carrying the same
     * code returns false.
     */
    public static boolean isReloginError(HttpError error) {
		return isApiError(error, Gang.ERR_ASK_LOGIN);
	}

	/**
	 * True for a NoMsisdnError, or for a GangError whose first code is one of the four codes in
	 * isInvalidToken.
	 */
	public static boolean isFatalReloginError(HttpError error) {
		return isNoMsisdnError(error) || isInvalidToken(error);
	}

	public static boolean isNoMsisdnError(HttpError error) {
		return error instanceof NoMsisdnError;
	}

	/**
	 * The explicit array binds to the varargs overload of isGangError.
	 */
	public static boolean isInvalidToken(HttpError error) {
		return isGangError(error, new String[] { ERR_NO_SUCH, ERR_TOKEN_EXPIRED, ERR_TOKEN_NOT_ALLOWED, ERR_INVALID_TOKEN });
	}

	/**
	 * Each expected code calls equals on the first error's code, so a null code in the response
	 * matches nothing. The list must hold at least one entry, because get(0) throws on an empty
	 * list. Example: first code 729 checked against {709, 729, 738, 732} stops at the second
	 * element and returns true.
	 */
	public static boolean isGangError(HttpError error, String... codes) {
		if (error instanceof GangError) {
			String errorCode = ((GangError) error).getErrors().get(0).getError();
			for (String code : codes) {
				if (code.equals(errorCode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A call with exactly one string resolves to this overload rather than the varargs one,
	 * because Java prefers non-varargs candidates; a null code in the first error returns false.
	 */
	public static boolean isGangError(HttpError error, String errorCode) {
		if (error instanceof GangError) {
			Error firstError = ((GangError) error).getErrors().get(0);
			if (firstError.getError() != null && firstError.getError().equals(errorCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same first-entry check as the single-code isGangError, but on an ApiError and its selfcare
	 * Error type.
	 */
	public static boolean isApiError(HttpError error, String errorCode) {
		if (error instanceof ApiError) {
			cz.valsaro.core.api.selfcare.data.Error firstError = ((ApiError) error).getErrors().get(0);
			if (firstError.getError() != null && firstError.getError().equals(errorCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks only at the first element of the list, which must be non-empty. It takes a plain list,
	 * so handleError can use it before any GangError exists.
	 */
	public static boolean containsGangTechName(List<Error> errors, String techName) {
		return errors.get(0).getTechname().equals(techName);
	}

	/**
	 * Chosen over the varargs overload for a call with one string; a null techname in the first
	 * error returns false.
	 */
	public static boolean isGangTechName(HttpError error, String techName) {
		if (error instanceof GangError) {
			Error firstError = ((GangError) error).getErrors().get(0);
			if (firstError.getTechname() != null && firstError.getTechname().equals(techName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the first error's techname equals any argument, for example an element of
	 * OTP_REDIRECT_TECH_NAMES; an empty argument list returns false.
	 */
	public static boolean isGangTechName(HttpError error, String... techNames) {
		if (error instanceof GangError) {
			String errorTechName = ((GangError) error).getErrors().get(0).getTechname();
			for (String techName : techNames) {
				if (techName.equals(errorTechName)) {
					return true;
				}
			}
		}
		return false;
	}
}
