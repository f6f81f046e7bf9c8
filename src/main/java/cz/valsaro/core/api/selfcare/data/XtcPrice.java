/*
 * Holds a price split into net, gross and VAT amounts as nullable Doubles, exposed only through
 * getters and serializable.
 */
package cz.valsaro.core.api.selfcare.data;

import java.io.Serializable;

public class XtcPrice implements Serializable {

    private Double netAmount;
    private Double grossAmount;
    private Double vatAmount;

    public Double getNetAmount() {
        return netAmount;
    }

    public Double getGrossAmount() {
        return grossAmount;
    }

    public Double getVatAmount() {
        return vatAmount;
    }

}
