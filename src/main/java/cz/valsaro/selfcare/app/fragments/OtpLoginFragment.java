/*
 * Second login step, where the user enters a one-time code; the techname argument, one of
 * ASK_OTP_PUK2, ASK_OTP_MSISDN or ASK_OTP_EMAIL, picks the texts and input rules. The code can be
 * typed, or caught from an incoming SMS by the SmsRetriever, which fills the field and submits it.
 * Both paths go through submit, which enqueues the request on the shared LoginManager. While
 * resumed, the fragment is the manager's listener and keeps the retriever running. Results reach
 * the host through OtpLoginCallback, and every callback redraws the progress dialog from the
 * manager's state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cz.valsaro.core.api.gang.request.SMSLoginRequest;
import cz.valsaro.core.core.ApiRequests;
import cz.valsaro.core.core.LoginManager;
import cz.valsaro.core.core.SmsRetriever;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.core.util.TextInputHelpers;
import cz.valsaro.core.util.ViewUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.StatusLayout;

public class OtpLoginFragment extends BaseFragment implements LoginManager.LoginListener, SmsRetriever.SmsCodeListener {
    /**
     * Shared manager from the app component; the resend listener also reaches it through this
     * field.
     */
    LoginManager loginManager;
    /**
     * Host activity, cast in onAttach and null after onDetach.
     */
    private OtpLoginCallback callback;
    /**
     * Taken from the techname argument. In onViewCreated it picks the info text, the hint and the
     * input rules, and any other value throws.
     */
    private String techName;
    /**
     * Created in onCreate, but it runs only between onResume and onPause.
     */
    private SmsRetriever smsRetriever;
    private StatusLayout statusLayout;
    private TextView resendButton;
    private EditText otpField;
    private Button loginButton;
    private EditText numberField;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginManager = getAppComponent().loginManager;
        // The arguments must carry techname; the number argument is read later through getNumber.
        this.techName = getArguments().getString("techname");
        // Listens for messages tied to the otp_number resource and cuts each one down to its first
        // code with extractFirstCode. The code is delivered to onCodeReceived.
        this.smsRetriever = new SmsRetriever(getContext(), getString(R.string.otp_number), this) {
            @Override
            protected final String parseMessage(String messageText) {
                return SmsRetriever.extractFirstCode(messageText);
            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp_login, container, false);
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_login;
    }

    /**
     * Read from the arguments on every call. It prefills the number field and gives the resend
     * listener its target.
     */
    public final String getNumber() {
        return getArguments().getString("number");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.numberField = view.findViewById(R.id.edt_number);
        this.otpField = view.findViewById(R.id.edt_otp_code);
        this.loginButton = view.findViewById(R.id.btn_login);
        this.statusLayout = view.findViewById(R.id.lay_login_info);
        this.resendButton = view.findViewById(R.id.btn_send_password_again);
        // The number is prefilled only on first creation, so a value restored with the view is
        // kept.
        if (savedInstanceState == null) {
            this.numberField.setText(getNumber());
        }
        // Disabled until the code field holds at least one character.
        this.loginButton.setEnabled(false);
        this.loginButton.setOnClickListener(new OtpSubmitClickListener(this));
        this.resendButton.setOnClickListener(new OtpResendClickListener(this));
        // The keyboard done action submits, just like the button.
        TextInputHelpers.setOnDoneAction(this.otpField, this::submit);
        this.otpField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                boolean enabled = otpField.getText().length() != 0;
                loginButton.setEnabled(enabled);
            }
        });
        String techName = this.techName;
        int infoRes;
        // Each case matches on the string's hashCode and then confirms with equals, so any
        // non-null value other than the three known names throws IllegalArgumentException.
        switch (techName.hashCode()) {
            case -921263642: {
                if (techName.equals("ASK_OTP_PUK2")) {
                    infoRes = R.string.login_info_otp_puk2;
                    break;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName);
            }
            case -658857164: {
                if (techName.equals("ASK_OTP_MSISDN")) {
                    infoRes = R.string.login_info_otp_msisdn;
                    break;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName);
            }
            case 1495192290: {
                if (techName.equals("ASK_OTP_EMAIL")) {
                    infoRes = R.string.login_info_otp_email;
                    break;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName);
            }
            default:
                throw new IllegalArgumentException("unknown or null techName:" + techName);
        }
        // The same three names pick the hint shown in the code field.
        String techName2 = this.techName;
        int hintRes;
        switch (techName2.hashCode()) {
            case -921263642: {
                if (techName2.equals("ASK_OTP_PUK2")) {
                    hintRes = R.string.login_hint_otp_puk2;
                    break;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName2);
            }
            case -658857164: {
                if (techName2.equals("ASK_OTP_MSISDN")) {
                    hintRes = R.string.login_hint_otp_msisdn;
                    break;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName2);
            }
            case 1495192290: {
                if (techName2.equals("ASK_OTP_EMAIL")) {
                    hintRes = R.string.login_hint_otp_email;
                    break;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName2);
            }
            default:
                throw new IllegalArgumentException("unknown or null techName:" + techName2);
        }
        // Applied only after both lookups have succeeded.
        this.statusLayout.setStatusMessage(infoRes);
        this.otpField.setHint(hintRes);
        // Only PUK2 narrows the input, to at most four digits through the regex filter, on a phone
        // keypad. The other two names leave the field as inflated.
        String techName3 = this.techName;
        switch (techName3.hashCode()) {
            case -921263642: {
                if (techName3.equals("ASK_OTP_PUK2")) {
                    this.otpField.addTextChangedListener(new TextInputHelpers.RegexFilterWatcher("^[0-9]{0,4}$"));
                    this.otpField.setInputType(InputType.TYPE_CLASS_PHONE);
                    return;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName3);
            }
            case -658857164: {
                if (techName3.equals("ASK_OTP_MSISDN")) {
                    return;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName3);
            }
            case 1495192290: {
                if (techName3.equals("ASK_OTP_EMAIL")) {
                    return;
                }
                throw new IllegalArgumentException("unknown or null techName:" + techName3);
            }
            default:
                throw new IllegalArgumentException("unknown or null techName:" + techName3);
        }
    }

    /**
     * An empty code marks the field invalid and sends nothing. Otherwise the code goes out with
     * LOGIN_OTP as its state and an OtpLoginListener for the reply, and the screen redraws. cancel
     * is never set to true, so only the emptiness check decides.
     */
    final void submit() {
        String code = this.otpField.getText().toString();
        boolean cancel = false;
        boolean cancel2;
        if (StringUtils.isEmpty(code)) {
            ViewUtils.markInvalid(this.otpField);
            cancel2 = true;
        } else {
            cancel2 = cancel;
        }
        if (!cancel2) {
            clearAppState();
            LoginManager manager = this.loginManager;
            SMSLoginRequest request = new SMSLoginRequest(ApiRequests.getEndpoint());
            request.setOtp(code);
            manager.enqueue(LoginManager.LoginState.LOGIN_OTP, request, new LoginManager.OtpLoginListener(manager));
            updateState();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The listener and the retriever are bound to the resumed window. updateState catches up
        // on any state change made while paused.
        this.loginManager.listener = this;
        this.smsRetriever.start();
        updateState();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.loginManager.listener = null;
        this.smsRetriever.stop();
    }

    /**
     * IDLE is the only state that calls dismissProgressDialog; unknown states throw.
     */
    private void updateState() {
        LoginManager.LoginState state = this.loginManager.getState();
        switch (state) {
            case AA_CHECK: {
                showProgressDialog();
                return;
            }
            case IDLE: {
                dismissProgressDialog();
                return;
            }

            case LOGIN_AA: {
                showProgressDialog();
                return;
            }
            case LOGIN_OTP: {
                showProgressDialog();
                return;
            }
            case LOGIN_USERNAME: {
                showProgressDialog();
                return;
            }
            default:
                throw new IllegalStateException("unknown or null login state: " + state);
        }
    }

    @Override
    public final void onAaFinished() {
        updateState();
    }

    @Override
    public final void onAaLoggedIn(String msisdn, String techName, String accountState) {
        updateState();
    }

    @Override
    public final void onLoginError(HttpError error) {
        updateState();
    }

    @Override
    public final void onOtpSent(String msisdn, String techName) {
        updateState();
    }

    @Override
    public final void onOtpError(HttpError error) {
        updateState();
    }

    @Override
    public final void onSmsLoggedIn(String msisdn, String techName, String accountState) {
        // SMS login success and failure are the only results passed to the host; every other
        // callback just redraws.
        this.callback.onSmsLoggedIn(msisdn, techName, accountState);
        updateState();
    }

    @Override
    public final void onSmsLoginError(HttpError error) {
        this.callback.onSmsLoginFailed(error);
        updateState();
    }

    @Override
    public final void onAaError(HttpError error) {
        updateState();
    }

    @Override
    public final void onLoggedIn(String msisdn, String techName, String accountState) {
        updateState();
    }

    @Override
    public final void onCanceled() {
        updateState();
    }

    @Override
    public final void onMsisdnReceived(String msisdn) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.callback = (OtpLoginCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OtpLoginCallback");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public final void onCodeReceived(String code) {
        // A code caught from an SMS fills the field and is submitted at once, with no tap needed;
        // submit still stops an empty code.
        this.otpField.setText(code);
        submit();
    }

    public interface OtpLoginCallback {
        void onSmsLoggedIn(String msisdn, String techName, String accountState);

        void onSmsLoginFailed(HttpError error);
    }
}
