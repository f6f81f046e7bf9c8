/*
 * A modal progress dialog that shows the progress layout over a dark translucent background. It
 * can't be dismissed by the back key or by touching outside, so it stays until code removes it.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.selfcare.R;

public final class ProgressDialogFragment extends DialogFragment {

    @Override
    public final  Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Progress);
        // The colour is ARGB, with alpha 0xDD making the dark grey backdrop mostly opaque.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xDD242424));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Making the fragment non-cancelable blocks back-key dismissal; together with the
        // outside-touch setting in onCreateDialog, the user can't close the dialog at all.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
