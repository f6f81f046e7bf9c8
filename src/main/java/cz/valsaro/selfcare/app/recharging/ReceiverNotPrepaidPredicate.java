/*
 * Matches an API error whose code equals the fragment's not-prepaid code. The single shared
 * instance is used while handling a failed top-up order to detect a receiver that is not prepaid.
 */
package cz.valsaro.selfcare.app.recharging;

import cz.valsaro.core.api.selfcare.data.Error;

import io.reactivex.functions.Predicate;

final class ReceiverNotPrepaidPredicate implements Predicate<Error> {


    static final Predicate<Error> PREDICATE = new ReceiverNotPrepaidPredicate();

    private ReceiverNotPrepaidPredicate() {
    }

    @Override
    public boolean test(final Error error) throws Exception {
        return
            RechargingWithCreditCardFragment.NOT_PREPAID_ERROR_CODE.equals(error.getCode());

    }
}
