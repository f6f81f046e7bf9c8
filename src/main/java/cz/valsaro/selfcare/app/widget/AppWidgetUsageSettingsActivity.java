/*
 * Configures a usage widget by hosting UsageWidgetSettingsFragment, which receives the widget id,
 * the provider class and the category limit as arguments. Subclasses change only the provider
 * class and the limit. When the fragment adds or updates a widget, the settings are saved through
 * WidgetIntents, and the activity returns RESULT_OK with the widget id and finishes. It then marks
 * the session's profile for update and asks the provider to redraw that widget.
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

import java.util.Set;

/**
 * Configuration activity of the usage widget.
 * It returns the configured appWidgetId back as its result.
 */
public class AppWidgetUsageSettingsActivity extends DrawerBaseActivity implements UsageWidgetSettingsFragment.Listener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return UsageWidgetSettingsFragment.class;
    }

    @Override
    public final Bundle getExtraArgs() {
        Bundle bundle = new Bundle();
        // The fragment reads these keys, so their names must match it.
        bundle.putInt("widget_id", getWidgetId());
        bundle.putSerializable("provider_class", getProviderClass());
        bundle.putInt("max_categories", getMaxCategories());
        return bundle;
    }

    private int getWidgetId() {
        Bundle bundle = getIntent().getExtras();
        // Gives 0 when the launching intent has no extras, and INVALID_APPWIDGET_ID when extras
        // exist but lack the id.
        int widgetId = 0;
        if (bundle != null) {
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return widgetId;
    }

    protected Class<? extends UsageWidgetProvider> getProviderClass() {
        return UsageWidgetProvider.class;
    }

    protected int getMaxCategories() {
        // Two categories for the base size; the 4x2 subclass allows four.
        return 2;
    }

    @Override
    public final boolean isLoginRequired() {
        // The activity opens without a session, and onLoginClick closes it and starts the login
        // flow.
        return false;
    }

    @Override
    public final void onLoginClick() {
        finish();
        getSessionManager().onLogin(null, null, false);
    }

    @Override
    public final void addWidget(int widgetId, SessionId sessionId, int numberOfCategories, Set<SettingsItem> settingsList) {
        // Analytics record additions only; updateWidget skips them.
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.APP_WIDGET, Analytics.PushAction.APP_WIDGET_ADD);
        CoreApplication.getSessionMonitor().trackAppWidget(Analytics.PushAction.APP_WIDGET_ADD.name());
        WidgetIntents.updateUsageSettings(AppWidgetUsageSettingsActivity.this, widgetId, sessionId, numberOfCategories, settingsList, getProviderClass());
        finishWithWidget(widgetId, sessionId);
    }

    @Override
    public final void updateWidget(int widgetId, SessionId sessionId, int numberOfCategories, Set<SettingsItem> settings) {
        WidgetIntents.updateUsageSettings(AppWidgetUsageSettingsActivity.this, widgetId, sessionId, numberOfCategories, settings, getProviderClass());
        finishWithWidget(widgetId, sessionId);
    }

    private void finishWithWidget(int widgetId, SessionId sessionId) {
        Intent resultValue = new Intent();
        // The result uses the id from the launching intent, not the parameter. The widget host
        // needs RESULT_OK with EXTRA_APPWIDGET_ID from a configuration activity to keep the new
        // widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
        setResult(RESULT_OK, resultValue);
        // finish() only schedules the close, so the steps below still run.
        finish();
        try {
            ResponseCacheHandler handler = getSessionManager().getSession(sessionId);
            if (handler != null) {
                handler.needsProfileUpdate();
            }
        }
        finally {
            // The finally block sends the widget update even if the session lookup or
            // needsProfileUpdate throws.
            WidgetIntents.sendUpdateForWidget(this, widgetId, getProviderClass());
        }
    }

    @Override
    public final void onCloseRequested() {
        finish();
    }
}
