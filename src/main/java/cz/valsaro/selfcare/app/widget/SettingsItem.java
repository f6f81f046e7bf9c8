/*
 * Serializable widget entry: either a usage category, or a credit or spending entry with no
 * category.
 */
package cz.valsaro.selfcare.app.widget;

import cz.valsaro.core.api.selfcare.data.Category;

import java.io.Serializable;

public final class SettingsItem implements Serializable {
    public SettingsItemType type;
    public Category category;

    public SettingsItem(Category category) {
        this.type = SettingsItemType.USAGE;
        this.category = category;
    }

    public SettingsItem(SettingsItemType type) {
        this.type = type;
        category = null;
    }

    /**
     * Sums the type's hash and the category's, using 0 when there is no category.
     */
    public final int getHashKey() {
        return type.hashCode() + (category == null ? 0 : category.hashCode());
    }
}
