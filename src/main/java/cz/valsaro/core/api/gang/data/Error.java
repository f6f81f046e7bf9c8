/*
 * One entry of a response's errors list, filled by Gson from the keys error, techname and text.
 */
package cz.valsaro.core.api.gang.data;

public class Error {

	private String error;

	private String techname;

	private String text;

	public String getError() {
		return error;
	}

	public String getText() {
		return text;
	}

	public String getTechname() {
		return techname;
	}
}
