/*
 * A base screen for PIN entry. It collects digits from a KeyboardView into one flat array made of
 * pinCount() steps of pin_length digits each, with -1 marking an empty slot and position pointing
 * at the next slot to fill. Each time a step fills, every finished step is handed to the
 * subclass's checkPins, and a positive result rewinds entry to that step. When pinManager reports
 * a lockout, the keypad is disabled and a per-second countdown runs until it ends. The digits
 * survive recreation under the "password" key.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cz.valsaro.core.core.PinLockedException;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.widget.KeyboardView;
import cz.valsaro.selfcare.widget.PinIndicator;

import java.util.Arrays;

import static cz.valsaro.selfcare.widget.KeyboardView.KeyCode.*;

public abstract class PinFragment extends BaseFragment implements KeyboardView.KeyPressListener {

    /**
     * Extra time added to the lockout countdown, so that the recheck in onFinish runs a little
     * after the reported remaining time.
     */
    private static final  long INFO_DELAY_MILLIS = 50;

    private Toast toast;
    private KeyboardView keyboard;
    private AppCompatTextView titleView;
    private PinIndicator indicator;
    private Toolbar toolbar;
    AppCompatTextView infoView;
    private View wipeButton;
    /**
     * Read from the pin_length integer resource in onCreate; every step has this many digits.
     */
    private int pinLength;
    private int stepCount;
    /**
     * The index of the next slot to fill in digits, from 0 to digits.length.
     */
    private int position;
    /**
     * Holds stepCount × pinLength entries, each a digit 0–9 or -1 for empty.
     */
    private int[] digits;
    private CountDownTimer countdown;

    protected boolean showWipeButton() {
        return true;
    }

    protected boolean hasToolbar() {
        return false;
    }

    /**
     * The number of PINs entered in a row; it sets the size of digits.
     */
    protected int pinCount() {
        return 1;
    }

    /**
     * Checks the pins entered so far. A positive result is the 1-based step
     * from which the pins have to be entered again.
     */
    protected abstract int checkPins(int[]... pins) throws PinLockedException;

    /**
     * The argument is the current slot index (position % digits.length), not the step number.
     */
    protected abstract CharSequence titleFor(int pin);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinLength = getResources().getInteger(R.integer.pin_length);
        stepCount = pinCount();
        // For example, with pin_length 4 and one step, a restored {1,2,-1,-1} resumes at position
        // 2.
        if (savedInstanceState != null) {
            digits = savedInstanceState.getIntArray("password");
            // continue at the first empty slot, or at the last one if all are filled
            int i = 0;
            while (i < digits.length) {
                if (digits[i] == -1) {
                    break;
                }
                ++i;
            }
            if (i == digits.length) {
                i = digits.length - 1;
            }
            position = i;
        } else {
            // A fresh screen starts with every slot empty.
            digits = new int[stepCount * pinLength];
            Arrays.fill(digits, -1);
        }
    }

    @Override
    public final Bundle createSavedState() {
        Bundle b = new Bundle();
        b.putIntArray("password", digits);
        return b;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicator = (PinIndicator) view.findViewById(R.id.pin_indicator);
        titleView = (AppCompatTextView) view.findViewById(R.id.txt_title);
        infoView = (AppCompatTextView) view.findViewById(R.id.txt_info);
        wipeButton = view.findViewById(R.id.txt_cancel_pin_and_delete_app_data);
        keyboard = (KeyboardView) view.findViewById(R.id.keyboard);

        // The wipe button opens the confirmation dialog with id 1, which onDialogResult handles.
        wipeButton.setOnClickListener(new PinWipeClickListener(this));
        refreshIndicator(true);
        updateTitle();

        toolbar = (Toolbar) view.findViewById(R.id.internal_toolbar);
        toolbar.setNavigationOnClickListener(new PinNavigationClickListener(this));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The toolbar is always set up but is shown only when the subclass asks for it.
        toolbar.setVisibility(hasToolbar() ? View.VISIBLE : View.GONE);
        if (hasToolbar()) {
            toolbar.setTitle(getTitleText());
        }
        boolean showWipeButton = showWipeButton();
        wipeButton.setVisibility(showWipeButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean onDialogResult(int id, int resultCode, Intent data) {
        // Id 1 is the wipe confirmation; a positive answer restarts the whole app, and any other
        // answer is consumed here without further action.
        if (id == 1) {
            if (resultCode == Activity.RESULT_OK) {
                App.restartApp();
            }
            return true;
        } else {
            return super.onDialogResult(id, resultCode, data);
        }
    }

    private void refreshIndicator(boolean forward) {
        // When moving forward onto a step boundary the indicator resets for the next step;
        // otherwise it shows the count within the step, e.g. with pin_length 4 position 6 shows 2.
        if (forward && position != 0 && position % pinLength == 0) {
            indicator.reset();
        } else {
            indicator.setStep(position % pinLength);
        }
        // Wraps to the first slot once the last step is full, and clears the old digits.
        if (position == digits.length) {
            position = 0;
            Arrays.fill(digits, -1);
        }
    }

    /**
     * This clears all steps, not just the current one, and hides any pending error toast.
     */
    private void resetPin() {
        indicator.setStep(0);
        Arrays.fill(digits, -1);
        position = 0;
        dismissToast();
        updateTitle();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Keys are listened to only while resumed; onPause detaches the listener and stops the
        // countdown, and checkLockout here restarts it if the lock still holds.
        keyboard.setKeyPressListener(this);
        checkLockout();
    }

    @Override
    public final void onPause() {
        super.onPause();
        keyboard.setKeyPressListener(null);
        cancelCountdown();
    }

    @Override
    public final void onKeyPress(int keyId) {
        // keyId is 1-based: keyId 1 maps to the first entry of KeyCode.values().
        int keyCode = KeyboardView.KeyCode.values()[keyId - 1];
        switch (keyCode) {
            case DIGIT_0:
                appendDigit(0);
                break;
            case DIGIT_1:
                appendDigit(1);
                break;
            case DIGIT_2:
                appendDigit(2);
                break;
            case DIGIT_3:
                appendDigit(3);
                break;
            case DIGIT_4:
                appendDigit(4);
                break;
            case DIGIT_5:
                appendDigit(5);
                break;
            case DIGIT_6:
                appendDigit(6);
                break;
            case DIGIT_7:
                appendDigit(7);
                break;
            case DIGIT_8:
                appendDigit(8);
                break;
            case DIGIT_9:
                appendDigit(9);
                break;
            case BACK:
                // BACK deletes only within the current step; at the start of a step it does
                // nothing, so a finished step can't be edited.
                if (position % pinLength != 0) {
                    digits[--position] = -1;
                    refreshIndicator(false);
                }
                break;
            case CLEAR:
                resetPin();
                break;
        }
    }

    /**
     * This stores the digit and advances. Once a step is full, it splits the digits so far into
     * one array per step and asks checkPins about them. For example, with pin_length 4 and two
     * steps, the 8th digit gives position 8 and two arrays. A result of 1 sets position to 0 and
     * clears all slots. A result ≤ 0 leaves everything in place, and refreshIndicator then wraps
     * if the last slot was filled.
     */
    private void appendDigit(int key) {
        digits[position++] = key;
        if (position != 0 && position % pinLength == 0) {
            int i;
            int[][] pins = new int[position / pinLength][pinLength];
            for (i = 0; i < pins.length; i++) {
                System.arraycopy(digits, i * pinLength, pins[i], 0, pinLength);
            }
            try {
                int result = checkPins(pins);
                if (result > 0) {
                    indicator.reset();
                    position = (result - 1) * pinLength;
                    // Only the slots from the restart step onward are cleared; earlier steps keep
                    // their digits.
                    Arrays.fill(digits, position, digits.length, -1);
                }
                updateTitle();
            } catch (PinLockedException e) {
                // A locked PIN manager blocks input through checkLockout instead of showing an
                // error.
                checkLockout();
            }
        }
        refreshIndicator(true);
    }

    private void updateTitle() {
        if (isAdded()) {
            // The modulo keeps the index in range when position equals digits.length just before
            // refreshIndicator wraps it.
            titleView.setText(titleFor(position % digits.length));
        }
    }

    final void checkLockout() {
        // -1 means no lockout is active; any other value is the remaining lock time in
        // milliseconds.
        long until = getAppComponent().pinManager.getRemainingLockMillis();

        if (until != -1) {
            // Any partly typed PIN is discarded when a lockout is in force.
            resetPin();
            // The timer ticks once a second to update the text; when it finishes, the lock is
            // checked again, which either starts a new countdown or re-enables the keypad.
            countdown = new CountDownTimer(until + INFO_DELAY_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String remaining = DateTimeUtils.formatDurationParts(getActivity(), millisUntilFinished,
                            DateTimeUtils.defaultStyle, true);
                    infoView.setText(getString(R.string.pin_countdown, remaining));
                }

                @Override
                public void onFinish() {
                    checkLockout();
                }
            }.start();
            keyboard.setKeyPadsEnabled(false);
            infoView.setVisibility(View.VISIBLE);
        } else {
            keyboard.setKeyPadsEnabled(true);
            infoView.setVisibility(View.INVISIBLE);
            cancelCountdown();
        }
        updateTitle();
    }

    /**
     * A previous error toast is cancelled first, so quick repeated errors don't queue up behind
     * each other.
     */
    public final void showError(int resId) {
        CharSequence text = getText(resId);
        dismissToast();
        toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void cancelCountdown() {
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }
}
