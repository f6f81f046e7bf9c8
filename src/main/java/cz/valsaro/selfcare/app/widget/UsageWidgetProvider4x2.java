/*
 * A usage widget provider whose configuration screen is the 4x2 settings activity, which allows
 * four categories.
 */
package cz.valsaro.selfcare.app.widget;

import cz.valsaro.selfcare.app.DrawerBaseActivity;

/**
 * Implementation of App Widget functionality.
 */
public class UsageWidgetProvider4x2 extends UsageWidgetProvider {

    @Override
    protected final Class<? extends DrawerBaseActivity> getSettingsActivity() {
        return AppWidgetUsageSettingsActivity4x2.class;
    }
}
