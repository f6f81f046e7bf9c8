package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * Service data of the data top-up offer response.
 */
public class TopUpOfferResponseServiceData {
    private List<TopUpAmountToOffer> topUpAmountToOffer;

    public List<TopUpAmountToOffer> getTopUpAmountToOffer() {
        return topUpAmountToOffer;
    }
}
