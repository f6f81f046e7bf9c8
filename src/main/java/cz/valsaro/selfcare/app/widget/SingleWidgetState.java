/*
 * Widget state for a widget showing one selected entry, which stays null until update stores it
 * together with the session id and theme.
 */
package cz.valsaro.selfcare.app.widget;

import cz.valsaro.core.core.SessionId;

public class SingleWidgetState extends WidgetState {
    private SettingsItem selectedItem;

    public SingleWidgetState(int appWidgetId, Class<? extends BaseWidgetProvider> providerClass) {
        super(appWidgetId, providerClass);
        selectedItem = null;
    }

    public SettingsItem getSelectedSettingsItem() {
        return selectedItem;
    }

    protected void update(SessionId newSessionId, int newTheme, SettingsItem newSelectedItem) {
        super.update(newSessionId, newTheme);
        selectedItem = newSelectedItem;
    }
}
