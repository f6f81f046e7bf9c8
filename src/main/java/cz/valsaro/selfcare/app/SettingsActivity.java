/*
 * Hosts the settings screen and carries out its callbacks: setting and changing the PIN, the three
 * PIN protection switches, permanent login, language and theme toggles, push registration and data
 * wipe. Most handlers change state through the session manager or its pin manager and then report
 * the change to the analytics tracker, and often to the session monitor as well. The language and
 * theme in force when the screen first opened are kept in parentConfig, which survives recreation
 * and is compared in navigateUp. Turning push on opens the system notification settings for a
 * result, and onActivityResult reports the outcome for the number kept in pushKey.
 */
package cz.valsaro.selfcare.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.registration.MsisdnRegistry;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.PinChangeFragment;
import cz.valsaro.selfcare.app.fragments.PinSetFragment;
import cz.valsaro.selfcare.app.fragments.SettingsFragment;

public class SettingsActivity extends DrawerBaseActivity
        implements PinChangeFragment.PinChangeListener, PinSetFragment.PinSetListener,
        SettingsFragment.SettingsCallback {

    /**
     * Matched in onActivityResult to recognise the return from the notification settings screen.
     */
    private static final Integer notificationRequestCode = 1093;
    /**
     * Holds the number from the last onPushToggled call so onActivityResult can report it; being
     * static, it is shared by every instance of this class and its subclass.
     */
    private static String pushKey;
    /**
     * Language and theme captured when the screen first opened, compared in navigateUp.
     */
    private String parentConfig;

    /**
     * Concatenates the language code and the theme number, so "cs" with theme 1 gives "cs1"; a
     * change to either one changes the string.
     */
    private String getLocaleConfig() {
        return App.getCurrentLanguage().locale.getLanguage() + AppPreferences.getTheme(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        // Only a fresh creation captures the current config; after recreation the saved value
        // comes back, so navigateUp still compares against the config from when the screen first
        // opened.
        if (savedInstanceState == null) {
            parentConfig = getLocaleConfig();
        } else {
            parentConfig = savedInstanceState.getString("state_parent_activity_config");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_parent_activity_config", parentConfig);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return SettingsFragment.class;
    }

    @Override
    public final Bundle getExtraArgs() {
        Bundle args = new Bundle();
        args.putBoolean("arg_show_push", showsPushSettings());
        return args;
    }

    protected boolean showsPushSettings() {
        return false;
    }

    @Override
    public final void onWipeConfirmed() {
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.APPLICATION_DATA_DELETED);
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.APPLICATION_DATA_DELETED.name(), null, null);
        // Both tracking calls run before the app restart.
        App.restartApp();
    }

    @Override
    public final void onChangePinRequested() {
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_CHANGE);
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_CHANGE.name(), null, null);
        navigate(NavigationRequest.of(PinChangeFragment.class).request);
    }

    @Override
    public final void onPinSet(String pin) {
        // The new PIN goes through the session manager here, while onPinChanged sets it on the pin
        // manager directly.
        getSessionManager().setPin(pin);
        Toast.makeText(this, R.string.dlg_pin_set_title, Toast.LENGTH_SHORT).show();
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_ACTIVATED);
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_ACTIVATED.name(), null, null);
    }

    @Override
    public final void onPinToggled() {
        // An existing PIN is cleared at once; with none, the PIN set fragment opens and onPinSet
        // stores the result later.
        if (getSessionManager().pinManager.hasPin()) {
            getSessionManager().pinManager.clearPin();
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_REMOVED);
            CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_REMOVED.name(), null, null);
        } else {
            navigate(NavigationRequest.of(PinSetFragment.class).request);
        }
    }

    @Override
    public final void onEnterProtectionToggled() {
        if (getSessionManager().pinManager.isEnterProtected()) {
            getSessionManager().pinManager.setEnterProtection(false);
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_ENTER_APPLICATION_REMOVED);
            CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_ENTER_APPLICATION_REMOVED.name(), null, null);
        } else {
            // Turning enter protection on also turns permanent login on; turning it off leaves
            // permanent login unchanged.
            getSessionManager().pinManager.setEnterProtection(true);
            getSessionManager().setPermanentLogin(true);
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_ENTER_APPLICATION_ACTIVATED);
            CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_ENTER_APPLICATION_ACTIVATED.name(), null, null);
        }
    }

    @Override
    public final void onUsersProtectionToggled() {
        // This switch flips without any analytics or session monitor report.
        if (getSessionManager().pinManager.isUsersProtected()) {
            getSessionManager().pinManager.setUsersProtection(false);
        } else {
            getSessionManager().pinManager.setUsersProtection(true);
        }
    }

    @Override
    public final void navigateUp() {
        // After a language or theme change, the parent is restarted in a fresh task so the whole
        // back stack is rebuilt. With nothing changed, the screen just finishes and the one that
        // opened it shows again.
        if (!parentConfig.equals(getLocaleConfig())) {
            // NavUtils returns null when no parent activity is declared, and then the screen just
            // finishes.
            Intent intent = NavUtils.getParentActivityIntent(this);
            if (intent == null) {
                finish();
            } else {
                // CLEAR_TASK also removes this activity along with the rest of the task, so no
                // finish call is needed on this branch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onOperationsProtectionToggled() {
        // Flips operations protection and reports the new state to both the tracker and the
        // session monitor.
        if (getSessionManager().pinManager.isOperationsProtected()) {
            getSessionManager().pinManager.setOperationsProtection(false);
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_PAYMENT_TRANSACTIONS_REMOVED);
            CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_PAYMENT_TRANSACTIONS_REMOVED.name(), null, null);
        } else {
            getSessionManager().pinManager.setOperationsProtection(true);
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_PAYMENT_TRANSACTIONS_ACTIVATED);
            CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), Analytics.PushAction.PIN_PAYMENT_TRANSACTIONS_ACTIVATED.name(), null, null);
        }

    }

    @Override
    public final void onLanguageChanged() {
        // Czech switches to English, and any other current language, English included, switches to
        // Czech.
        App.getInstance().changeLanguage(LanguageManager.isSameLanguage(App.getCurrentLanguage(), LanguageManager.Language.CZECH) ? LanguageManager.Language.ENGLISH : LanguageManager.Language.CZECH, this);
        // The language is read again after the change, so the reported event names the language
        // now in force.
        boolean isCzech = LanguageManager.isSameLanguage(App.getCurrentLanguage(), LanguageManager.Language.CZECH);
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, isCzech ? Analytics.PushAction.LANGUAGE_CZECH : Analytics.PushAction.LANGUAGE_ENGLISH);
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), isCzech ? Analytics.PushAction.LANGUAGE_CZECH.name() : Analytics.PushAction.LANGUAGE_ENGLISH.name(), null, null);


    }

    @Override
    public final void onPermanentLoginToggled() {
        // The event is chosen from the old value: if permanent login was enabled,
        // PERMANENT_LOGIN_REMOVED is sent. Only the analytics tracker is told, not the session
        // monitor.
        boolean wasEnabled = getSessionManager().pinManager.permanentLogin;
        getSessionManager().setPermanentLogin(!wasEnabled);
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, wasEnabled ? Analytics.PushAction.PERMANENT_LOGIN_REMOVED : Analytics.PushAction.PERMANENT_LOGIN_ACTIVATED);
    }

    @Override
    public final void onThemeChanged() {
        // Theme 0 becomes 1 and any other value becomes 0; 1 is then reported as dark and 0 as
        // light.
        int theme = AppPreferences.getTheme(this) == 0 ? 1 : 0;
        App.changeTheme(theme, this);
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, theme != 0 ? Analytics.PushAction.THEME_DARK : Analytics.PushAction.THEME_LIGHT);
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.SETTINGS.name(), theme != 0 ? Analytics.PushAction.THEME_DARK.name() : Analytics.PushAction.THEME_LIGHT.name(), null, null);
    }

    @Override
    public final void onPushToggled(String msisdn) {
        // Stored before branching so that onActivityResult can report the same number later.
        pushKey = msisdn;
        // A registered number is unregistered, and the manual off event goes to the tracker and to
        // both session monitor calls.
        if (MsisdnRegistry.isRegistered(msisdn)) {
            MsisdnRegistry.unregister(msisdn);
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PUSH, Analytics.PushAction.PUSH_MANUAL_OFF);
            CoreApplication.getSessionMonitor().trackPush(Analytics.PushAction.PUSH_MANUAL_OFF.name());
            CoreApplication.getSessionMonitor().trackPushWithMsisdn(Analytics.PushAction.PUSH_MANUAL_OFF.name(), msisdn);
        } else {
            // Open the system notification settings for this app
            Intent settingsIntent = new Intent();
            // API 26 and above use EXTRA_APP_PACKAGE; API 21 to 25 use the same action with
            // "app_package" and "app_uid" extras; older versions open the app details screen
            // through a package: URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra("app_package", getPackageName());
                settingsIntent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
            }
            startActivityForResult(settingsIntent, notificationRequestCode);
            // The number is registered as soon as the settings screen is launched; the result
            // later decides only which system event is reported and whether the dismissal
            // broadcast goes out.
            MsisdnRegistry.register(pushKey);

            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PUSH, Analytics.PushAction.PUSH_MANUAL_ON);
            CoreApplication.getSessionMonitor().trackPush(Analytics.PushAction.PUSH_MANUAL_ON.name());
            CoreApplication.getSessionMonitor().trackPushWithMsisdn(Analytics.PushAction.PUSH_MANUAL_ON.name(), msisdn);

        }
    }

    @Override
    public final void onPinChanged(String pin) {
        // Only the analytics tracker is told here, unlike onPinSet, which also informs the session
        // monitor.
        getSessionManager().pinManager.setPin(pin);
        Toast.makeText(this, R.string.dlg_pin_set_title, Toast.LENGTH_SHORT).show();
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_ACTIVATED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == notificationRequestCode) {
            if (NotificationManagerCompat.from(SettingsActivity.this).areNotificationsEnabled()) {
                CoreApplication.getSessionMonitor().trackPushWithMsisdn(Analytics.PushAction.PUSH_SYSTEM_ON.name(), pushKey);
            } else {
                CoreApplication.getSessionMonitor().trackPushWithMsisdn(Analytics.PushAction.PUSH_SYSTEM_OFF.name(), pushKey);
                // Sent through LocalBroadcastManager, so only receivers registered inside this
                // app's process get it.
                Intent intent = new Intent("PUSH_SWITCH_DISMISSED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }


}
