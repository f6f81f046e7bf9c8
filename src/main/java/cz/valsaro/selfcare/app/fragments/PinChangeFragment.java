/*
 * A three-step PIN change: the old PIN, then a new PIN, then the new PIN again. The base fragment
 * calls checkPins each time a step fills, passing all finished steps. The returned step number
 * tells it where to restart. Once all checks pass, the new PIN string goes to the host's
 * PinChangeListener and the activity is sent back.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.common.primitives.Ints;

import cz.valsaro.core.core.PinLockedException;
import cz.valsaro.selfcare.R;

import java.util.Arrays;

public class PinChangeFragment extends PinFragment {

    public interface PinChangeListener {
        void onPinChanged(String newPin);
    }

    private PinChangeListener listener;

    @Override
    protected final int pinCount() {
        // Three steps, so the base digit array holds 3 × pin_length slots.
        return 3;
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_pin_change;
    }

    @Override
    protected final CharSequence titleFor(int pin) {
        // The argument is a slot index, not a step; the thresholds 4 and 8 fall on step starts
        // only when pin_length is 4, e.g. slot 5 then shows set_pin_new.
        int resId = pin < 4 ? R.string.old_pin : (pin < 8 ? R.string.set_pin_new : R.string.confirm_pin_new);
        return getText(resId);
    }

    @Override
    protected final int checkPins(int[]... pins) throws PinLockedException {
        switch (pins.length) {
            case 1:
                String pin = Joiner.on("").join(Ints.asList(pins[0]));
                if (!getAppComponent().pinManager.checkPassword(pin)) {
                    showError(R.string.dlg_pin_wrong);
                    // Returning 1 clears every slot, so the old PIN has to be entered again.
                    return 1;
                }
                return -1;
            case 2:
                if (!PinSetFragment.isComplex(pins[1])) {
                    showError(R.string.dlg_pin_not_complex);
                    // Returning 2 keeps the verified old PIN and clears only the new PIN slots
                    // onward.
                    return 2;
                }
                return -1;
            case 3:
                if (!Arrays.equals(pins[1], pins[2])) {
                    showError(R.string.dlg_pin_no_match);
                    // A mismatch also restarts at step 2, so both the new PIN and its confirmation
                    // are entered again.
                    return 2;
                } else if (!PinSetFragment.isComplex(pins[2])) {
                    showError(R.string.dlg_pin_not_complex);
                    return 2;
                } else {
                    // showError is only a toast helper, so it also serves to show the success
                    // message.
                    showError(R.string.pin_changed);
                    listener.onPinChanged(Joiner.on("").join(Ints.asList(pins[1])));
                    getActivity().onBackPressed();
                }
                return -1;
            default:
                throw new IllegalStateException("bad pins size:" + pins.length);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement PinChangeListener, otherwise attaching fails with a
            // ClassCastException that names the context.
            listener = (PinChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PinChangeFragmentListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }
}
