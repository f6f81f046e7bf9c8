/*
 * Holds one validation problem as a parameter name paired with a ValidationCode. It has only
 * getters.
 */
package cz.valsaro.core.api.customer.data;

public class ValidationError {

	private String param;
	private ValidationCode errorCode;

	public String getParam() {
		return param;
	}

	public ValidationCode getErrorCode() {
		return errorCode;
	}

}
