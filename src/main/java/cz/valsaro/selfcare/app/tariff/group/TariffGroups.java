/*
 * Builds the list of tariff groups: active offerings that have single-shot categories become
 * entries, and entries are bucketed by category key. findActivePrice supplies each entry's price,
 * and groups keep the order in which their key first appears.
 */
package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TariffGroups extends ArrayList<TariffGroup>
{

    /**
     * Entries are built first, then one group per distinct key, then each group scans all entries
     * for its key. Keys internet, roaming, internet give an internet group with the first and
     * third entries and a roaming group with the second.
     */
    public TariffGroups(List<TariffOffering> offerings, boolean useAmountWithoutVat)
    {

        List<TariffEntry> entries = (List<TariffEntry>) Observable.fromIterable(offerings)
                .filter((Predicate<TariffOffering>) offering -> offering.isActive() && offering.hasSingleShotCategories())
                .map(new OfferingToEntryMapper(this, useAmountWithoutVat))
                .toList()
                .blockingGet();
        // one group per distinct category key
        List<TariffGroup> categories = (List<TariffGroup>) Observable.fromIterable(entries)
                .distinct(EntryNameExtractor.INSTANCE)
                .map((Function<TariffEntry, TariffGroup>) entry -> new TariffGroup(entry.categoryKey))
                .toList()
                .blockingGet();
        addAll(categories);
        Iterator<TariffGroup> catiterator = iterator();
        while(catiterator.hasNext())
        {
            TariffGroup category = catiterator.next();

            List<TariffEntry> entriesInCategory = Observable.fromIterable(entries)
                    .filter((Predicate<TariffEntry>) s -> s.categoryKey.equals(category.name))
                    .toList()
                    .blockingGet();
            category.entries.addAll(entriesInCategory);
        }
        categories.size();
    }

    /**
     * Takes the first instance whose status is "ACTIVE" and falls back to a new AssetInstance when
     * none matches. A chosen instance without a price yields Price.EMPTY.
     */
    static TariffOffering.Price findActivePrice(List<TariffOffering.AssetInstance> instances)
    {
        TariffOffering.Price price = Observable.fromIterable(instances).filter((Predicate<TariffOffering.AssetInstance>) (instance) -> {return instance.status.equals("ACTIVE");}).first(new TariffOffering.AssetInstance()).map((Function<TariffOffering.AssetInstance, TariffOffering.Price>) (instance) -> {
            return instance.price != null ? instance.price : TariffOffering.Price.EMPTY;
        }).blockingGet();

        return price;
    }
}
