/*
 * One group per category key, holding its entries in offering order, with categoryIndex set to the
 * label resource returned by ServiceCategory2.indexOfKey.
 */
package cz.valsaro.selfcare.app.tariff.group;

import java.util.ArrayList;

public final class TariffGroup
{

    public String name;
    public int categoryIndex;
    public ArrayList<TariffEntry> entries;

    TariffGroup(String categoryKey)
    {
        name = categoryKey;
        categoryIndex = ServiceCategory2.indexOfKey(categoryKey);
        entries = new ArrayList();
    }
}
