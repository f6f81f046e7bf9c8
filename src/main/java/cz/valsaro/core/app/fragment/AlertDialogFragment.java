package cz.valsaro.core.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v7.app.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Dialog fragment whose texts, actions and request code live only in the arguments bundle. Results
 * go to the target fragment when one is set, and otherwise to the attached context.
 */
public class AlertDialogFragment extends g {
    private ResultListener listener;
    private boolean resultDelivered = false;

    @Override
    public final void a(Context c) {
        super.a(c);
        // The attached context must implement ResultListener, or this cast throws
        // ClassCastException.
        listener = (ResultListener) c;
    }

    @Override
    public final void w_() {
        super.w_();
        listener = null;
    }

    /**
     * Collects dialog options into args under keys that the static getters below read back.
     */
    public static class Builder {
        public e host;
        protected Fragment target;
        public Bundle args = new Bundle();
        protected Context context;

        public final <T extends Fragment & ResultListener> Builder setTargetFragment(T f) {
            target = f;
            return this;
        }

        /**
         * The request code is read from args before they are copied in. A bundle without
         * "request_code" gives -1, and a null bundle throws IllegalArgumentException.
         */
        public Builder(Context c, Bundle args) {
            this(c, getRequestCode(args));
            this.args.putAll(args);
        }

        public Builder(Context c, int requestCode) {
            context = c;
            args.putInt("request_code", requestCode);
        }

        /* messages */

        public final Builder setTitle(int id) {
            return setTitle(context.getText(id));
        }

        public final Builder setTitle(CharSequence title) {
            args.putCharSequence("title", title);
            return this;
        }

        public final Builder setMessage(int id) {
            return setMessage(context.getText(id));
        }

        public final Builder setMessage(CharSequence message) {
            args.putCharSequence("message", message);
            return this;
        }

        public final Builder setPositiveButton(int id) {
            return setPositiveButton(context.getText(id));
        }

        public final Builder setPositiveButton(CharSequence title) {
            args.putCharSequence("positive", title);
            return this;
        }

        public final Builder setNegativeButton(int id) {
            return setNegativeButton(context.getText(id));
        }

        public final Builder setNegativeButton(CharSequence title) {
            args.putCharSequence("negative", title);
            return this;
        }

        /* positive actions */

        public final Builder setPositiveIntent(Intent intent) {
            args.putParcelable("intent_positive", intent);
            return this;
        }

        /* features */

        public final Builder setCanceledOnTouchOutside(boolean canceled) {
            args.putBoolean("canceled", canceled);
            return this;
        }


        public final Builder setCancelable(boolean cancelable) {
            args.putBoolean("cancelable", cancelable);
            return this;
        }

        public final Builder setData(Bundle data) {
            args.putBundle("data", data);
            return this;
        }

        public AlertDialogFragment build() {
            // -1 is passed with the target. notifyListener reads the request code from args
            // instead.
            AlertDialogFragment f = (AlertDialogFragment) Fragment.a(context, AlertDialogFragment.class.getName(), args);
            if (target != null) {
                f.a(target, -1);
            }
            return f;
        }

        public final void showFromHost() {
            // Uses the target's B when a target is set. Otherwise host must be non-null.
            show(target != null ? target.B : host.b_());
        }

        public final void show(l m) {
            build().a(m, null);
        }

        public static CharSequence getTitle(Bundle args) {
            checkArgs(args);
            return args.getCharSequence("title");
        }

        public static CharSequence getMessage(Bundle args) {
            checkArgs(args);
            return args.getCharSequence("message");
        }

        public static CharSequence getPositiveText(Bundle args) {
            checkArgs(args);
            return args.getCharSequence("positive");
        }

        public static CharSequence getNegativeText(Bundle args) {
            checkArgs(args);
            return args.getCharSequence("negative");
        }

        public static int getRequestCode(Bundle args) {
            checkArgs(args);
            // Returns -1 when no code was stored, which is the value
            // newDialogBuilderWithoutRequest passes.
            return args.getInt("request_code", -1);
        }

        public static Intent getPositiveIntent(Bundle args) {
            checkArgs(args);
            return args.getParcelable("intent_positive");
        }

        public static Intent getNegativeIntent(Bundle args) {
            checkArgs(args);
            // No builder method writes "intent_negative". It can only arrive in a bundle given to
            // the Builder(Context, Bundle) constructor.
            return args.getParcelable("intent_negative");
        }

