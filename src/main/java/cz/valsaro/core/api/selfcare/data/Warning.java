/*
 * Plain holder of a warning's numeric code, display text and technical name.
 */
package cz.valsaro.core.api.selfcare.data;

public class Warning {
	private Long code;
	private String text;
	private String techname;

	public Long getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public String getTechname() {
		return techname;
	}
}
