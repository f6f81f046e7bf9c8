package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.a_2;
import io.reactivex.c.h;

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
     * Only labelled single-shot keys qualify. An empty-string result means none of the keys did.
     */
    public TariffEntry(String name, List<String> categoryKeys, TariffOffering.Price price, boolean useAmountWtihoutVat)
    {
        this.name = name;a_2<String> keys = a_2.a(categoryKeys);
        h<String> singleShotFilter = (key) -> { return ServiceCategory2.isSingleShotKey(key); };


        String key = keys.a(singleShotFilter).a("").a();
        categoryKey = key.equals("") ?
                a_2.a(categoryKeys)
                        .a((h<String>) ServiceCategory2::isSingleShotKey)
                        .a("")
                        .a() : key;
        this.price = price;
        useAmountWithoutVat = useAmountWtihoutVat;
    }

    /**
     * Null when there is no price. Even with a price, the selected amount may be null, and callers
     * skip such entries.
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
