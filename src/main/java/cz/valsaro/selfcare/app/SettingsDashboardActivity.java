/*
 * A settings screen variant that requires login, handles app updates and tells the root fragment
 * to show push settings.
 */
package cz.valsaro.selfcare.app;

public class SettingsDashboardActivity extends SettingsActivity {

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return true;
    }

    @Override
    protected final boolean showsPushSettings() {
        return true;
    }
}
