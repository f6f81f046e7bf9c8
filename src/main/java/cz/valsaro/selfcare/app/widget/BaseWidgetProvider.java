/*
 * Abstract base for widget providers, typed by their widget state; each broadcast goes through
 * AppWidgetProvider's normal dispatch before a debug log line is written.
 */
package cz.valsaro.selfcare.app.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import cz.valsaro.core.util.LogCategory;

public abstract class BaseWidgetProvider<T extends WidgetState> extends AppWidgetProvider {
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        LogCategory logCategory = LogCategory.widget;
        LogCategory.logDebug("onReceive");
    }
}
