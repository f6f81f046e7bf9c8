/*
 * Lists the incentive kinds a payload may name, from DATA to ON_NET_FREE, with UNKNOWN tagged by
 * the project's NullEnum annotation.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum Incentive {
	DATA,
	SMS,
	VOICE,
	PRIME_RATE,
	HYPE_RATE,
	ONNET_SUPERRATE,
	ALL_NET,
	ON_NET_HIGH,
	ON_NET_LOW,
	ON_NET_FREE,
	@GsonTypeAdapters.NullEnum
	UNKNOWN

}
