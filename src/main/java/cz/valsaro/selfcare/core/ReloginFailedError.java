/*
 * Distinct ReloginError subtype, built only through the parent's no-argument constructor.
 */
package cz.valsaro.selfcare.core;

import cz.valsaro.core.core.ReloginError;

public class ReloginFailedError extends ReloginError
{
	public ReloginFailedError() {
		super();
	}
}
