package cz.valsaro.core.api.common.data;

/**
 * App versions from the server config; android is the newest versionCode of the Android app
 * (null or -1 when not set).
 */
public class AppVersion {
	private Integer android;

	public Integer getAndroid() {
		return android;
	}
}
