/*
 * A one-step PIN dialog that checks the entered PIN with the app component's pinManager and
 * reports the outcome through ActivityResultHandler.onActivityResult2. Builder puts the request
 * code into the argument bundle and shows the dialog. A target fragment, when set, receives the
 * result instead of the attached context. A correct PIN yields RESULT_OK, and going back yields
 * RESULT_CANCELED. The arguments bundle travels back with the result, so its "request_code" and
 * optional "data" entries reach the receiver.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.google.common.base.Joiner;
import com.google.common.primitives.Ints;

import cz.valsaro.core.app.fragment.ActivityResultHandler;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.PinLockedException;
import cz.valsaro.selfcare.R;

public class LoginPinFragment extends PinFragment {

    public static final class Builder {

        Bundle args = new Bundle();
        Fragment target;
        Context context;
        private AppCompatActivity activity;

        /**
         * The request code lives in the argument bundle under "request_code", because
         * finishWithResult reads it back from there rather than from the fragment's target request
         * code.
         */
        public Builder(Context context, int requestCode) {
            this.context = context;
            args.putInt("request_code", requestCode);
        }

        public void show() {
            FragmentManager fm = target == null ? activity.getSupportFragmentManager() : target.getFragmentManager();
            LoginPinFragment dialog = (LoginPinFragment)
                    Fragment.instantiate(this.context, LoginPinFragment.class.getName(), args);
            if (target != null) {
                // The target request code given here is -1; the code the receiver gets is the one
                // stored in args.
                dialog.setTargetFragment(target, -1);
            }
            dialog.show(fm, null);
        }

        /**
         * This is called both in onCreate and before a result is delivered, so a fragment created
         * without arguments fails early with IllegalArgumentException.
         */
        static void checkArgs(Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args are null");
            }
        }
    }

    private ActivityResultHandler listener;
    private CharSequence title;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ActivityResultHandler, otherwise attaching throws
        // ClassCastException; a target fragment later replaces this receiver.
        listener = (ActivityResultHandler) context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, AppPreferences.getThemeResource(false));
        Bundle args = getArguments();
        Builder.checkArgs(args);
        // The optional "title" argument overrides the toolbar title; without it getTitleText falls
        // back to the base class title.
        title = args.getCharSequence("title", null);
    }

    @Override
    protected final boolean hasToolbar() {
        return true;
    }

    @Override
    public final CharSequence getTitleText() {
        return this.title != null
                ? this.title
                : super.getTitleText();
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_login;
    }

    @Override
    protected final CharSequence titleFor(int pin) {
        return getText(R.string.title_pin_enter);
    }

    @Override
    protected final int checkPins(int[]... pins) throws PinLockedException {
        // pinCount is not overridden, so the base class calls this with exactly one PIN, once
        // pin_length digits are in.
        if (pins.length != 1) {
            throw new IllegalStateException("bad pins size:" + pins.length);
        }
        // The digits are joined with no separator, e.g. {1,2,3,4} becomes "1234", which is the
        // form pinManager.checkPassword receives.
        String pin = Joiner.on("").join(Ints.asList(pins[0]));
        if (getAppComponent().pinManager.checkPassword(pin)) {
            finishWithResult(Activity.RESULT_OK, getArguments());
        } else {
            showError(R.string.dlg_pin_wrong);
        }
        // -1 asks for no step to be redone; the full single step then makes the base class wrap to
        // the first slot and clear the digits, so a wrong PIN starts over empty.
        return -1;
    }

    /**
     * When a target fragment is set, it replaces the attached context as receiver. A missing "request_code" is
     * reported as -1 and a missing "data" bundle as null.
     */
    private void finishWithResult(int resultCode, Bundle args) {
        Fragment target = getTargetFragment();
        if (target != null) {
            listener = (ActivityResultHandler) target;
        }
        Builder.checkArgs(args);
        int requestCode = args.getInt("request_code", -1);
        dismiss();
        listener.onActivityResult2(requestCode, resultCode, args != null
                ? args.getBundle("data")
                : null);
    }

    @Override
    public final void onNetworkStateChanged2(EventDispatcher.ConnectionState state) {
        super.onNetworkStateChanged2(state);
    }

    @Override
    public final boolean shouldHandleBack() {
        // Going back always reports a cancelled result to the receiver before the base class
        // decides how the back press is handled.
        finishWithResult(Activity.RESULT_CANCELED, getArguments());
        return super.shouldHandleBack();
    }
}
