package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.a_2;
import io.reactivex.c.f;

/**
 * Turns each offering into a TariffEntry priced from its ACTIVE asset instance.
 */
final class OfferingToEntryMapper
    implements f
{

    private final TariffGroups owner;
    private final boolean useAmountWithoutVat;

    @Override
    public Object apply(Object obj)
    {
        TariffOffering tariffOffering = (TariffOffering)obj;
        a_2 distinctCategories = a_2.a(tariffOffering.singleShotCategories)
                .a(io.reactivex.d.b.a.a(), io.reactivex.d.b.a.e());

        // exactly one distinct category
        if(((Long) io.reactivex.e.a.a(new io.reactivex.d.e.a.e(distinctCategories)).a()).longValue() == 1L)
        {

            // One distinct value means get(0) is that value even when it is repeated, for example
            // ["smsOnly","smsOnly"]. This path keeps the key as-is without checking
            // isSingleShotKey, so unlabelled keys survive.
            return new TariffEntry(tariffOffering.offeringName,
                    tariffOffering.singleShotCategories.get(0),
                    TariffGroups.findActivePrice(tariffOffering.assetInstances),
                    useAmountWithoutVat);
        } else{

            // With several distinct keys, the list constructor keeps only a labelled single-shot
            // key.
            return new TariffEntry(tariffOffering.offeringName,
                    tariffOffering.singleShotCategories,
                    TariffGroups.findActivePrice(tariffOffering.assetInstances),
                    useAmountWithoutVat);
        }
    }

    OfferingToEntryMapper(TariffGroups tariffgroups, boolean flag)
    {
        super();
        owner = tariffgroups;
        useAmountWithoutVat = flag;
    }
}
