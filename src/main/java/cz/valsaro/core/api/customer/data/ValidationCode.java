package cz.valsaro.core.api.customer.data;

import cz.valsaro.core.util.GsonTypeAdapters;

/**
 * Kod validacni chyby Customer API. Zadna obrazovka ho necte, proto se kazda hodnota cte jako
 * UNKNOWN.
 */
public enum ValidationCode {
	@GsonTypeAdapters.NullEnum
	UNKNOWN
}
