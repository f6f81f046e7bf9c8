/*
 * Drives the login screen, which offers three ways in: username and password, a one-time code sent
 * to a phone number, and AA login on an already active session. Taps and keyboard done actions all
 * go through attemptLogin. It validates the input, hands a request to the shared LoginManager and
 * redraws the screen. LoginManager reports back through the LoginListener methods only while the
 * fragment is resumed, because onResume registers it as listener and onPause clears it. Every
 * callback ends in updateState, which maps the manager's state to the visible panel and the
 * progress dialog. Results leave through the host activity callback set in onAttach.
 */
package cz.valsaro.selfcare.app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.gang.request.LoginRequest;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.state.FlipperHolder;
import cz.valsaro.core.core.ApiRequests;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.LoginManager;
import cz.valsaro.core.core.LoginSession;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.Validator;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.core.util.TextInputHelpers;
import cz.valsaro.core.util.ViewUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;

import java.util.List;

public class LoginFragment extends BaseFragment implements LoginManager.LoginListener {
    /**
     * Permission list that getRequiredPermissions returns for this screen.
     */
    private static List<String> releasePermissions =
            Lists.newArrayList(Manifest.permission.RECEIVE_SMS, Manifest.permission.GET_ACCOUNTS);

    private static List<String> debugPermissions =
            Lists.newArrayList(Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.GET_ACCOUNTS);
    /**
     * Shared manager taken from the app component in onActivityCreated. Its state drives
     * updateState and its session carries the AA status and number.
     */
    LoginManager loginManager;
    /**
     * Host activity, cast in onAttach and null after onDetach; callbacks that use it arrive only
     * between onResume and onPause, while the fragment is attached.
     */
    BaseDialogFragment.Listener callback;
    private ViewGroup credentialsLayout;
    private ViewGroup aaLayout;
    private NestedScrollView contentLayout;
    private EditText usernameField;
    private EditText passwordField;
    private EditText phoneField;
    private Button loginButton;
    private Button otpButton;
    private Button aaButton;
    private TextView aaStatusText;
    private Button aaCancelButton;
    private TextView forgotPasswordButton;
    /**
     * Switches the screen between a progress view and the content. It is created in onCreate and
     * its views are bound in onViewCreated, so it exists before any binding.
     */
    private FlipperHolder flipperHolder;
    /**
     * Read once in onActivityCreated. When false, IDLE never starts an AA check or shows the AA
     * panel, and numbers reported by the manager are ignored.
     */
    private boolean autoLoginEnabled;

    @Override
    public int getTitleResId() {
        return R.string.title_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flipperHolder = new FlipperHolder();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is fetched here, before onResume first uses it for the listener and
        // updateState.
        loginManager = getAppComponent().loginManager;
        autoLoginEnabled = isAutoLoginEnabled();
        // A null bundle means a fresh screen, so the manager is reset; after a restore, a login
        // already in flight is kept.
        if (savedInstanceState == null) {
            loginManager.reset();
        }
        // This runs here and not in onViewCreated because it needs loginManager, which is only set
        // just above.
        updateAaText();
    }

