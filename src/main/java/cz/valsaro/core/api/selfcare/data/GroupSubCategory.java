package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

/**
 * Maps its serialized name to MAGENTA_1 and keeps that string as value; UNDEFINED uses the
 * no-argument constructor, so its getValue returns null.
 */
public enum GroupSubCategory {
	@SerializedName("Magenta1")
	MAGENTA_1("Magenta1"),
	UNDEFINED;
	
	private String value;
	
	GroupSubCategory() {
	}

	GroupSubCategory(String value) {
		this.value = value;
	}
	
	public final String getValue() {
		return value;
	}

}
