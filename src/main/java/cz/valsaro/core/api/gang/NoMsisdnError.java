/*
 * Marker error with no data; isNoMsisdnError and isFatalReloginError detect it by type alone.
 */
package cz.valsaro.core.api.gang;

import cz.valsaro.core.http.ParseError;

public class NoMsisdnError extends ParseError {

	public NoMsisdnError() {
		super();
	}

}
