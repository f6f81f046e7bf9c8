/*
 * Numeric keypad container that wires twelve child keys, found by id, to itself as click listener
 * and turns each click into an integer key code. onClick maps the view id to a KeyCode constant
 * and forwards it through notifyKeyPress to the single registered KeyPressListener. A long press
 * on the clear or back key instead shows that key's content description as a toast. Both
 * onFinishInflate and setKeyPadsEnabled need children carrying all twelve ids.
 */
package cz.valsaro.selfcare.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cz.valsaro.selfcare.R;

public class KeyboardView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Key codes are plain int constants: CLEAR is 1 and BACK is 2, and each DIGIT_n equals n + 3,
     * so a digit's value is keyCode - DIGIT_0.
     */
    public static final class KeyCode {

        protected KeyCode() {
        }

        public static final int CLEAR = 1;
        public static final int BACK = 2;

        public static final int DIGIT_0 = 3;
        public static final int DIGIT_1 = 4;
        public static final int DIGIT_2 = 5;
        public static final int DIGIT_3 = 6;
        public static final int DIGIT_4 = 7;
        public static final int DIGIT_5 = 8;
        public static final int DIGIT_6 = 9;
        public static final int DIGIT_7 = 10;
        public static final int DIGIT_8 = 11;
        public static final int DIGIT_9 = 12;

        /**
         * Returns a copy, so callers cannot alter the shared VALUES array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        private static final int[] VALUES = new int[]{CLEAR, BACK, DIGIT_0, DIGIT_1, DIGIT_2, DIGIT_3, DIGIT_4, DIGIT_5, DIGIT_6, DIGIT_7, DIGIT_8, DIGIT_9};
    }

    public interface KeyPressListener {

        void onKeyPress(int keyCode);
    }

    private KeyPressListener keyPressListener;

    public KeyboardView(final Context context) {
        super(context);
    }

    public KeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_back, R.id.key_clear};

        for (int i = 0; i < keys.length; i++) {
            // Every id must exist among the children; a missing key makes findViewById return
            // null, and this call would throw.
            findViewById(keys[i]).setOnClickListener(this);
        }

        if (findViewById(R.id.key_clear).isClickable()) {
            // Only the two action keys get long-press handling; digit keys have none.
            findViewById(R.id.key_clear).setOnLongClickListener(this);
        }

        if (findViewById(R.id.key_back).isClickable()) {
            findViewById(R.id.key_back).setOnLongClickListener(this);
        }
    }

    public void setKeyPadsEnabled(final boolean enabled) {

        final int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_back, R.id.key_clear};

        for (int i = 0; i < keys.length; i++) {
            // Disabled keys deliver no clicks, so no key codes reach the listener until the keys
            // are enabled again.
            findViewById(keys[i]).setEnabled(enabled);
        }
    }

    public void setKeyPressListener(final KeyPressListener keyPressListener) {
        this.keyPressListener = keyPressListener;
    }

    @Override
    public void onClick(final View v) {
        // Any other id falls through silently; only the twelve keys are registered with this
        // listener.
        switch (v.getId()) {
            case R.id.key_0:
                notifyKeyPress(KeyCode.DIGIT_0);
                break;
            case R.id.key_1:
                notifyKeyPress(KeyCode.DIGIT_1);
                break;
            case R.id.key_2:
                notifyKeyPress(KeyCode.DIGIT_2);
                break;
            case R.id.key_3:
                notifyKeyPress(KeyCode.DIGIT_3);
                break;
            case R.id.key_4:
                notifyKeyPress(KeyCode.DIGIT_4);
                break;
            case R.id.key_5:
                notifyKeyPress(KeyCode.DIGIT_5);
                break;
            case R.id.key_6:
                notifyKeyPress(KeyCode.DIGIT_6);
                break;
            case R.id.key_7:
                notifyKeyPress(KeyCode.DIGIT_7);
                break;
            case R.id.key_8:
                notifyKeyPress(KeyCode.DIGIT_8);
                break;
            case R.id.key_9:
                notifyKeyPress(KeyCode.DIGIT_9);
                break;
            case R.id.key_clear:
                notifyKeyPress(KeyCode.CLEAR);
                break;
            case R.id.key_back:
                notifyKeyPress(KeyCode.BACK);
                break;
        }
    }

    private void notifyKeyPress(final int keyCode) {
        // Key presses are dropped while no listener is set.
        if (keyPressListener != null) {
            keyPressListener.onKeyPress(keyCode);
        }
    }

    @Override
    public boolean onLongClick(final View v) {

        switch (v.getId()) {
            case R.id.key_back:
            case R.id.key_clear:

                // Show tooltip to explain clear and backspace actions
                final Toast toast = Toast.makeText(v.getContext(), v.getContentDescription(), Toast.LENGTH_SHORT);

                toast.show();

                // Returning true consumes the long press, so the key's normal click, and with it
                // CLEAR or BACK, is not delivered for that press.
                return true;
        }

        return false;
    }
}