    @Override
    public final List<String> getRequiredPermissions() {
        if ("release".equals("debug")) {
            return debugPermissions;
        } else {
            return releasePermissions;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.lay_content);
        flipperHolder.bindViews(view);
        credentialsLayout = contentLayout.findViewById(R.id.lay_login_credentials);
        usernameField = credentialsLayout.findViewById(R.id.edt_username);
        passwordField = credentialsLayout.findViewById(R.id.edt_password);
        loginButton = credentialsLayout.findViewById(R.id.btn_login_using_credentials);
        phoneField = credentialsLayout.findViewById(R.id.edt_phone_number);
        otpButton = credentialsLayout.findViewById(R.id.btn_login_using_otp);
        forgotPasswordButton = credentialsLayout.findViewById(R.id.forgot_password_button);
        aaLayout = contentLayout.findViewById(R.id.lay_login_aa);
        aaButton = aaLayout.findViewById(R.id.btn_login_using_aa);
        aaStatusText = aaLayout.findViewById(R.id.txt_login_using_aa);
        aaCancelButton = aaLayout.findViewById(R.id.btn_login_using_aa_cancel);

        // The done key on the phone field tries SMS login and the done key on the password field
        // tries username login, just like tapping their buttons.
        TextInputHelpers.setOnDoneAction(phoneField, () -> attemptLogin(LoginType.SMS, true));
        // The space-stripping watcher keeps spaces out of the username as it is typed.
        usernameField.addTextChangedListener(new TextInputHelpers.SpaceStrippingWatcher(usernameField));
        TextInputHelpers.setOnDoneAction(passwordField, () -> attemptLogin(LoginType.USERNAME, true));

        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The same check is attached to both fields so that editing either one re-evaluates the
        // button. It is enabled only while both fields hold at least one character.
        usernameField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(usernameField.getText().length() != 0 && passwordField.getText().length() != 0);
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(usernameField.getText().length() != 0 && passwordField.getText().length() != 0);
            }
        });
        // Both the length check below and attemptLogin read the number through normalizePhone, not
        // the raw text shown in the field.
        TextInputHelpers.addDigitGrouping(phoneField);
        phoneField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                // Nine or more characters after normalization enable the code button. attemptLogin
                // still runs Validator.isValidMsisdn when it is clicked.
                otpButton.setEnabled(StringUtils.normalizePhone(phoneField.getText().toString()).length() >= 9);
            }
        });

        // Both login buttons start disabled until their watchers see input. The AA, cancel and
        // forgotten password buttons are never disabled here.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new UsernameLoginClickListener(this));
        otpButton.setEnabled(false);
        otpButton.setOnClickListener(new SmsLoginClickListener(this));
        aaButton.setOnClickListener(new AaLoginClickListener(this));
        forgotPasswordButton.setOnClickListener(new ForgottenPasswordClickListener(this));
        aaCancelButton.setOnClickListener(new AaCancelClickListener(this));
    }

    /**
     * Entry points for the click listener classes. Each passes triggered as true, so canLogin is
     * consulted before anything is sent.
     */
    final void loginWithUsername() {
        attemptLogin(LoginType.USERNAME, true);
    }

    final void loginWithSms() {
        attemptLogin(LoginType.SMS, true);
    }

    final void loginWithAa() {
        attemptLogin(LoginType.AA, true);
    }

    /**
     * Fills the AA panel text with the session's number, and the string resource is rendered as
     * HTML.
     */
    private void updateAaText() {
        this.aaStatusText.setText(Html.fromHtml(getString(R.string.login_using_aa, loginManager.session.getMsisdn())));
    }

    /**
     * Overridable switch for AA auto login, copied into autoLoginEnabled when the activity is
     * created.
     */
    protected boolean isAutoLoginEnabled() {
        return true;
    }

    @Override
    public final ScreenName getScreenName() {
        return ScreenName.PAGE_LOGIN;
    }

    /**
     * Hook consulted only for triggered attempts. Returning false stops the login without marking
     * any field or showing a message.
     */
    protected boolean canLogin(LoginType mode) {
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // keep the login state when only the orientation changes
        if ((getActivity().getChangingConfigurations() & 0x80) == 0) {
            loginManager.reset();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Results that arrive while paused are not delivered, so updateState runs right away to
        // catch up on any state change made in the meantime.
        loginManager.listener = this;
        updateState();
    }

    @Override
    public final void onPause() {
        super.onPause();
        loginManager.listener = null;
    }

    @Override
    public final boolean onDialogResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Request code 50 carries a bundle whose to_grant list names the permissions to ask for.
        // Any other code goes to the base class.
        if (requestCode == 50) {
            List<String> toGrant = data.getBundleExtra("data").getStringArrayList("to_grant");
            grantPermissions(toGrant.toArray(new String[toGrant.size()]));
            handled = true;
        }
        return handled || super.onDialogResult(requestCode, resultCode, data);
    }

    /**
     * Maps the manager's state onto the screen: which panel is shown, whether the flipper shows
     * progress or content, and whether the progress dialog is up.
     */
    final void updateState() {
        LoginManager.LoginState state = loginManager.getState();

        switch (state) {
            // During an AA check, the flipper's own progress view replaces the content, so the
            // dialog is dismissed rather than shown.
            case AA_CHECK:
                flipperHolder.flipToProgress();
                dismissProgressDialog();
                break;
            case IDLE:
                boolean doAACheck = autoLoginEnabled;
                if (doAACheck) {
                    // Skipped while the AA session is active. If session.timestamp
                    // is 45000 ms old, no new check starts; at 61000 ms one does.
                    LoginSession session = loginManager.session;
                    // repeat the AA check at most once a minute
                    doAACheck = !session.isActive()
                            && (System.currentTimeMillis() - session.timestamp > 60000L);
                }
                // The cookie store is emptied before the AA request, so the check does not carry
                // cookies left from earlier requests. The flipper then shows progress right away.
                if (doAACheck) {
                    loginManager.requestQueue.getRequestExecutor().httpClient.getCookieStore().clear();
                    loginManager.enqueue(LoginManager.LoginState.AA_CHECK, ApiRequests.AuthRequests.create(), new LoginManager.AaRequestListener(loginManager));
                    flipperHolder.flipToProgress();
                    dismissProgressDialog();
                    break;
                }

                // With auto login on and an active session, the AA panel replaces the form.
                // Otherwise the form is shown, and all its fields are cleared.
                boolean aaAuthenticated = autoLoginEnabled && loginManager.session.isActive();
                if (aaAuthenticated) {
                    setFormVisible(false);
                } else {
                    setFormVisible(true);
                }
                flipperHolder.flipToContent();
                dismissProgressDialog();
                break;
            // While a login request runs, the content stays in view under a progress dialog. The
            // form is shown for username and OTP logins and hidden for AA.
            case LOGIN_USERNAME:
                setFormVisible(true);
                flipperHolder.flipToContent();
                showProgressDialog();
                break;
            case LOGIN_AA:
                setFormVisible(false);
                flipperHolder.flipToContent();
                showProgressDialog();
                break;
            case LOGIN_OTP:
                setFormVisible(true);
                flipperHolder.flipToContent();
                showProgressDialog();
                break;
            default:
                throw new IllegalStateException("unknown or null login state: " + state);
        }
    }

    /**
     * Showing the form always wipes all three fields, so callers must read the fields before this
     * runs. attemptLogin reads them before calling updateState for that reason.
     */
    private void setFormVisible(boolean visible) {
        if (visible) {
            credentialsLayout.setVisibility(View.VISIBLE);
            passwordField.setText("");
            phoneField.setText("");
            usernameField.setText("");
            aaLayout.setVisibility(View.GONE);
        } else {
            credentialsLayout.setVisibility(View.GONE);
            aaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the input for the chosen mode and marks every field that fails. It sends a request
     * and redraws only if every check passes and, for triggered attempts, canLogin allows it.
     * Example: an empty username with a filled password marks just the username and sends nothing.
     * If both are empty, both are marked, since no check stops early.
     */
    final void attemptLogin(LoginType mode, boolean triggered) {
        boolean cancel = false;
        switch (mode) {
            case USERNAME:
                if (StringUtils.isEmpty(usernameField.getText().toString())) {
                    ViewUtils.markInvalid(usernameField);
                    cancel = true;
                }
                if (StringUtils.isEmpty(passwordField.getText().toString())) {
                    ViewUtils.markInvalid(passwordField);
                    cancel = true;
                }
                break;
            case SMS:
                // The normalized number must also pass isValidMsisdn here, even though nine
                // characters were already enough to enable the button.
                if (!Validator.isValidMsisdn(StringUtils.normalizePhone(phoneField.getText().toString()))) {
                    ViewUtils.markInvalid(phoneField);
                    cancel = true;
                }
                break;
            case AA:
                // AA needs an active session. Without one the user sees a toast and nothing is
                // sent.
                if (!loginManager.session.isActive()) {
                    cancel = true;
                    Toast.makeText(getContext(), "cannot use AA, try login form", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        if (!cancel && (!triggered || canLogin(mode))) {
            clearAppState();

            // All three fields are read before the switch and before updateState, which can clear
            // them through setFormVisible.
            String u = usernameField.getText().toString();
            String p = StringUtils.normalizePhone(phoneField.getText().toString());
            String password = passwordField.getText().toString();

            switch (mode) {
                case USERNAME:
                    LoginManager manager = loginManager;
                    LoginRequest request = new LoginRequest(ApiRequests.getEndpoint());
                    request.setUsername(u);
                    request.setPassword(password);
                    // The request goes out with LOGIN_USERNAME as its state, and a
                    // UsernameLoginListener bound to the same manager handles the reply.
                    manager.enqueue(LoginManager.LoginState.LOGIN_USERNAME, request, new LoginManager.UsernameLoginListener(manager));
                    break;
                case SMS:
                    loginManager.startSmsRetriever(getContext());
                    loginManager.requestOtp(p);
                    break;
                case AA:
                    // Cookies are cleared here, as in the IDLE check, before the AA login is sent.
                    loginManager.requestQueue.getRequestExecutor().httpClient.getCookieStore().clear();
                    loginManager.loginWithAa(true);
                    break;
                default:
                    throw new IllegalStateException("unknown or null login mode: " + mode);
            }
            updateState();
        }
    }

    @Override
    public final void onAaFinished() {
        updateState();
    }

    @Override
    public final void onMsisdnReceived(String msisdn) {
        // Only with auto login on does a number reported by the manager fill the phone field and
        // refresh the AA text.
        if (autoLoginEnabled) {
            phoneField.setText(msisdn);
            updateAaText();
        }
    }

    public final void onLoginReset() {
    }

    @Override
    public final void onAaLoggedIn(String msisdn, String techName, String accountState) {
        // AA is offered only where auto login is on, and such hosts implement LoginFragmentCallback.
        ((LoginFragmentCallback) callback).onAaLoggedIn(msisdn, techName, accountState);
        updateState();
    }

    @Override
    public final void onLoginError(HttpError error) {
        // Username login errors are shown to the user, and the screen is then redrawn from the
        // manager's state.
        showError(error);
        updateState();
    }

    @Override
    public final void onOtpSent(String msisdn, String techName) {
        callback.onOtpSent(msisdn, techName);
        updateState();
    }

    @Override
    public final void onOtpError(HttpError error) {
        showError(error);
        updateState();
    }

    /**
     * SMS login results only trigger a redraw here; this fragment shows no message for them.
     */
    @Override
    public final void onSmsLoggedIn(String msisdn, String techName, String accountState) {
        updateState();
    }

    @Override
    public final void onSmsLoginError(HttpError error) {
        updateState();
    }

    @Override
    public final void onAaError(HttpError error) {
        showError(error);
        updateState();
    }

    @Override
    public final void onLoggedIn(String msisdn, String localTechName, String accountCategory) {
        // A successful login is handed to the host with its number, tech name and account
        // category, and the screen is then redrawn.
        callback.onLoggedIn(msisdn, localTechName, accountCategory);
        updateState();
    }

    @Override
    public final void onCanceled() {
        updateState();
    }

    /**
     * The host activity must implement BaseDialogFragment.Listener. Any other host fails here with a
     * ClassCastException naming it.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (BaseDialogFragment.Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BaseDialogFragment.Listener");
        }
    }

    @Override
    public final String getErrorMessage(HttpError error) {
        // Checks three Gang error codes first, each mapped to its own login string, then treats an
        // HTTP 503 as an outage. The null checks let a missing error or response fall through to
        // the base message.
        if (Gang.isGangError(error, "738")) {
            return getString(R.string.gang_err_token_not_allowed_login_page_message);
        } else if (Gang.isGangError(error, "709")) {
            return getString(R.string.gang_err_no_such_login_page);
        } else if (Gang.isGangError(error, "706")) {
            return getString(R.string.gang_err_login_failed);
        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 503) {
            return getString(R.string.gang_outage);
        } else {
            return super.getErrorMessage(error);
        }
    }

    @Override
    public final String getDefaultErrorMessage(HttpError error) {
        // Only the login-failed code gets its own title; every other error uses the base default.
        if (Gang.isGangError(error, "706")) {
            return getString(R.string.gang_title_login_failed);
        } else {
            return super.getDefaultErrorMessage(error);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public final void onNetworkStateChanged2(EventDispatcher.ConnectionState state) {
        // Any connectivity change drops the pending login and redraws, which from IDLE can start a
        // fresh AA check.
        super.onNetworkStateChanged2(state);
        loginManager.reset();
        updateState();
    }

    /**
     * Implemented by the host activity, set in onAttach and cleared in onDetach. AA login is
     * reported only to hosts of this whole interface.
     */
    public interface LoginFragmentCallback extends BaseDialogFragment.Listener {

        void onAaLoggedIn(String contactId, String msisdn, String token);
    }

    /**
     * Selects the validation branch and the request path in attemptLogin.
     */
    public enum LoginType {
        AA, USERNAME, SMS
    }
}
