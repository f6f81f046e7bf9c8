/*
 * Submits the entered one-time code through the fragment's submit, the same path the keyboard done
 * action takes.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class OtpSubmitClickListener implements View.OnClickListener {
    private final OtpLoginFragment fragment;

    OtpSubmitClickListener(OtpLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.submit();
    }
}
