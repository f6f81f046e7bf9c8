/*
 * Settings screen that shows the permanent-login, PIN, theme, language and migration state in
 * switches. Each user change goes through a yes/no confirmation before the host activity applies
 * it through SettingsCallback. Each switch listener calls showConfirmDialog with a request id.
 * onDialogResult dispatches on that id, and so does onActivityResult2 when the PIN must be
 * verified first. Almost every path ends in bindSwitches(true), which reloads the real state, so a
 * declined or unapplied change snaps the switch back. A separate section lists one
 * push-notification switch per subscriber number when Play services are available and the fragment
 * argument asks for it.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.registration.MsisdnRegistry;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.push.utils.PackagesUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.util.MigrationPreferences;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    private View permanentLayout;
    private SwitchCompat permanentSwitch;

    private View pinLayout;
    private SwitchCompat pinSwitch;

    /**
     * Package-private so that PinCheckedListener can enable or disable them as soon as the master
     * PIN switch moves, before the user has confirmed.
     */
    SwitchCompat pinEnterSwitch;
    SwitchCompat pinUsersSwitch;
    SwitchCompat pinActiveOperationSwitch;

    private Button changePinButton;

    private View otherLayout;
    private SwitchCompat langSwitch;
    private SwitchCompat themeSwitch;
    private Button wipeDataButton;
    private SwitchCompat migrationSwitch;

    private StatusLayout versionLayout;
    private View pushLayout;
    private ViewGroup pushContent;

    /**
     * Set in onAttach from the host context and cleared in onDetach; the listener classes call it
     * directly, so they rely on the fragment being attached when they fire.
     */
    SettingsCallback callback;

    /**
     * On the local "PUSH_SWITCH_DISMISSED" broadcast, each checked notification switch is clicked
     * in code: performClick turns it off and runs its MsisdnClickListener, so the host gets
     * onPushToggled for every number that was on.
     */
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // Nothing happens until updatePushList has built a list.
            if ( notificationSwitches != null ) {
                for (SwitchCompat notificationSwitch : notificationSwitches) {
                    if ( notificationSwitch.isChecked() )
                        notificationSwitch.performClick();
                }
            }
        }
    };

    /**
     * Rebuilt by each updatePushList call that shows the section, with one entry per subscriber
     * row in display order.
     */
    private ArrayList<SwitchCompat> notificationSwitches;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        permanentLayout = view.findViewById(R.id.lay_permanent);
        permanentSwitch = permanentLayout.findViewById(R.id.sw_permanent);

        pinLayout = view.findViewById(R.id.lay_pin);
        pinSwitch = pinLayout.findViewById(R.id.sw_secured);
        pinEnterSwitch = pinLayout.findViewById(R.id.sw_secured_enter);
        pinUsersSwitch = pinLayout.findViewById(R.id.sw_secured_users);
        pinActiveOperationSwitch = pinLayout.findViewById(R.id.sw_secured_active_operation);
        changePinButton = pinLayout.findViewById(R.id.btn_change_pin);

        otherLayout = view.findViewById(R.id.lay_other);
        langSwitch = otherLayout.findViewById(R.id.sw_lang);
        themeSwitch = otherLayout.findViewById(R.id.sw_theme);
        wipeDataButton = otherLayout.findViewById(R.id.btn_wipe_data);
        migrationSwitch = otherLayout.findViewById(R.id.sw_migration_logic);

        versionLayout = view.findViewById(R.id.lay_version);
        pushLayout = view.findViewById(R.id.lay_push);
        pushContent = pushLayout.findViewById(R.id.lay_push_content);

        // These buttons keep their listeners for the whole life of the view, unlike the switches,
        // which bindSwitches attaches and detaches.
        wipeDataButton.setOnClickListener(new WipeDataClickListener(this));
        changePinButton.setOnClickListener(new ChangePinClickListener(this));

        // Shows the running package's version name and version code in one formatted status line.
        versionLayout.setStatusMessage(getString(R.string.settings_version, PackageUtil.getVersionName(getActivity()), PackageUtil.getVersionCode(getActivity())));

        // Push rows appear only when Play services are usable and the caller passed arg_show_push;
        // onResume runs the same check again.
        boolean hasPlayServices = PackagesUtils.checkPlayServices(getActivity());
        updatePushList(hasPlayServices && hasPushArgument());

        // The language switch is hidden when the build supports a single language.
        langSwitch.setVisibility(PackageUtil.isSingleLanguage() ? View.GONE : View.VISIBLE);
    }

    private void updatePushList( boolean showPush ) {
        if ( showPush ) {
            pushLayout.setVisibility(View.VISIBLE);
            // Clearing first stops the calls from onViewCreated and then onResume from stacking
            // duplicate rows.
            pushContent.removeAllViews();
            final List<UserData> users = this.getAppComponent().userDataManager.users;

            notificationSwitches = new ArrayList<>();

            // Users and their subscribers are flattened into one list: a user with two subscribers
            // plus a user with one give three rows.
            for (UserData userData : users) {
                for (UserDataSubscriber subscriber : userData.getSubscribers()) {
                    final FragmentActivity myActivity = this.getActivity();
                    final ViewGroup pushContent = this.pushContent;
                    final String msisdn = subscriber.getMsisdn();
                    // The initial checked state comes from MsisdnRegistry for that number, not
                    // from any earlier row.
                    final boolean isSubscribed = MsisdnRegistry.isRegistered(msisdn);
                    final View switchView = LayoutInflater.from(myActivity).inflate(R.layout.fragment_settings_row, pushContent, false);
                    final SwitchCompat fbSwitch = switchView.findViewById(R.id.switch_notification);
                    fbSwitch.setText(msisdn);
                    fbSwitch.setChecked(isSubscribed);
                    // A click listener, not a checked-change listener, so the setChecked above
                    // does not notify the host; only a real or performed click does.
                    fbSwitch.setOnClickListener(new MsisdnClickListener(this, msisdn));
                    notificationSwitches.add(fbSwitch);
                    pushContent.addView(switchView);
                }
            }
        } else {
            pushLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasPushArgument() {
        // Requires the fragment to have arguments; a missing flag counts as false.
        return getArguments().getBoolean("arg_show_push", false);
    }

    /**
     * requestId comes back as the id in onDialogResult, so the listener's number selects the case
     * that handles the answer; messageResId lets one id carry different text for switching on or
     * off.
     */
    final void showConfirmDialog( final int requestId, final int messageResId ) {
        newDialogBuilder(requestId)
                .setTitle(R.string.alert)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(messageResId)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no)
                .showFromHost();
    }

    /**
     * Each handled case returns true. Each case except an accepted wipe calls bindSwitches(true)
     * whatever the answer, reloading the switches from the stored state so that a declined change
     * reverts without firing listeners.
     */
    @Override
    public final boolean onDialogResult( final int id, final int resultCode, final Intent data ) {
        switch (id) {
            case 1: {
                if ( resultCode == DialogInterface.BUTTON_POSITIVE ) {
                    callback.onPermanentLoginToggled();
                }
                bindSwitches(true);
                return true;
            }
            case 2: {
                if ( resultCode == DialogInterface.BUTTON_POSITIVE ) {
                    // When a PIN exists, it must be entered first: LoginPinFragment starts with
                    // request 1 and this fragment as target, and onActivityResult2 case 1 calls
                    // onPinToggled only on RESULT_OK. With no PIN, the toggle goes straight to the
                    // host.
                    if ( getAppComponent().pinManager.hasPin() ) {
                        LoginPinFragment.Builder builder = new LoginPinFragment.Builder(getActivity(), 1);
                        CharSequence pinTitle = builder.context.getText(R.string.title_pin_unset);
                        builder.args.putCharSequence("title", pinTitle);
                        builder.target = this;
                        builder.show();
                    } else {
                        callback.onPinToggled();
                    }
                }
                bindSwitches(true);
                return true;
            }
            case 3: {
                if ( resultCode == DialogInterface.BUTTON_POSITIVE ) {
                    // Same pattern as the PIN case: if enter protection is on, launchDialog with
                    // request 2 defers the toggle to onActivityResult2 case 2; otherwise the host
                    // applies it at once.
                    if ( getAppComponent().pinManager.isEnterProtected() ) {
                        launchDialog(2, null);
                    } else {
                        callback.onEnterProtectionToggled();
                    }
                }
                bindSwitches(true);
                return true;
            }
            // Cases 4 and 5 repeat this for users and operations protection, deferring through
            // requests 3 and 4.
            case 4: {
                if ( resultCode == DialogInterface.BUTTON_POSITIVE ) {
                    if ( getAppComponent().pinManager.isUsersProtected() ) {
                        launchDialog(3, null);
                    } else {
                        callback.onUsersProtectionToggled();
                    }
                }
                bindSwitches(true);
                return true;
            }
            case 5: {
                if ( resultCode == DialogInterface.BUTTON_POSITIVE ) {
                    if ( getAppComponent().pinManager.isOperationsProtected() ) {
                        launchDialog(4, null);
                    } else {
                        callback.onOperationsProtectionToggled();
                    }
                }
                bindSwitches(true);
                return true;
            }
            case 6: {
                if ( resultCode == DialogInterface.BUTTON_POSITIVE ) {
                    // A confirmed wipe drops the in-memory migration data and clears both
                    // preference files before the host is told. apply() writes to storage in the
                    // background, and the switches are not rebound on this path.
                    MigrationPreferences mp = MigrationPreferences.getInstance(getContext());
                    mp.records = null;
                    mp.mtmLite = null;
                    mp.oneApp = null;
                    mp.userPrefs.edit().clear().apply();
                    mp.serverConfigPrefs.edit().clear().apply();
                    callback.onWipeConfirmed();
                } else {
                    // Declining only refreshes the switches; the wipe button has no state to
                    // revert.
                    bindSwitches(true);
                }
                return true;
            }
            default:
                return super.onDialogResult(id, resultCode, data);
        }
    }

    /**
     * Handles the PIN checks started from onDialogResult. These ids are the numbers passed there,
     * not dialog ids: request 1 here means the PIN toggle, while dialog 1 means permanent login.
     */
    @Override
    public final boolean onActivityResult2( final int requestId, final int resultCode, final Bundle args ) {
        switch (requestId) {
            case 1: {
                if ( resultCode == Activity.RESULT_OK ) {
                    callback.onPinToggled();
                }
                bindSwitches(true);
                return true;
            }
            case 2: {
                if ( resultCode == Activity.RESULT_OK ) {
                    callback.onEnterProtectionToggled();
                }
                bindSwitches(true);
                return true;
            }
            case 3: {
                if ( resultCode == Activity.RESULT_OK ) {
                    callback.onUsersProtectionToggled();
                }
                bindSwitches(true);
                return true;
            }
            case 4: {
                if ( resultCode == Activity.RESULT_OK ) {
                    callback.onOperationsProtectionToggled();
                }
                bindSwitches(true);
                return true;
            }
            default:
                return super.onActivityResult2(requestId, resultCode, args);
        }
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();

        // Rebinding here keeps the switches in line with pinManager each time the screen becomes
        // current.
        bindSwitches(true);

        // The permanent-login and PIN sections are hidden while logged out, but their switches are
        // still bound above.
        final boolean show = getAppComponent().isLoggedIn();
        permanentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        pinLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();

        // Detaches the listeners without reverting, so checked changes made while paused cannot
        // open confirmation dialogs.
        bindSwitches(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean hasPlayServices = PackagesUtils.checkPlayServices(getActivity());
        updatePushList(hasPlayServices && hasPushArgument());
    }

    /**
     * Listeners come off before any setChecked, because these listeners open confirmation dialogs;
     * with them attached, restoring a value would prompt the user about that value.
     */
    private void bindSwitches( boolean revert ) {
        permanentSwitch.setOnCheckedChangeListener(null);
        pinSwitch.setOnCheckedChangeListener(null);
        themeSwitch.setOnCheckedChangeListener(null);
        langSwitch.setOnCheckedChangeListener(null);
        pinEnterSwitch.setOnCheckedChangeListener(null);
        pinUsersSwitch.setOnCheckedChangeListener(null);
        pinActiveOperationSwitch.setOnCheckedChangeListener(null);

        // The change-PIN button follows hasPin on every call, even when revert is false.
        changePinButton.setEnabled(getAppComponent().pinManager.hasPin());
        if ( revert ) {
            permanentSwitch.setChecked(getAppComponent().pinManager.permanentLogin);
            permanentSwitch.setOnCheckedChangeListener(new PermanentCheckedListener(this));
            pinSwitch.setChecked(getAppComponent().pinManager.hasPin());
            pinSwitch.setOnCheckedChangeListener(new PinCheckedListener(this));
            pinEnterSwitch.setChecked(getAppComponent().pinManager.isEnterProtected());
            // Each sub-switch is usable only while the master switch, just set from hasPin, is on.
            pinEnterSwitch.setEnabled(pinSwitch.isChecked());
            pinEnterSwitch.setOnCheckedChangeListener(new PinEnterCheckedListener(this));
            pinUsersSwitch.setChecked(getAppComponent().pinManager.isUsersProtected());
            pinUsersSwitch.setEnabled(pinSwitch.isChecked());
            pinUsersSwitch.setOnCheckedChangeListener(new PinUsersCheckedListener(this));
            pinActiveOperationSwitch.setChecked(getAppComponent().pinManager.isOperationsProtected());
            pinActiveOperationSwitch.setEnabled(pinSwitch.isChecked());
            pinActiveOperationSwitch.setOnCheckedChangeListener(new PinOperationsSwitchListener(this));
            // The theme switch is on when the stored theme equals 1; the language switch is on
            // when the current language is Czech.
            themeSwitch.setChecked(AppPreferences.getTheme(getContext()) == 1);
            themeSwitch.setOnCheckedChangeListener(new ToggleFirstSwitchListener(this));
            langSwitch.setChecked(LanguageManager.isSameLanguage(CoreApplication.getCurrentLanguage(), LanguageManager.Language.CZECH));
            langSwitch.setOnCheckedChangeListener(new ToggleSecondSwitchListener(this));
            // Defaults to true when the key was never written; MigrationCheckedListener writes the
            // same key.
            migrationSwitch.setChecked(getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("migration", true));
            migrationSwitch.setOnCheckedChangeListener(new MigrationCheckedListener(this));
        }
    }

    @Override
    public final void onAttach( final Context context ) {
        super.onAttach(context);

        try {
            // The host must implement SettingsCallback; otherwise attaching fails with a
            // ClassCastException that names the context.
            callback = (SettingsFragment.SettingsCallback) context;
        }
        catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DashboardFragmentCallback");
        }
        // Registered on the attach context and removed in onDetach, so broadcasts reach the
        // fragment only while it is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, new IntentFilter("PUSH_SWITCH_DISMISSED"));
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        callback = null;
        // Unregistering is skipped when no activity is available.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dismissReceiver);
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_settings;
    }

    /**
     * Implemented by the host activity; the fragment reports only confirmed choices and leaves
     * applying them to the host.
     */
    public interface SettingsCallback {

        void onPinToggled();
        void onPermanentLoginToggled();

        void onEnterProtectionToggled();

        void onUsersProtectionToggled();

        void onOperationsProtectionToggled();

        void onThemeChanged();

        void onChangePinRequested();

        void onLanguageChanged();

        void onWipeConfirmed();

        void onPushToggled(String msisdn);
    }
}
