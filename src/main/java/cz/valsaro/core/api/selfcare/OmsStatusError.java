/*
 * A ParseError that carries an OmsStatus, so a handler can read it back through getOmsStatus.
 */
package cz.valsaro.core.api.selfcare;

import cz.valsaro.core.api.selfcare.data.OmsStatus;
import cz.valsaro.core.http.ParseError;

/**
 * Contains oms status data
 */
public class OmsStatusError extends ParseError {

    private OmsStatus omsStatus;

    /**
     * The status is stored as given, without a null check.
     */
    public OmsStatusError(OmsStatus omsStatus) {
        this.omsStatus = omsStatus;
    }

    public OmsStatus getOmsStatus() {
        return omsStatus;
    }
}
