/*
 * A two-step PIN setup: choose a PIN, then confirm it. The first step must pass isComplex. The
 * second must match the first and pass isComplex too. Any failure returns 1, which clears both
 * steps. Success hands the PIN string to the host's PinSetListener and sends the activity back.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterators;
import com.google.common.primitives.Ints;

import cz.valsaro.selfcare.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class PinSetFragment extends PinFragment {

    public interface PinSetListener {
        void onPinSet(String pin);
    }

    private PinSetListener listener;

    @Override
    protected final boolean showWipeButton() {
        return false;
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_pin_set;
    }

    @Override
    protected final int pinCount() {
        return 2;
    }

    @Override
    protected final CharSequence titleFor(int pin) {
        // The argument is a slot index; 4 falls on the start of the confirm step only when
        // pin_length is 4.
        return getText(pin < 4 ? R.string.set_pin : R.string.confirm_pin);
    }

    @Override
    protected final int checkPins(int[]... pins) {
        switch (pins.length) {
            case 1:
                if (!isComplex(pins[0])) {
                    showError(R.string.dlg_pin_not_complex);
                    return 1;
                }
                return -1;
            case 2:
                if (!Arrays.equals(pins[0], pins[1])) {
                    showError(R.string.dlg_pin_no_match);
                    return 1;
                } else if (!isComplex(pins[1])) {
                    showError(R.string.dlg_pin_not_complex);
                    return 1;
                } else {
                    // The PIN is joined without separators, e.g. {2,5,8,0} becomes "2580".
                    listener.onPinSet(Joiner.on("").join(Ints.asList(pins[0])));
                    getActivity().onBackPressed();
                }
                return -1;
            default:
                throw new IllegalStateException("bad pins size:" + pins.length);
        }
    }

    /** A pin is complex unless all digits are equal or they form a running sequence. */
    public static boolean isComplex(int[] pins) {
        boolean asc = true;
        boolean dsc = true;
        Iterable<Integer> values = Ints.asList(pins);
        HashSet<Integer> distinct;
        // distinct is used only to find out whether all digits are the same.
        if (values instanceof Collection) {
            distinct = new HashSet<>((Collection<Integer>) values);
        } else {
            Iterator<Integer> iterator = values.iterator();
            distinct = new HashSet<>();
            Iterators.addAll(distinct, iterator);
        }
        // A PIN made of one repeated digit, e.g. {7,7,7,7}, is rejected here; a one-digit array is
        // rejected too, and an empty array is rejected after the loop since both flags stay true.
        if (distinct.size() == 1) {
            return false;
        }
        // asc stays true only while each digit is one more than the next (e.g. 4,3,2,1), and dsc
        // only while each is one less (e.g. 1,2,3,4). For {1,2,4,3}, asc drops at the first pair
        // and dsc at the second, so the loop stops and the PIN counts as complex.
        for (int i = 0; i < pins.length - 1; i++) {
            if (pins[i] != pins[i + 1] + 1) {
                asc = false;
            }
            if (pins[i] != pins[i + 1] - 1) {
                dsc = false;
            }
            if (!asc && !dsc) {
                break;
            }
        }
        return !asc && !dsc;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement PinSetListener, otherwise attaching throws a
            // ClassCastException naming it.
            listener = (PinSetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PinSetFragmentListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }
}
