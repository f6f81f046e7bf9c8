package cz.valsaro.selfcare.app;

import android.os.Bundle;
import android.widget.Toast;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.HttpErrorMessages;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.analytics.PushAction;
import cz.valsaro.core.util.analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseDialogFragment;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.GuidePostFragment;
import cz.valsaro.selfcare.app.fragments.LoginFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.core.MenuManager;

import java.util.List;

/**
 * Screen for signed-out users. Its root is GuidePostFragment, it shows the login menu, and the
 * drawer is disabled.
 */
public class LoginActivity extends DrawerBaseActivity
    implements TutorialFragment.TutorialCallbacks,
    GuidePostFragment.GuidePostFragmentListener,
    BaseDialogFragment.DialogListener,
    LoginFragment.FragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    protected final boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public final List<MenuItem> getMenuItems() {
        return MenuManager.getLoginMenu(this, getSessionManager().getServerConfig());
    }

    /**
     * The three login callbacks differ only in the analytics action (AA, username, OTP). All of
     * them restore the session the same way.
     */
    @Override
    public final void onAaLoggedIn(String number, String username, String language) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.LOGIN, PushAction.LOGIN_AA);
        CoreApplication.getSessionMonitor().logEvent(PushAction.LOGIN_AA.name(), username);
        loginWithCredentials(number, username, language);
    }

    @Override
    public final void onSmsLoggedIn(String number, String username, String language) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.LOGIN, PushAction.LOGIN_USERNAME);
        CoreApplication.getSessionMonitor().logEvent(PushAction.LOGIN_USERNAME.name(), username);
        loginWithCredentials(number, username, language);
    }

    @Override
    public final void onLoggedIn(String number, String username, String language) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.LOGIN, PushAction.LOGIN_OTP);
        CoreApplication.getSessionMonitor().logEvent(PushAction.LOGIN_OTP.name(), username);
        loginWithCredentials(number, username, language);
    }

    @Override
    public final void onHttpError(HttpError error) {
        String message = HttpErrorMessages.getErrorMessage(this, error);

        // Both branches show the same dialog. OTP-redirect errors go through showDialog, and all
        // other errors are shown from the host.
        if (Gang.isGangTechName(error, Gang.OTP_REDIRECT_TECH_NAMES)) {
            showDialog(dialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.close)
                    .build());
        } else {
            dialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.close)
                    .showFromHost();
        }
    }

    private void loginWithCredentials(String number, String username, String language) {
        getSessionManager().restoreSession(this, number, username, language);
    }

    @Override
    public final void onAuthChallenge(final String username, final String techname) {
        Bundle bundle = new Bundle();
        // The username is passed under the "number" key, along with the tech name.
        bundle.putString("number", username);
        bundle.putString("techname", techname);
        navigateTo(NavigationRequest
                .to(LoginFragment.class)
                .withArguments(bundle)
                .request);
    }

    @Override
    public final void onForgottenPassword() {
        // Same page as the blocked-account and password-recovery menu items in selectItem. Keep
        // the two URLs in step.
        String url = "https://www.operator.example/zapomenute-heslo";
        openWebPage(getString(R.string.forgotten_password), url, true);
    }

    @Override
    protected final void selectItem(int itemId, boolean isMainMenu) {
        // dynamic action from menu
        if (itemId >= MenuManager.DYNAMIC_ID_START && itemId <= MenuManager.nextDynamicId) {
            List<MenuItem> items = MenuManager.getMenuItems(this, getSessionManager().getServerConfig());
            MenuItem item = items.get(itemId);
            openWebPage(item.getLabel(), item.getUrl(), true);
            return;
        }

        switch (itemId) {
            case R.id.menu_app_setting:
                Navigation.startActivity(this, SettingsActivity.class);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_SETTINGS);
                CoreApplication.getSessionMonitor().logEvent(PushType.MENU.name(), PushAction.MENU_SETTINGS.name(), null, null);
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
                CoreApplication.getSessionMonitor().logEvent(PushType.MENU.name(), PushAction.MENU_CONTACT.name(), null, null);
                return;
            case R.id.menu_coverage_map:
                // Coverage map and store locator open with back navigation disabled.
                openWebPage(getString(R.string.menu_coverage_map), getString(R.string.url_coverage_map), false);
                return;
            case R.id.menu_store_locator:
                openWebPage(getString(R.string.menu_store_locator), getString(R.string.url_store_locator), false);
                return;
            case R.id.menu_app_info:
                showFragment(TutorialFragment.class, null, null, navigationContainer);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_ABOUT);
                CoreApplication.getSessionMonitor().logEvent(PushType.MENU.name(), PushAction.MENU_ABOUT.name(), null, null);
                return;
            case R.id.menu_blocked_account:
            // Blocked account and password recovery share the forgotten-password page and its
            // analytics action.
            case R.id.menu_how_to_password_recovery:
                String url = "https://www.operator.example/zapomenute-heslo";
                openWebPage(getString(R.string.forgotten_password), url, true);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_FORGOTTEN_PASSWORD);
                CoreApplication.getSessionMonitor().logEvent(PushType.MENU.name(), PushAction.MENU_FORGOTTEN_PASSWORD.name(), null, null);
                return;
            case R.id.menu_login:
                showLoginForm();
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_LOGIN);
                CoreApplication.getSessionMonitor().logEvent(PushType.MENU.name(), PushAction.MENU_LOGIN.name(), null, null);
                return;
        }

        // Ids not handled here fall through to the base drawer handling.
        super.selectItem(itemId, isMainMenu);
    }

    /**
     * Uses the same bundle keys as MigrationActivity.onForgottenPassword: "url", "title" and
     * "enable_back".
     */
    private void openWebPage(String title, String url, boolean isBackEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("enable_back", isBackEnabled);
        Navigation.navigate(this, NavigationRequest
                .to(WebViewFragment.class)
                .withArguments(bundle)
                .request);
    }

    @Override
    public final void onTutorialSkip() {
        // Skipping the tutorial just pops it off the back stack.
        onBackPressed();
    }

    @Override
    public final void onMenuItemSelected(MenuItem item, boolean isMainMenu) {
        // Drawer clicks go through selectItem, so dynamic and fixed items share one dispatch.
        selectItem(item.getId(), isMainMenu);
    }
}
