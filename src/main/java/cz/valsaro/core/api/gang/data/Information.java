/*
 * One entry of a response's informations list, filled by Gson from info, techname and text.
 */
package cz.valsaro.core.api.gang.data;

public class Information {

	private String info;

	private String techname;

	private String text;

	public String getInfo() {
		return info;
	}

	public String getText() {
		return text;
	}

	public String getTechname() {
		return techname;
	}

}
