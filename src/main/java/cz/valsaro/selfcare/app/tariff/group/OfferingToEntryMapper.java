/*
 * Maps each tariff offering to a TariffEntry priced from its first active asset instance, with the
 * VAT choice fixed at construction. When an offering's single-shot categories collapse to one
 * distinct value, that value becomes the key directly; otherwise TariffEntry's list constructor
 * chooses the key.
 */
package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class OfferingToEntryMapper
    implements Function
{

    private final TariffGroups owner;
    private final boolean useAmountWithoutVat;

    @Override
    public Object apply(Object obj)
    {
        TariffOffering tariffOffering = (TariffOffering)obj;
        Observable distinctCategories = Observable.fromIterable(tariffOffering.singleShotCategories)
                .distinct();

        // exactly one distinct category
        if(((Long) distinctCategories.count().blockingGet()).longValue() == 1L)
        {

            // ["DataPackages", "DataPackages"] counts as one distinct category, so the key is
            // "DataPackages" without being checked by isSingleShotKey.
            return new TariffEntry(tariffOffering.offeringName,
                    tariffOffering.singleShotCategories.get(0),
                    TariffGroups.findActivePrice(tariffOffering.assetInstances),
                    useAmountWithoutVat);
        } else{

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
