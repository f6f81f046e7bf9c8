/*
 * A one-step PIN screen with the logo shown, used to unlock the app. The entered PIN is checked
 * with pinManager. A match notifies the host's OnPinEnterListener, and a mismatch shows a toast.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.common.primitives.Ints;

import cz.valsaro.core.core.PinLockedException;
import cz.valsaro.selfcare.R;

public class PinEnterFragment extends PinFragment {

    public interface OnPinEnterListener {
        void onPinEntered();
    }

    private OnPinEnterListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnPinEnterListener or attaching throws.
            listener = (OnPinEnterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPinEnterListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected final boolean hasLogo() {
        return true;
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
        if (pins.length != 1) {
            throw new IllegalStateException("bad pins size:" + pins.length);
        }
        // The digits are joined without a separator, e.g. {4,0,7,1} becomes "4071".
        String pin = Joiner.on("").join(Ints.asList(pins[0]));
        if (getAppComponent().pinManager.checkPassword(pin)) {
            listener.onPinEntered();
        } else {
            showError(R.string.dlg_pin_wrong);
        }
        // -1 means no step is redone; the filled single step makes the base class wrap and clear,
        // so the next attempt starts empty.
        return -1;
    }
}
