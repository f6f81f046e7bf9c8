/*
 * Older holder for a usage list with data availability.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.Collections;
import java.util.List;

@Deprecated
public class UsageResponseServiceData {

    private DataAvailability dataAvailability;
    private List<Usage> usage;

    /**
     * A missing list is replaced with an immutable empty list and stored.
     */
    public List<Usage> getUsages() {
        if (usage == null) {
            usage = Collections.emptyList();
        }
        return usage;
    }

    public DataAvailability getDataAvailability() {
        return dataAvailability;
    }

    /**
     * Stores the caller's list with the existing usages appended after its own, so the caller's
     * list is changed and must accept additions.
     */
    public void appendUsages(List<Usage> usageList) {
        usageList.addAll(this.usage);
        this.usage = usageList;
    }
}
