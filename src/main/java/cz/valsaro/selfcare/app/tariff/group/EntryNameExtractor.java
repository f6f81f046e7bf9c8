package cz.valsaro.selfcare.app.tariff.group;

import io.reactivex.c.f;

final class EntryNameExtractor
    implements f
{

    static final f INSTANCE = new EntryNameExtractor();

    @Override
    public Object apply(Object obj)
    {
        // Returns the category key, not the entry name. Groups are keyed on this value.
        return ((TariffEntry)obj).categoryKey;
    }

    private EntryNameExtractor()
    {
    }

}
