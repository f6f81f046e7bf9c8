/*
 * Callbacks for the tariff screen's content: a general action and the selection of a menu item.
 */
package cz.valsaro.selfcare.app.tariff;

import cz.valsaro.core.api.selfcare.data.MenuItem;

public interface TariffListener {

    void onAction();

    void onMenuItemSelected(MenuItem menuItem);
}
