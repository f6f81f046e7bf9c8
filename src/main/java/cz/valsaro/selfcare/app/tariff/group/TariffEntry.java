/*
 * One priced offering row in a tariff group, holding its display name, the category key used for
 * grouping and its price. getAmount returns the amount with or without VAT according to the flag
 * given at construction.
 */
package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;
import java.util.List;

public final class TariffEntry
{

    public String name;
    String categoryKey;

    private TariffOffering.Price price;
    private boolean useAmountWithoutVat;

    public TariffEntry(String name,String categoryKey, TariffOffering.Price price, boolean useAmountWtihoutVat)
    {
        this.name = name;
        this.categoryKey = categoryKey;
        this.price = price;
        this.useAmountWithoutVat = useAmountWtihoutVat;
    }

    /**
     * The key is the first of categoryKeys that is a labelled single-shot key, so ["otherService",
     * "DataPackages"] gives "DataPackages". When none qualifies the key stays the empty string,
     * because the fallback repeats the same filter.
     */
    public TariffEntry(String name, List<String> categoryKeys, TariffOffering.Price price, boolean useAmountWtihoutVat)
    {
        this.name = name;Observable<String> keys = Observable.fromIterable(categoryKeys);
        Predicate<String> singleShotFilter = (key) -> { return ServiceCategory2.isSingleShotKey(key); };


        String key = keys.filter(singleShotFilter).first("").blockingGet();
        categoryKey = key.equals("") ?
                Observable.fromIterable(categoryKeys)
                        .filter((Predicate<String>) ServiceCategory2::isSingleShotKey)
                        .first("")
                        .blockingGet() : key;
        this.price = price;
        useAmountWithoutVat = useAmountWtihoutVat;
    }

    /**
     * Null when no price was given; otherwise the selected amount, which may itself be null.
     */
    public BigDecimal getAmount()
    {
        if(price == null)
        {
            return null;
        }
        else{
            return useAmountWithoutVat ?
                    price.amountWoVat :
                    price.amount;
        }
    }
}
