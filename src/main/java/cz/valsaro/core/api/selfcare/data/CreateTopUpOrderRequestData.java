/*
 * Request payload for a top-up order: the amount as a whole number plus contact, redirect and
 * notification details.
 */
package cz.valsaro.core.api.selfcare.data;

public class CreateTopUpOrderRequestData {
    private Integer amount;
    private String email;
    private String msisdn;
    private final String redirectUrl;
    private final boolean ocp;
    private String notifMsisdn;

    public CreateTopUpOrderRequestData(Double amount, String email, String msisdn, String redirectUrl, boolean ocp, String notifMsisdn) {
        // A null amount becomes 0 instead of failing.
        if (amount == null) {
            this.amount = 0;
        } else {
            // intValue truncates toward zero, so 199.99 becomes 199 and any fraction is dropped.
            this.amount = amount.intValue();
        }
        this.email = email;
        this.msisdn = msisdn;
        this.redirectUrl = redirectUrl;
        this.ocp = ocp;
        this.notifMsisdn = notifMsisdn;
    }
}
