/*
 * Configures a wheel widget by hosting WidgetSettingsFragment with the widget id and a fixed
 * WheelWidgetProvider class. A wheel widget holds a single SettingsItem, saved through
 * WidgetIntents.updateWheelSettings. Saving returns RESULT_OK with the widget id and finishes the
 * activity. It then marks the session's profile for update and asks the wheel provider to redraw
 * the widget.
 */
package cz.valsaro.selfcare.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

public class AppWidgetWheelSettingsActivity extends DrawerBaseActivity implements WidgetSettingsFragment.WidgetSettingsCallbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return WidgetSettingsFragment.class;
    }

    @Override
    public final Bundle getExtraArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt("widget_id", getWidgetId());
        // Unlike the usage activity, no category limit is passed.
        bundle.putSerializable("provider_class", WheelWidgetProvider.class);
        return bundle;
    }

    private int getWidgetId() {
        Bundle bundle = getIntent().getExtras();
        int widgetId = 0;
        if (bundle != null) {
            // Gives 0 without extras and INVALID_APPWIDGET_ID when the id key is missing.
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return widgetId;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void onLoginClick() {
        finish();
        getSessionManager().onLogin(null, null, false);
    }

    @Override
    public final void addWidget(int widgetId, SessionId sessionId, int numberOfCategories, SettingsItem settingsItem) {
        // Analytics are sent only when a widget is added, not when it is updated.
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.APP_WIDGET, Analytics.PushAction.APP_WIDGET_ADD);
        CoreApplication.getSessionMonitor().trackAppWidget(Analytics.PushAction.APP_WIDGET_ADD.name());
        WidgetIntents.updateWheelSettings(AppWidgetWheelSettingsActivity.this, widgetId, sessionId, numberOfCategories, settingsItem, WheelWidgetProvider.class);
        finishWithWidget(widgetId, sessionId);
    }

    @Override
    public final void updateWidget(int widgetId, SessionId sessionId, int numberOfCategories, SettingsItem settingsItem) {
        WidgetIntents.updateWheelSettings(AppWidgetWheelSettingsActivity.this, widgetId, sessionId, numberOfCategories, settingsItem, WheelWidgetProvider.class);
        finishWithWidget(widgetId, sessionId);
    }

    private void finishWithWidget(int widgetId, SessionId sessionId) {
        Intent resultValue = new Intent();
        // The widget host needs RESULT_OK with this id to keep a freshly configured widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
        setResult(RESULT_OK, resultValue);
        finish();
        try {
            ResponseCacheHandler handler = getSessionManager().getSession(sessionId);
            if (handler != null) {
                handler.needsProfileUpdate();
            }
        }
        finally {
            // Runs even if the session lookup or needsProfileUpdate throws.
            WidgetIntents.sendUpdateForWidget(this, widgetId, WheelWidgetProvider.class);
        }
    }

    @Override
    public final void onCloseRequested() {
        finish();
    }
}
