/*
 * Extends the gang API error model with a numeric code, boxed so an absent code stays null.
 */
package cz.valsaro.core.api.selfcare.data;

public class Error extends cz.valsaro.core.api.gang.data.Error {
	private Long code;

	public Long getCode() {
		return code;
	}
}
