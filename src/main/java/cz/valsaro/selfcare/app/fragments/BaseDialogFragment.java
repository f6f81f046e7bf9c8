package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.selfcare.R;

/**
 * The login form shown for adding another account (AddUserDialogFragment). Its host needs only
 * Listener and, for the SMS step, OtpLoginFragment.OtpLoginCallback.
 */
public abstract class BaseDialogFragment extends LoginFragment {

    /**
     * Same frameless style as LoginPinFragment, for when the form is shown as a dialog.
     */
    protected final void initDialog() {
        setStyle(STYLE_NO_FRAME, AppPreferences.getThemeResource(false));
    }

    /**
     * Asks to go on although an outage is active. A confirmation comes back to onActivityResult2
     * with requestCode, RESULT_OK and data.
     */
    protected final void showDialog(final int requestCode, final Bundle data) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert)
                .setMessage(R.string.dlg_outage_login_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> onActivityResult2(requestCode, Activity.RESULT_OK, data))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Results of the login form, set in onAttach and cleared in onDetach.
     */
    public interface Listener {

        void onLoggedIn(String contactId, String msisdn, String token);

        /**
         * The number got an SMS code; techName names what the code is (ASK_OTP_*).
         */
        void onOtpSent(String msisdn, String techName);

        void onForgottenPasswordRequested();
    }

    /**
     * Host of the login form and of its SMS step.
     */
    public interface DialogListener extends Listener, OtpLoginFragment.OtpLoginCallback {
    }
}
