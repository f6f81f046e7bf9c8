/*
 * Shows the postpaid payment form, bound to a `PaymentItem` that `onCreate` builds from the
 * session before `onCreateView` binds it. `submit` runs from the binding callback or from the
 * e-mail field's editor action. It checks the amount and the e-mail, shows a dialog or moves focus
 * when a check fails, and otherwise passes both values to the host's `PaymentConfirmListener`,
 * which is taken in `onAttach`.
 */
package cz.valsaro.selfcare.app.payment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cz.valsaro.core.util.Validator;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.ViewUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.databinding.FragmentPaymentBinding;
import cz.valsaro.selfcare.app.fragments.BaseFragment;

public class PostpaidPaymentFragment extends BaseFragment implements PaymentHandler {

    private EditText amountField;
    private PaymentItem summary;

    private PaymentConfirmListener listener;

    public interface PaymentConfirmListener {

        /**
         * Called when the form is submitted with a valid amount and e-mail.
         *
         * @param amount The entered amount
         * @param email The entered e-mail
         */
        void onPaymentConfirmed(Double amount, String email);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        summary = new PaymentItem(getSessionComponent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPaymentBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.fragment_payment_form_postpaid, container, false);
        binding.setItem(summary);
        binding.setCallback(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field found by `edt_email` gets the editor listener and receives focus when the
        // e-mail check fails.
        amountField = (EditText) view.findViewById(R.id.edt_email);
        amountField.setOnEditorActionListener(new EmailEditorActionListener(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the listener. Otherwise attaching fails with a
            // `ClassCastException` that names the context.
            listener = (PaymentConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PaymentConfirmFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public int getTitleResId() {
        return R.string.payment_title;
    }

    @Override
    public void submit() {
        boolean validates = true;

        // The amount is parsed from the summary's formatted text. It is null when there is no
        // text.
        Double amount = summary.formattedAmount != null
                ? NumberFormatUtils.parseDecimal(summary.formattedAmount.toString()) : null;
        // The negated `>=` test also rejects NaN, and any value below 1, such as 0.5, fails. Both
        // checks always run, so the dialog and the focus change can happen together.
        if (amount == null || !(amount >= 1)) {
            validates = false;
            newDialogBuilderWithoutRequest()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(R.string.dlg_payment_postpaid_bad_amount_text)
                    .setPositiveButton(R.string.close)
                    .show(getFragmentManager());
        }

        if (summary.email == null || !Validator.isValidEmail(summary.email.toString())) {
            validates = false;
            ViewUtils.requestFocus(amountField);
        }

        if (validates) {
            // Reached only when both checks passed, so neither field is null here.
            listener.onPaymentConfirmed(
                    NumberFormatUtils.parseDecimal(summary.formattedAmount.toString()),
                    summary.email.toString());
        }
    }
}
