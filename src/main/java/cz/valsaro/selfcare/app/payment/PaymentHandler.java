/*
 * Single action for submitting a payment form, implemented by `PostpaidPaymentFragment`.
 */
package cz.valsaro.selfcare.app.payment;

public interface PaymentHandler {

    void submit();
}
