/*
 * Configures the 4x2 usage widget, saving for UsageWidgetProvider4x2 and allowing four categories.
 */
package cz.valsaro.selfcare.app.widget;

public class AppWidgetUsageSettingsActivity4x2 extends AppWidgetUsageSettingsActivity {

    @Override
    protected final Class<? extends UsageWidgetProvider> getProviderClass() {
        return UsageWidgetProvider4x2.class;
    }

    @Override
    protected final int getMaxCategories() {
        return 4;
    }

}
