package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.a_2;
import io.reactivex.c.f;
import io.reactivex.c.h;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One group per category key among active offerings that have single-shot categories. Each entry
 * joins the group whose name equals its categoryKey.
 */
public final class TariffGroups extends ArrayList<TariffGroup>
{

    public TariffGroups(List<TariffOffering> offerings, boolean useAmountWithoutVat)
    {

        List<TariffEntry> entries = (List<TariffEntry>) a_2.a(offerings)
                .a((h<TariffOffering>) offering -> offering.isActive() && offering.hasSingleShotCategories())
                .b(new OfferingToEntryMapper(this, useAmountWithoutVat))
                .a()
                .a();
        // one group per distinct category key
        List<TariffGroup> categories = (List<TariffGroup>) a_2.a(entries)
                .a(EntryNameExtractor.INSTANCE)
                .b((f<TariffEntry, TariffGroup>) entry -> new TariffGroup(entry.categoryKey))
                .a()
                .a();
        addAll(categories);
        Iterator<TariffGroup> catiterator = iterator();
        while(catiterator.hasNext())
        {
            TariffGroup category = catiterator.next();

            // Keys are compared with equals on the entry side, so a null categoryKey throws here.
            List<TariffEntry> entriesInCategory = a_2.a(entries)
                    .a((h<TariffEntry>) s -> s.categoryKey.equals(category.name))
                    .a()
                    .a();
            category.entries.addAll(entriesInCategory);
        }
        categories.size();
    }

    /**
     * Status is compared on the instance side, so a null status throws. A matched instance with a
     * null price yields Price.EMPTY rather than null.
     */
    static TariffOffering.Price findActivePrice(List<TariffOffering.AssetInstance> instances)
    {
        TariffOffering.Price price = a_2.a(instances).a((h<TariffOffering.AssetInstance>) (instance) -> {return instance.status.equals("ACTIVE");}).a(new TariffOffering.AssetInstance()).a((f<TariffOffering.AssetInstance, TariffOffering.Price>) (instance) -> {
            return instance.price != null ? instance.price : TariffOffering.Price.EMPTY;
        }).a();

        return price;
    }
}
