/*
 * Condenses a list of usages into one Record.Builder for the watch. Each category writes its
 * remaining amount and percent into its own pair of builder fields, and only for limited usages.
 * Minute categories keep the text before the first ':' and add "min". Data categories format the
 * remaining count as a data size, and SMS categories copy it unchanged. When several usages map to
 * the same fields, the later one in the list wins.
 */
package cz.valsaro.selfcare.wear;

import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.parcel.Record;

import java.util.List;

/**
 * Usage summary for wear
 */

public final class UsageSummary {
    public Record.Builder summary;

    public UsageSummary(final List<Usage> usages) {
        summary = new Record.Builder();

        // An empty list leaves a builder with no fields set, but summary is still non-null.
        for(final Usage usage : usages) {
            switch(usage.getCategory()) {
                case MIN_ALL_NET:
                    if (!usage.isUnlimited()) {
                        // For example, remaining "120:00" gives "120min". Without a ':', indexOf
                        // returns -1 and substring throws StringIndexOutOfBoundsException.
                        Record.setLabel(summary.mRecord, usage.getRemaining().substring(0, usage.getRemaining().indexOf(":")) + "min");
                        summary.setStart(usage.getPercent());
                    }
                    break;
                case MIN_ROAM:
                    if (!usage.isUnlimited()) {
                        Record.setSummary(summary.mRecord, usage.getRemaining().substring(0, usage.getRemaining().indexOf(":")) + "min");
                        summary.setMonth(usage.getPercent());
                    }
                    break;
                case DATA:
                    if (!usage.isUnlimited()) {
                        // Long.valueOf throws NumberFormatException unless remaining is a plain
                        // integer. DATA and CREDIT_DATA write the same fields.
                        summary.setCode(NumberFormatUtils.formatDataSize(Long.valueOf(usage.getRemaining()), 0, true, false, 2));
                        summary.setPriority(usage.getPercent());
                    }
                    break;
                case CREDIT_DATA:
                    if (!usage.isUnlimited()) {
                        summary.setCode(NumberFormatUtils.formatDataSize(Long.valueOf(usage.getRemaining()), 0, true, false, 2));
                        summary.setPriority(usage.getPercent());
                    }
                    break;
                // All four roaming data categories share the detail and year fields, so the last
                // one listed is kept.
                case DATA_ROAM:
                case DATA_ROAM_1:
                case DATA_ROAM_2:
                case DATA_ROAM_3:
                    if (!usage.isUnlimited()) {
                        summary.setDetail(NumberFormatUtils.formatDataSize(Long.valueOf(usage.getRemaining()), 0, true, false, 2));
                        summary.setYear(usage.getPercent());
                    }
                    break;
                case SMS_ALL_NET:
                    if (!usage.isUnlimited()) {
                        Record.setNote(summary.mRecord, usage.getRemaining());
                        summary.setEnd(usage.getPercent());
                    }
                    break;
                case SMS_ROAM:
                    if (!usage.isUnlimited()) {
                        Record.setLocation(summary.mRecord, usage.getRemaining());
                        summary.setDay(usage.getPercent());
                    }
            }
        }
    }
}
