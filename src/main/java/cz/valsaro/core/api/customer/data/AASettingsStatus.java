package cz.valsaro.core.api.customer.data;

/**
 * Zapnuti nebo vypnuti automatickeho prihlaseni; posila se jako parametr "switch" (name()).
 */
public enum AASettingsStatus {
	ON,
	OFF
}
