/*
 * Entry screen for users who are not logged in. It opens on a guide post built from the login
 * menu, routes drawer and guide-post selections, and receives results from the username, OTP and
 * AA login fragments. Each successful login records analytics and then restores the session
 * through the session manager. A failed OTP login shows an error dialog. A menu selection opens a
 * built-in screen, shows a page in WebViewFragment, or falls through to the base class.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.HttpErrorMessages;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseDialogFragment;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.GuidePostFragment;
import cz.valsaro.selfcare.app.fragments.LoginFragment;
import cz.valsaro.selfcare.app.fragments.OtpLoginFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.core.MenuManager;

import java.util.List;

public class LoginActivity extends DrawerBaseActivity
    implements TutorialFragment.TutorialCallbacks,
    GuidePostFragment.GuidePostFragmentListener,
    BaseDialogFragment.DialogListener,
    LoginFragment.LoginFragmentCallback,
    OtpLoginFragment.OtpLoginCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return GuidePostFragment.class;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    protected final boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public final boolean useDarkTheme() {
        return true;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return false;
    }

    @Override
    public final List<MenuItem> getMenuItems() {
        // The list is built on every call from the session's server config. getExtraArgs calls
        // this too, so the guide post and the drawer see the same items.
        return MenuManager.getLoginMenu(this, getSessionManager().getServerConfig2());
    }

    /**
     * The root guide post lists the login menu's top-level items.
     */
    @Override
    public final Bundle getExtraArgs() {
        // Ids are copied in menu order. An empty menu yields a zero-length array under
        // "arg_items".
        List<MenuItem> items = getMenuItems();
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        Bundle args = new Bundle();
        args.putIntArray("arg_items", ids);
        return args;
    }

    /**
     * The three login callbacks differ only in the analytics action (AA, OTP, username). All of
     * them restore the session the same way.
     */
    @Override
    public final void onAaLoggedIn(String contactId, String msisdn, String token) {
        // The same action goes to the analytics tracker and, by enum name together with the
        // msisdn, to the session monitor.
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.LOGIN, PushAction.LOGIN_AA);
        CoreApplication.getSessionMonitor().trackLogin(PushAction.LOGIN_AA.name(), msisdn);
        loginWithCredentials(contactId, msisdn, token);
    }

    @Override
    public final void onSmsLoggedIn(String contactId, String msisdn, String token) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.LOGIN, PushAction.LOGIN_OTP);
        CoreApplication.getSessionMonitor().trackLogin(PushAction.LOGIN_OTP.name(), msisdn);
        loginWithCredentials(contactId, msisdn, token);
    }

    @Override
    public final void onLoggedIn(String contactId, String msisdn, String token) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.LOGIN, PushAction.LOGIN_USERNAME);
        CoreApplication.getSessionMonitor().trackLogin(PushAction.LOGIN_USERNAME.name(), msisdn);
        loginWithCredentials(contactId, msisdn, token);
    }

    @Override
    public final void onSmsLoginFailed(HttpError error) {
        // The message is resolved before branching because both dialogs show the same text.
        String message = HttpErrorMessages.getErrorMessage(this, error);

        // Errors carrying an OTP-redirect tech name are shown through Navigation.showDialog, and
        // any other error through the builder's showFromHost. The title, message and button are
        // identical in both.
        if (Gang.isGangTechName(error, Gang.OTP_REDIRECT_TECH_NAMES)) {
            Navigation.showDialog(this, newDialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.close)
                    .build());
        } else {
            newDialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.close)
                    .showFromHost();
        }
    }

    private void loginWithCredentials(String contactId, String msisdn, String token) {
        // All three login callbacks funnel through here, so session restoration is changed in one
        // place.
        getSessionManager().restoreSession(this, contactId, msisdn, token);
    }

    @Override
    public final void onOtpSent(final String number, final String techname) {
        Bundle bundle = new Bundle();
        // The number is passed under the "number" key, along with the tech name.
        bundle.putString("number", number);
        bundle.putString("techname", techname);
        // Pushes OtpLoginFragment with the number and tech name, using the default animation.
        navigate(NavigationRequest
                .of(OtpLoginFragment.class)
                .withArguments(bundle)
                .request);
    }

    @Override
    public final void onForgottenPasswordRequested() {
        // Opens the same page as the blocked-account and password-recovery menu entries, with back
        // enabled.
        String url = "https://www.operator.example/zapomenute-heslo";
        openWebPage(getString(R.string.forgotten_password), url, true);
    }

    @Override
    protected final void selectItem(int itemId, boolean isMainMenu) {
        // dynamic action from menu
        if (itemId >= MenuManager.DYNAMIC_ID_START && itemId <= MenuManager.nextDynamicId) {
            SparseArray<MenuItem> items = MenuManager.getMenuItems(this, getSessionManager().getServerConfig2());
            MenuItem item = items.get(itemId);
            openWebPage(item.getLabel(), item.getUrl(), true);
            return;
        }

        // Each handled id returns at once. Only ids not listed below reach the base class's
        // selectItem.
        switch (itemId) {
            case R.id.menu_app_setting:
                // Settings is its own activity. The analytics event and the click tracking follow
                // the start call.
                Navigation.startActivity(this, SettingsActivity.class);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_SETTINGS);
                CoreApplication.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_SETTINGS.name(), null, null);
                return;
            case R.id.menu_credit_top_up_root:
                Navigation.startActivity(this, RechargingWithCreditCardActivity.class);
                return;
            case R.id.menu_credit_top_up_card:
                Toast.makeText(this, R.string.not_implemented, Toast.LENGTH_SHORT).show();
                return;
            case R.id.menu_contact_us:
                openWebPage(getString(R.string.menu_contact_us), getString(R.string.url_contact_form), true);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_CONTACT);
                CoreApplication.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_CONTACT.name(), null, null);
                return;
            case R.id.menu_coverage_map:
                // The coverage map and store locator open with back disabled, unlike the other
                // pages opened here.
                openWebPage(getString(R.string.menu_coverage_map), getString(R.string.url_coverage_map), false);
                return;
            case R.id.menu_store_locator:
                openWebPage(getString(R.string.menu_store_locator), getString(R.string.url_store_locator), false);
                return;
            case R.id.menu_app_info:
                // The tutorial is pushed through showFragment with no extra arguments.
                showFragment(TutorialFragment.class, null, null, true);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_ABOUT);
                CoreApplication.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_ABOUT.name(), null, null);
                return;
            // The blocked-account and password-recovery entries share one branch and the same
            // tracked action.
            case R.id.menu_blocked_account:
            case R.id.menu_how_to_password_recovery:
                String url = "https://www.operator.example/zapomenute-heslo";
                openWebPage(getString(R.string.forgotten_password), url, true);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_FORGOTTEN_PASSWORD);
                CoreApplication.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_FORGOTTEN_PASSWORD.name(), null, null);
                return;
            case R.id.menu_login:
                // The login entry pushes LoginFragment with no arguments.
                navigate(NavigationRequest.of(LoginFragment.class).request);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_LOGIN);
                CoreApplication.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_LOGIN.name(), null, null);
                return;
        }

        super.selectItem(itemId, isMainMenu);
    }

    /**
     * Packs the "url", "title" and "enable_back" arguments that WebViewFragment is started with.
     * isBackEnabled is stored as "enable_back".
     */
    private void openWebPage(String title, String url, boolean isBackEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("enable_back", isBackEnabled);
        Navigation.navigate(this, NavigationRequest
                .of(WebViewFragment.class)
                .withArguments(bundle)
                .request);
    }

    @Override
    public final void onTutorialSkipped() {
        // Skipping the tutorial acts as a back press, which leaves it.
        onBackPressed();
    }

    @Override
    public final void onMenuItemToggled(MenuItem item, boolean isMainMenu) {
        // Guide-post taps go through the same routing as drawer selections.
        selectItem(item.getId(), isMainMenu);
    }
}
