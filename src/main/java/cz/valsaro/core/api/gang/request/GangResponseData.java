/*
 * Common JSON body of every gang response: optional informations and errors lists filled by Gson,
 * plus a check that scans all errors for the shutdown techname.
 */
package cz.valsaro.core.api.gang.request;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.gang.data.Error;
import cz.valsaro.core.api.gang.data.Information;

import java.util.List;

public class GangResponseData {

	private List<Information> informations;

	private List<Error> errors;

	public List<Information> getInformations() {
		return informations;
	}

	public List<Error> getErrors() {
		return errors;
	}

	/**
	 * Unlike Gang's helpers, scans every entry, not only the first; a null techname never matches.
	 */
	public boolean containsOutageError() {
		if (errors != null) {
			for (Error error : errors) {
				if (Gang.INF_APPLICATION_SHUTDOWN.equalsIgnoreCase(error.getTechname())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sample error response carrying the application shutdown techname.
	 */
	public static String getDebugErrorWithTechnameInString() {
		// Once parsed, this sample makes containsOutageError return true.
		return "{\"errors\": [{\"error\": \"722\", \"text\": \"Slu\u017eba je v tuto chv\u00edli nedostupn\u00e1, pr\u00e1v\u011b prob\u00edhaj\u00ed \u00fapravy aplikace pro zlep\u0161en\u00ed funk\u010dnosti. Opakujte akci pozd\u011bji, d\u011bkujeme za pochopen\u00ed.\", \"techname\": \"INF_APPLICATION_SHUTDOWN\"}]}";
	}
}
