package cz.valsaro.core.api.selfcare;

import cz.valsaro.core.api.selfcare.data.Error;
import cz.valsaro.core.http.ParseError;

import java.util.List;

/**
 * Basic Selfcare API error. It contains list of errors.
 */
public class ApiError extends ParseError {
    /**
     * Api.isDoNotHaveRightsError reads the first element, so this list should hold at least one
     * error.
     */
    private List<Error> errors;

    public ApiError(List<Error> errors) {
        this.errors = errors;
    }

    public List<Error> getErrors() {
        return errors;
    }

}
