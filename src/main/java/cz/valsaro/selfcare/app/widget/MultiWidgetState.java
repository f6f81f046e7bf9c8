/*
 * Widget state holding a set of selected entries of mixed kinds, with accessors that filter it by
 * kind; every accessor treats a null set as empty.
 */
package cz.valsaro.selfcare.app.widget;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.core.SessionId;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiWidgetState extends WidgetState {
    /**
     * Kept by reference as passed to update, so getSelectedSettingsItems exposes that same set;
     * SettingsItem defines no equals, so two items with equal content both stay in it.
     */
    private Set<SettingsItem> selectedEntities;

    MultiWidgetState(int appWidgetId, Class<? extends BaseWidgetProvider> providerClass) {
        super(appWidgetId, providerClass);
        selectedEntities = new HashSet<>();
    }

    EnumSet<SettingsItemType> getContainingEntityTypes() {
        EnumSet<SettingsItemType> result = EnumSet.noneOf(SettingsItemType.class);
        EnumSet<SettingsItemType> allPossibilities = EnumSet.allOf(SettingsItemType.class);

        if (selectedEntities == null) {
            return result;
        }

        // stops early once every type has been found
        for (SettingsItem item : selectedEntities) {
            if (!result.add(item.type)) {
                continue;
            }
            if (allPossibilities.equals(result)) {
                return result;
            }
        }
        return result;
    }

    public Set<SettingsItem> getSelectedSettingsItems() {
        return selectedEntities;
    }

    List<Category> getSelectedCategories() {
        List<Category> result = new ArrayList<>();
        if (selectedEntities == null) {
            return result;
        }
        for (SettingsItem item : selectedEntities) {
            // USAGE items without a category are skipped; the list order follows the hash set's
            // iteration order.
            if (item.type == SettingsItemType.USAGE && item.category != null) {
                result.add(item.category);
            }
        }
        return result;
    }

    SettingsItem getSelectedCredit() {
        if (selectedEntities == null) {
            return null;
        }
        // Returns the first CREDIT item met; if several exist, which one comes back depends on set
        // iteration order.
        for (SettingsItem item : selectedEntities) {
            if (item.type == SettingsItemType.CREDIT) {
                return item;
            }
        }
        return null;
    }

    SettingsItem getSelectedSpending() {
        if (selectedEntities == null) {
            return null;
        }
        for (SettingsItem item : selectedEntities) {
            if (item.type == SettingsItemType.SPENDING) {
                return item;
            }
        }
        return null;
    }

    protected void update(SessionId newSessionId, int newTheme, Set<SettingsItem> newEntities) {
        super.update(newSessionId, newTheme);
        selectedEntities = newEntities;
    }
}
