/*
 * Builds a custom alert dialog whose title, message and up to two buttons come from the argument
 * bundle held by its Builder, and reports the button pressed back through deliverResult.
 * Builder.build creates the fragment by class name with that bundle and attaches a target fragment
 * only when one was set. onCreateDialog reads the same bundle through the static Builder getters.
 * Each visible button gets a listener that calls back into the fragment, which delivers a result
 * code with the matching intent and then dismisses itself.
 */
package cz.valsaro.selfcare.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.selfcare.R;

public class MessageDialogFragment extends AlertDialogFragment {

    public static final class Builder extends AlertDialogFragment.Builder {
        public Builder(@NonNull Context context) {
            super(context, 1);
        }

        @NonNull
        @Override
        public final AlertDialogFragment build() {
            // Creating the fragment by class name with the args bundle keeps the arguments in the
            // fragment, where the framework can restore them when it recreates it. The cast holds
            // because the class name passed is this class.
            MessageDialogFragment dialog = (MessageDialogFragment) Fragment.instantiate(context,
                    MessageDialogFragment.class.getName(), args);
            // With no target set, no target fragment is attached.
            if (target != null) {
                dialog.setTargetFragment(target, -1);
            }
            return dialog;
        }
    }

    /**
     * Suppresses the lint warning about inflating with a null parent below. The dialog window
     * hosts the view, so there is no parent to pass.
     */
    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // build layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.dialog_temp, null);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        txtTitle.setText(Builder.getTitle(args));
        TextView txtMessage = (TextView) contentView.findViewById(R.id.txt_message);
        txtMessage.setText(Builder.getMessage(args));

        CharSequence positiveText = Builder.getPositiveText(args);
        CharSequence negativeText = Builder.getNegativeText(args);

        Button btnPositive = (Button) contentView.findViewById(R.id.btn_positive);
        // A null text hides the button with GONE, so it takes no space. A dialog can therefore
        // show two, one or no buttons.
        if (positiveText != null) {
            btnPositive.setText(positiveText);
            // The listener gets the same bundle the dialog was built from, so the click handler
            // can read the intent stored in it.
            btnPositive.setOnClickListener(new PositiveClickListener(this, args));
            btnPositive.setVisibility(View.VISIBLE);
        } else {
            btnPositive.setVisibility(View.GONE);
        }
        Button btnNegative = (Button) contentView.findViewById(R.id.btn_negative);
        if (negativeText != null) {
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(new NegativeClickListener(this, args));
            btnNegative.setVisibility(View.VISIBLE);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        builder.setView(contentView);

        final AlertDialog alertDialog = builder.create();
        // Touching outside cancels the dialog only when the builder's flag says so.
        alertDialog.setCanceledOnTouchOutside(Builder.isCanceledOnTouchOutside(args));

        return alertDialog;
    }

    /**
     * Called by NegativeClickListener. Delivers result code -2 with the negative intent and the
     * arguments, then dismisses.
     */
    final void buildResultIntent(Bundle arguments) {
        deliverResult(-2, Builder.getNegativeIntent(arguments), arguments);
        dismiss();
    }

    /**
     * Called by PositiveClickListener. Delivers RESULT_OK with the positive intent and the
     * arguments, then dismisses.
     */
    final void onPositiveClick(Bundle arguments) {
        deliverResult(Activity.RESULT_OK, Builder.getPositiveIntent(arguments), arguments);
        dismiss();
    }
}
