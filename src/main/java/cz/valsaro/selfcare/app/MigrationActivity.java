/*
 * Screen for logged-in users that hosts the migration flow and account management. The root
 * MigrationFragment reports a migration result, and onMigrationResult then picks the dashboard,
 * the migration screen, the after-login screen or the external migrationListener. It also handles
 * account-list actions: delete, rename, switch and add. Additional numbers log in through the
 * username or OTP fragments, and both paths go through addMsisdn. Nickname changes call
 * notifyRefresh and then update that session's widgets.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;

import cz.valsaro.core.api.common.data.MigrationClass;
import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.HttpErrorMessages;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.AccountListFragment;
import cz.valsaro.selfcare.app.fragments.AddUserDialogFragment;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.GuidePostFragment;
import cz.valsaro.selfcare.app.fragments.LoginFragment;
import cz.valsaro.selfcare.app.fragments.MigrationFragment;
import cz.valsaro.selfcare.app.fragments.OtpLoginFragment;
import cz.valsaro.selfcare.app.fragments.SubscriberRenameFragment;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.core.PinPreferences;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.MigrationTypeResolver;
import cz.valsaro.selfcare.util.NavigationHelper;

public class MigrationActivity extends DrawerBaseActivity implements AccountListFragment.AccountListFragmentListener,
        SubscriberRenameFragment.SubscriberRenameListener,
        GuidePostFragment.GuidePostFragmentListener,
        LoginFragment.LoginFragmentCallback,
        OtpLoginFragment.OtpLoginCallback {

    /**
     * Optional receiver for mode B and restricted results. It is public and null-checked before
     * each use, so leaving it unset simply drops those outcomes.
     */
    public MigrationCallback migrationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return MigrationFragment.class;
    }

    @Override
    public final void onAaLoggedIn(String contactId, String msisdn, String token) {
        // not implemented
    }

    @Override
    public final void onUserDeleteRequested(UserId id) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.MSISDN, PushAction.MSISDN_DELETE);
        CoreApplication.getSessionMonitor().trackMsisdn(PushAction.MSISDN_DELETE.name());
        // Logs out only the given user, then notifyRefresh lets listeners pick up the removal.
        getSessionManager().logout(id);
        getSessionManager().notifyRefresh();
    }

    @Override
    public final void onSubscriberRenameRequested(SessionId id) {
        Bundle bundle = new Bundle();
        // The session id is passed as a Parcelable under "session_id".
        bundle.putParcelable("session_id", id);
        navigate(NavigationRequest.of(SubscriberRenameFragment.class)
                .withArguments(bundle)
                .request);
    }

    @Override
    public final void onAddUser() {
        // The add-user dialog is shown without animation.
        navigate(NavigationRequest.of(AddUserDialogFragment.class).withAnimation(false).request);
    }

    @Override
    public final void switchSubscriber(SessionId id, boolean fromAccountList) {
        // The chosen session is saved before switching. The migration screen is then opened again
        // for the now-current session.
        getSessionManager().saveLoggedSession(id);
        switchSession(id);
        NavigationHelper.openMigrationScreen(this);
    }

    @Override
    public final void onNicknameRemove(SessionId id) {
        // Order: drop the nickname, refresh, hide the keyboard, leave the rename screen with back,
        // then redraw the widgets for this session.
        getSessionManager().removeNickname(id);
        getSessionManager().notifyRefresh();
        hideKeyboard();
        onBackPressed();
        WidgetIntents.updateAllWidgetsForSession(MigrationActivity.this, id);
    }

    @Override
    public final void onNicknameSave(SessionId id, String name) {
        getSessionManager().setNickname(id, name);
        getSessionManager().notifyRefresh();
        hideKeyboard();

        // After saving, it navigates to the account list without animation rather than popping
        // back.
        Navigation.navigate(this, NavigationRequest
                .of(AccountListFragment.class)
                .withAnimation(false)
                .request);

        // Recorded as a user selection in the menu and as an MSISDN change.
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.MENU, PushAction.MENU_SELECT_USER);
        CoreApplication.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_SELECT_USER.name(), null, null);
        CoreApplication.getSessionMonitor().trackMsisdn(PushAction.MSISDN_CHANGE.name());

        WidgetIntents.updateAllWidgetsForSession(MigrationActivity.this, id);
    }

    @Override
    public final void onSmsLoggedIn(String contactId, String msisdn, String token) {
        // SMS and username logins both add the number through addMsisdn.
        addMsisdn(contactId, msisdn, token);
    }

    @Override
    public final void onOtpSent(final String number, final String techname) {
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putString("techname", techname);
        // Unlike the plain login screen, the OTP step opens here without animation.
        navigate(NavigationRequest
                .of(OtpLoginFragment.class)
                .withAnimation(false)
                .withArguments(bundle)
                .request);
    }

    @Override
    public final void onForgottenPasswordRequested() {
        String title = getString(R.string.forgotten_password);
        String url = "https://www.operator.example/zapomenute-heslo";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("enable_back", true);
        // Opens the forgotten-password page in WebViewFragment with back enabled and animation on.
        Navigation.navigate(this, NavigationRequest
                .of(WebViewFragment.class)
                .withAnimation(true)
                .withArguments(bundle)
                .request);
    }

    private void addMsisdn(String contactId, String msisdn, String token) {
        CoreApplication.getAnalyticsTracker().trackEvent(PushType.MSISDN, PushAction.MSISDN_ADD);
        CoreApplication.getSessionMonitor().trackMsisdn(PushAction.MSISDN_ADD.name());
        // The prompt is used only when at least one user is already stored, asking is still on,
        // and no PIN exists. Adding the first user sees a size of 0 and gets no prompt; adding a
        // second user with no PIN set gets it.
        boolean enablePinAsk = getSessionManager().userDataManager.users.size() > 0
                && PinPreferences.isAskingForPin(this)
                && !getSessionManager().pinManager.hasPin();
        if (enablePinAsk) {
            // Asking is switched off at once, so the prompt is offered at most once across later
            // additions.
            PinPreferences.disablePinAsk(this);
        }

        if (enablePinAsk) {
            // Only the builder's args are stored on the session manager; no dialog is shown here.
            getSessionManager().pinPrompt = new AlertDialogFragment.Builder(this, 2)
                    .setTitle(R.string.dlg_pin_set_up_title)
                    .setMessage(R.string.dlg_pin_set_up_2nd_user_add_message)
                    .setPositiveButton(getText(R.string.set))
                    .setNegativeButton(getText(R.string.later)).args;
        }

        // The session is restored whatever the PIN outcome; the dashboard it leads to shows the prompt.
        getSessionManager().restoreSession(this, contactId, msisdn, token);
    }

    @Override
    public final void onLoggedIn(String contactId, String msisdn, String token) {
        addMsisdn(contactId, msisdn, token);
    }

    @Override
    public final void onSmsLoginFailed(HttpError error) {
        // The message is resolved once and shared by both branches.
        String message = HttpErrorMessages.getErrorMessage(this, error);

        // OTP-redirect tech names are shown through Navigation.showDialog, and any other error
        // through showFromHost, with the same content.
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

    @Override
    public final void onMigrationResult(MigrationClass migrationClass, int migrationMode, int migrationState, boolean isRefreshEnabled, boolean isB2b) {
        // handle Mode B, callback listener instead
        if(migrationMode == MigrationTypeResolver.MigrationMode.MODE_TYPE_B) {
            // Mode B always returns here, even with no listener, so none of the checks below apply
            // to it.
            if (migrationListener != null) {
                migrationListener.onMigrationResult(migrationClass, migrationMode, isRefreshEnabled);
            }

            return;
        }

        // A refresh-enabled result goes straight to the dashboard before the state is looked at.
        if(isRefreshEnabled) {
            NavigationHelper.openDashboard(this);
            return;
        }

        // handle restricted access
        if(migrationState == MigrationTypeResolver.MigrationState.STATE_RESTRICTED) {
            // At this point isRefreshEnabled is always false, so the listener's third argument is
            // false for restricted results.
            if (migrationListener != null) {
                migrationListener.onMigrationResult(migrationClass, migrationMode, isRefreshEnabled);
            }

            return;
        }

        // handle other states
        CustomerProfileCacheEntry entry = getSessionCache().getCacheEntry(CustomerProfileCacheEntry.class);
        // A missing profile or missing service data sends the user to the dashboard instead of
        // deciding on migration.
        if(entry == null || entry.getServiceData() == null) {
            NavigationHelper.openDashboard(this);
            return;
        }

        // Trace: mode is not B, refresh is off, state is not restricted and the profile has
        // service data. If canSkipMigration is true, the after-login screen opens with the B2B
        // flag; otherwise the migration screen opens.
        if (MigrationRules.canSkipMigration(this, entry)) {
            NavigationHelper.openAfterLogin(this, entry, isB2b);
        } else {
            NavigationHelper.openMigrationScreen(this);
        }
    }

    @Override
    public final void navigateUp() {
        // Up navigation hands the session cache and the cached profile entry, which may be null,
        // to NavigationHelper.
        NavigationHelper.openAfterMigrationCheck(this, getSessionCache(),
                getSessionCache().getCacheEntry(CustomerProfileCacheEntry.class));
    }

    @Override
    public final void onMenuItemToggled(MenuItem menuItem, boolean withAnimation) {
        // The second argument is forwarded as selectItem's second parameter.
        selectItem(menuItem.getId(), withAnimation);
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    /**
     * Receives the mode B and restricted-state outcomes from onMigrationResult.
     */
    public interface MigrationCallback {
        /**
         * From onMigrationResult, the third parameter receives the isRefreshEnabled value.
         */
        void onMigrationResult(MigrationClass migrationClass, int mode, boolean restricted);
    }
}
