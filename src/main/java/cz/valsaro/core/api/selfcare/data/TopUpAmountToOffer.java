/*
 * A top-up option with its numeric value, its text form and an XtcPrice. Since it is Serializable,
 * a non-null xtcPrice must itself be serializable for Java serialization to succeed.
 */
package cz.valsaro.core.api.selfcare.data;

import java.io.Serializable;

public class TopUpAmountToOffer implements Serializable {

    private Long topUpAmountValue;
    private String topUpAmount;
    private XtcPrice xtcPrice;

    public String getTopUpAmount() {
        return topUpAmount;
    }

    public XtcPrice getXtcPrice() {
        return xtcPrice;
    }

    public Long getTopUpAmountValue() {
        return topUpAmountValue;
    }

}
