/*
 * Alert dialog fragment whose whole content and behavior live in its arguments Bundle. The nested
 * Builder writes that bundle, and onCreateDialog reads it back through the Builder's static
 * getters. A button or list click either starts an Intent stored in the arguments or reports a
 * result through ResultListener. The result goes to the target fragment when one is set, and
 * otherwise to the attached Context. It carries the request code from the arguments, the clicked
 * button constant or list marker, and an intent with any "data" bundle. A cancel with no earlier
 * click reports 0 as which and a null intent.
 */
package cz.valsaro.core.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class AlertDialogFragment extends DialogFragment {
    /**
     * Set from the attached Context in onAttach; notifyListener replaces it with the target
     * fragment when one exists.
     */
    private ResultListener listener;
    /**
     * Set by every click path, so onCancel does not report a second result after a click.
     */
    private boolean resultDelivered = false;

    @Override
    public final void onAttach(Context c) {
        super.onAttach(c);
        // The cast throws ClassCastException if the host context does not implement
        // ResultListener, even when a target fragment will receive the results.
        listener = (ResultListener) c;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Collects every dialog option into args under the same keys that the static getters and
     * onCreateDialog read; build hands this bundle to the new fragment as its arguments.
     */
    public static class Builder {
        /**
         * Read by showFromHost only when no target fragment is set.
         */
        public AppCompatActivity host;
        protected Fragment target;
        public Bundle args = new Bundle();
        protected Context context;

        /**
         * The bound requires the target to implement ResultListener, because notifyListener casts
         * the target fragment to it.
         */
        public final <T extends Fragment & ResultListener> Builder setTargetFragment(T f) {
            target = f;
            return this;
        }

        /**
         * Rebuilds a builder from an existing argument bundle by storing its request code first
         * and then copying every entry. A null bundle makes getRequestCode throw
         * IllegalArgumentException.
         */
        public Builder(Context c, Bundle args) {
            this(c, getRequestCode(args));
            this.args.putAll(args);
        }

        /**
         * The request code is stored under "request_code" and comes back as the first argument of
         * onDialogResult.
         */
        public Builder(Context c, int requestCode) {
            context = c;
            args.putInt("request_code", requestCode);
        }

        /* messages */

        public final Builder setTitle(int id) {
            // Resource ids are resolved through the builder's context at call time, so the bundle
            // holds text, not ids; the other id overloads work the same way.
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
            // When an intent is stored, the positive button starts it instead of notifying the
            // listener (see deliverResult).
            args.putParcelable("intent_positive", intent);
            return this;
        }

        /* features */

        public final Builder setCanceledOnTouchOutside(boolean canceled) {
            // Read in onCreateDialog and applied to the dialog after it is created.
            args.putBoolean("canceled", canceled);
            return this;
        }


        public final Builder setCancelable(boolean cancelable) {
            // Read in onCreateView and passed to DialogFragment.setCancelable.
            args.putBoolean("cancelable", cancelable);
            return this;
        }

        public final Builder setData(Bundle data) {
            // Returned to the listener as the "data" extra of the result intent, through
            // buildResultIntent.
            args.putBundle("data", data);
            return this;
        }

        public AlertDialogFragment build() {
            // The fragment gets args as its arguments, so it can rebuild the dialog from them when
            // it is recreated.
            AlertDialogFragment f = (AlertDialogFragment) Fragment.instantiate(context, AlertDialogFragment.class.getName(), args);
            if (target != null) {
                // The -1 passed here is the fragment request code, not the dialog's request code,
                // which travels in args.
                f.setTargetFragment(target, -1);
            }
            return f;
        }

        public final void showFromHost() {
            // Uses the target's fragment manager when a target is set. Otherwise host must be non-null.
            show(target != null ? target.getFragmentManager() : host.getSupportFragmentManager());
        }

        public final void show(FragmentManager m) {
            // Shown with a null tag.
            build().show(m, null);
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
            // Returns -1 when no request code was stored; newDialogBuilderWithoutRequest in
            // BaseFragment passes -1 as well.
            return args.getInt("request_code", -1);
        }

        public static Intent getPositiveIntent(Bundle args) {
            checkArgs(args);
            return args.getParcelable("intent_positive");
        }

        public static Intent getNegativeIntent(Bundle args) {
            checkArgs(args);
            // Null unless the bundle holds an "intent_negative" entry, in which case the negative
            // button starts that intent.
            return args.getParcelable("intent_negative");
        }

        public static boolean isCanceledOnTouchOutside(Bundle args) {
            checkArgs(args);
            // False when the key is absent.
            return args.getBoolean("canceled");
        }

        /**
         * Every getter calls this first, so a fragment without arguments fails with
         * IllegalArgumentException.
         */
        static void checkArgs(Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args are null");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only from the arguments; savedInstanceState is not read here.
        final Bundle args = getArguments();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(Builder.getTitle(args));

        Builder.checkArgs(args);
        // No Builder setter writes "single_choice" or "single_choice_selected", so they arrive
        // only through a bundle passed to the Bundle constructor; a selection of -1 checks no
        // item.
        CharSequence[] items = args.getCharSequenceArray("single_choice");
        Builder.checkArgs(args);
        int singleChoice = args.getInt("single_choice_selected", -1);
        // Picking a list item reports at once and closes the dialog. The item index goes into the
        // intent as "data_single", and the listener receives -4 as which.
        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                resultDelivered = true;
                Intent i = buildResultIntent(args);
                i.putExtra("data_single", which);
                notifyListener(-4, i, args);

                dismiss();
            }
        };
        // single choice items are set together with the message
        builder.setSingleChoiceItems(items, singleChoice, choiceListener);
        builder.setMessage(Builder.getMessage(args));

        CharSequence positive = Builder.getPositiveText(args);
        Builder.checkArgs(args);
        CharSequence neutral = args.getCharSequence("neutral");
        CharSequence negative = Builder.getNegativeText(args);

        // Each button is added only when its text was set. Its click either starts the matching
        // intent or reports the button constant as which.
        if (positive != null) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    deliverResult(DialogInterface.BUTTON_POSITIVE, Builder.getPositiveIntent(args), args);
                }
            };
            builder.setPositiveButton(positive, positiveListener);
        }

        if (negative != null) {
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    deliverResult(DialogInterface.BUTTON_NEGATIVE, Builder.getNegativeIntent(args), args);
                }
            };
            builder.setNegativeButton(negative, negativeListener);
        }
        if (neutral != null) {
            DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Builder.checkArgs(args);
                    // The neutral text and its "intent_neutral" entry, like the list entries, have
                    // no Builder setter and come only from copied arguments.
                    deliverResult(DialogInterface.BUTTON_NEUTRAL, (Intent) args.getParcelable("intent_neutral"), args);
                }
            };
            builder.setNeutralButton(neutral, neutralListener);
        }

        final AlertDialog d = builder.create();
        // Applied to the built dialog, because builder.create() creates it.
        d.setCanceledOnTouchOutside(Builder.isCanceledOnTouchOutside(args));

        return d;
    }

    /**
     * Marks the result as delivered, then does one of two things. With no intent, it reports to
     * the listener with the "data" bundle. With an intent, it starts that intent and does not
     * notify the listener; any failure to start it is dropped, so the click then has no visible
     * effect.
     */
    protected final void deliverResult(int which, Intent defaultIntent, Bundle args) {
        resultDelivered = true;
        if (defaultIntent == null) {
            notifyListener(which, buildResultIntent(args), args);
        } else {
            try {
                startActivity(defaultIntent);
            } catch (Throwable t) {
                // failures to start the intent are ignored
            }
        }
    }

    /**
     * Builds a new intent that carries only the "data" bundle from args, if one was stored.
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

    /**
     * Before each report, the target fragment (when set) replaces the attached listener, so
     * results go to the fragment that opened the dialog. The request code from args becomes the
     * first argument and id the second.
     */
    private void notifyListener(int id, Intent i, Bundle args) {
        if (getTargetFragment() != null) {
            listener = (ResultListener) getTargetFragment();
        }

        int index = Builder.getRequestCode(args);

        listener.onDialogResult(index, id, i);
    }

    public interface ResultListener {
        boolean onDialogResult(int action, int which, Intent data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Builder.checkArgs(args);
        // A missing key reads as false, so the dialog is not cancelable unless setCancelable(true)
        // was called on the builder.
        setCancelable(args.getBoolean("cancelable"));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Takes over DialogFragment's own dialog creation. The reflected name must match the support
     * library's private field, and onCreateDialog runs here with this method's saved state.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        try {
            // creates the dialog up front and inflates views with its context
            Field dialog = DialogFragment.class.getDeclaredField("mDialog");
            dialog.setAccessible(true);
            dialog.set(this, onCreateDialog(savedInstanceState));
            return (LayoutInflater) ((Dialog) dialog.get(this)).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, surfaces as a RuntimeException
            // during inflation.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports only when no click reported first; it passes 0 as which and a null intent, so
        // listeners must accept null data.
        if (!resultDelivered) {
            notifyListener(0, null, getArguments());
        }
        super.onCancel(dialog);
    }
}
