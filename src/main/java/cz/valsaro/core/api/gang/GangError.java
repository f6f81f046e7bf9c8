/*
 * Exception holding a response's unhandled error list; GangRequest throws it, and Gang's
 * predicates inspect its first entry.
 */
package cz.valsaro.core.api.gang;

import cz.valsaro.core.api.gang.data.Error;
import cz.valsaro.core.http.ParseError;

import java.util.List;

public class GangError extends ParseError {

	private List<Error> errors;

	public GangError(List<Error> errors) {
		this.errors = errors;
	}

	public List<Error> getErrors() {
		return errors;
	}

}
