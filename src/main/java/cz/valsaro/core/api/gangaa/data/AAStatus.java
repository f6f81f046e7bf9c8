/*
 * Holds the msisdn, status code and message of a response. Fields are set only in the constructor
 * and read through getters.
 */
package cz.valsaro.core.api.gangaa.data;

public class AAStatus {
    /**
     * Msisdn number
     */
    private String msisdn;

    /**
     * Error or status code.
     */
    private AAStatusCode code;

    /**
     * Error or status message.
     */
    private String message;

    /**
     * Values are stored exactly as given; no argument is checked for null.
     */
    public AAStatus(String msisdn, AAStatusCode code, String message) {
        this.msisdn = msisdn;
        this.code = code;
        this.message = message;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public AAStatusCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
