/*
 * Stateless key selector that maps a TariffEntry to its category key, so distinct() in
 * TariffGroups keeps one entry per key.
 */
package cz.valsaro.selfcare.app.tariff.group;

import io.reactivex.functions.Function;

final class EntryNameExtractor
    implements Function
{

    static final Function INSTANCE = new EntryNameExtractor();

    @Override
    public Object apply(Object obj)
    {
        return ((TariffEntry)obj).categoryKey;
    }

    private EntryNameExtractor()
    {
    }

}
