package cz.valsaro.core.api.selfcare.data;

import org.threeten.bp.n;

public class Credit {
    private Double amount;

    private n expiryDate;

    public Double getAmount() {
        return amount;
    }

    public n getExpiryDate() {
        return expiryDate;
    }
}