        public static boolean isCanceledOnTouchOutside(Bundle args) {
            checkArgs(args);
            // Defaults to false when setCanceledOnTouchOutside was never called.
            return args.getBoolean("canceled");
        }

        /**
         * Every getter goes through here, so a missing arguments bundle fails with
         * IllegalArgumentException.
         */
        static void checkArgs(Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args are null");
            }
        }
    }

    @Override
    public Dialog I_() {
        final Bundle args = q_2;

        final android.support.v7.app.d.a builder = new android.support.v7.app.d.a(i())
                .a(Builder.getTitle(args));

        Builder.checkArgs(args);
        CharSequence[] items = args.getCharSequenceArray("single_choice");
        Builder.checkArgs(args);
        // -1 when the key is absent.
        int singleChoice = args.getInt("single_choice_selected", -1);
        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Marked before notifying so that a later cancel does not report a second result.
                resultDelivered = true;
                Intent i = buildResultIntent(args);
                i.putExtra("data_single", which);
                // -4 for a picked item differs from the BUTTON_* constants (-1, -2, -3) and from
                // the 0 sent on cancel. The listener gets the request code first and this value
                // second.
                notifyListener(-4, i, args);

                a(false);
            }
        };
        // single choice items are set on the alert parameters directly
        builder.a.v = items;
        builder.a.x = choiceListener;
        builder.a.I = singleChoice;
        builder.a.H = true;
        builder.a.h = Builder.getMessage(args);

        CharSequence positive = Builder.getPositiveText(args);
        Builder.checkArgs(args);
        CharSequence neutral = args.getCharSequence("neutral");
        CharSequence negative = Builder.getNegativeText(args);

        if (positive != null) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    deliverResult(DialogInterface.BUTTON_POSITIVE, Builder.getPositiveIntent(args), args);
                }
            };
            builder.a.i = positive;
            builder.a.k = positiveListener;
        }

        if (negative != null) {
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    deliverResult(DialogInterface.BUTTON_NEGATIVE, Builder.getNegativeIntent(args), args);
                }
            };
            builder.a.l = negative;
            builder.a.n = negativeListener;
        }
        if (neutral != null) {
            DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Builder.checkArgs(args);
                    deliverResult(DialogInterface.BUTTON_NEUTRAL, (Intent) args.getParcelable("intent_neutral"), args);
                }
            };
            builder.a.o = neutral;
            builder.a.q = neutralListener;
        }

        final android.support.v7.app.d d = builder.a();
        // Applied to the built dialog, because builder.a() creates it.
        d.setCanceledOnTouchOutside(Builder.isCanceledOnTouchOutside(args));

        return d;
    }

    /**
     * Marks the result as delivered first. A non-null intent is started instead of notifying the
     * listener; otherwise the listener gets a new intent carrying the "data" bundle.
     */
    protected final void deliverResult(int which, Intent defaultIntent, Bundle args) {
        resultDelivered = true;
        if (defaultIntent == null) {
            notifyListener(which, buildResultIntent(args), args);
        } else {
            try {
                // The result still counts as delivered if starting the intent fails.
                a(defaultIntent);
            } catch (Throwable t) {
                // failures to start the intent are ignored
            }
        }
    }

    /**
     * Always returns a new intent. The "data" extra is added only when setData supplied a bundle.
     */
    private static Intent buildResultIntent(Bundle args) {
        Intent ret = new Intent();
        Builder.checkArgs(args);
        Bundle data = args.getBundle("data");
        if (data != null) {
            ret.putExtra("data", data);
        }
        return ret;
    }

    private void notifyListener(int id, Intent i, Bundle args) {
        // A target fragment, when present, replaces the listener taken from the context.
        if (r_2 != null) {
            listener = (ResultListener) r_2;
        }

        int index = Builder.getRequestCode(args);

        listener.onDialogResult(index, id, i);
    }

    public interface ResultListener {
        boolean onDialogResult(int action, int which, Intent data);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = q_2;
        Builder.checkArgs(args);
        // Cancelability defaults to false when setCancelable was never called.
        b(args.getBoolean("cancelable"));

        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public final LayoutInflater p() {
        try {
            // creates the dialog up front and inflates views with its context
            Field dialog = g.class.getDeclaredField("f");
            dialog.setAccessible(true);
            dialog.set(this, I_());
            return (LayoutInflater) ((Dialog) dialog.get(this)).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel reports action 0 with null data, and only when no button or item result was sent.
        if (!resultDelivered) {
            notifyListener(0, null, q_2);
        }
        super.onCancel(dialog);
    }
}
