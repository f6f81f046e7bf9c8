/*
 * Shows a credit-card recharge form, validates it, hands the order to the hosting activity and
 * then reacts to the top-up order result. The form state is created in onCreate and bound in
 * onCreateView, and onRendered fills it from the cached customer profile. On confirm, the first
 * invalid field stops submission; otherwise the host's submitPayment is called and a progress
 * dialog is shown. onRequestEvent closes that dialog and then either opens the payment portal
 * through the host or shows an error dialog, with a separate message for a receiver that is not
 * prepaid. The host must implement both listener interfaces, which onAttach checks.
 */
package cz.valsaro.selfcare.app.recharging;

import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderRequest;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderResponseData;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.core.util.Validator;
import cz.valsaro.core.util.ViewUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.PaymentConfirmFragment;
import cz.valsaro.selfcare.databinding.RechargeBinding;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;
import java.util.Set;

public class RechargingWithCreditCardFragment extends BaseFragment implements RenderListener {

    /**
     * Results of these requests arrive in onRequestEvent; only top-up order creation is watched,
     * which is why onSuccess reads the response data as a created top-up order.
     */
    private static final Set<ApiRequestBase> topUpRequests = ImmutableSet.<ApiRequestBase>builder().add(RequestInfoActions.CREATE_TOP_UP_ORDER).build();
    /**
     * The cached customer-profile request this screen depends on, returned from getApiCallers.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> profileRequests = ImmutableSet.of(RequestInfoStatuses.CUSTOMER_PROFILE);

    /**
     * Compared by ReceiverNotPrepaidPredicate with the code of each error returned for a failed
     * top-up order.
     */
    static final Long NOT_PREPAID_ERROR_CODE = 1000000004L;

    /**
     * Created in onCreate so that it exists before onCreateView binds it to the layout.
     */
    private RechargingFormState formState;

    /**
     * Both listeners are the host context. They are set in onAttach and cleared in onDetach, so
     * they can only be used while the fragment is attached.
     */
    private PaymentFormPrepaidListener paymentListener;
    private PaymentConfirmFragment.PaymentConfirmListener confirmListener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the state here rather than in onCreateView keeps one instance for the
        // fragment's lifetime, so typed values survive when the view is re-created.
        formState = new RechargingFormState();
    }

    @Override
    public final View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    ) {
        final RechargeBinding binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_recharging_with_credit_card, container, false
        );
        // The layout reads and writes these same observable fields, so typed input and the values
        // set in onRendered both end up in formState.
        binding.setViewModel(formState);
        binding.setPresenter(new RechargingCallbacks() {
            @Override
            public void onConfirm() {
                // Fields are checked in the order prepaid number, amount, receiver, email. The
                // first failure marks its input and returns, so later fields are not checked and
                // nothing is submitted.
                Boolean isInputValidPrepaidMsisdn = formState.prepaidMsisdn.get() != null && !StringUtils.isEmpty(formState.prepaidMsisdn.get()) && Validator.isValidMsisdn(formState.prepaidMsisdn.get());
                if (!isInputValidPrepaidMsisdn) {
                    ViewUtils.markInvalid(binding.cardInput);
                    return;
                }
                // This range check is what guards the later parseAmount calls. For example, text
                // 500 lies between MIN_AMOUNT 200 and MAX_AMOUNT 1000; a value outside the range
                // also shows an error dialog.
                Boolean isInputValidAmount = formState.amount.get() != null && Validator.isInRange(formState.amount.get(), RechargingFormState.MIN_AMOUNT, RechargingFormState.MAX_AMOUNT);
                if (!isInputValidAmount) {
                    ViewUtils.markInvalid(binding.amountInput);
                    newDialogBuilderWithoutRequest().setCancelable(true).setCanceledOnTouchOutside(true).setMessage(R.string.recharging_with_credit_card_amount_dialog_error)
                        .setPositiveButton(R.string.close)
                        .show(getFragmentManager());
                    return;
                }
                // the receiver is optional, only a filled-in invalid number is rejected
                Boolean isInputValidReceiverMsisdn = formState.receiverMsisdn.get() == null || StringUtils.isEmpty(formState.receiverMsisdn.get()) || Validator.isValidMsisdn(formState.receiverMsisdn.get());
                if (!isInputValidReceiverMsisdn) {
                    ViewUtils.markInvalid(binding.nameInput);
                    return;
                }
                // A null email fails here. Only the amount and email checks show a dialog; the two
                // number checks only mark their input.
                Boolean isInputValidEmail = formState.email.get() != null && Validator.isValidEmail(formState.email.get());
                if (!isInputValidEmail) {
                    ViewUtils.markInvalid(binding.codeInput);
                    newDialogBuilderWithoutRequest().setCancelable(true).setCanceledOnTouchOutside(true).setMessage(R.string.recharging_with_credit_card_dialog_err_email)
                        .setPositiveButton(R.string.close)
                        .show(getFragmentManager());
                    return;

                }
                String receiverMsisdn = formState.receiverMsisdn.get();
                // An empty receiver is sent as null, so the host gets no receiver rather than an
                // empty string.
                if (receiverMsisdn != null && receiverMsisdn.length() == 0) receiverMsisdn = null;
                paymentListener.submitPayment(
                    formState.prepaidMsisdn.get(),
                    formState.parseAmount(),
                    receiverMsisdn,
                    formState.email.get()
                );

                // The progress dialog stays up until onRequestEvent delivers success or error for
                // the top-up order.
                showProgressDialog();
            }

            @Override
            public void onCancel() {
                // Cancel only shows an information dialog and leaves the form unchanged.
                newDialogBuilderWithoutRequest().setCancelable(true).setCanceledOnTouchOutside(true).setMessage(R.string.recharging_with_credit_card_amount_dialog_info)
                    .setPositiveButton(R.string.close)
                    .show(getFragmentManager());
            }
        });
        binding.statusLayout.setStatusMessage(R.string.recharging_confirmation_description);
        return binding.getRoot();
    }

    @Override
    public void onRequestEvent(final EventDispatcher.ResultEvent event) {
        // The base class handles the event first. EventDispatcher.dispatch then passes it to the
        // callback typed for the top-up order request.
        super.onRequestEvent(event);
        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<CreateTopUpOrderRequest, CreateTopUpOrderResponseData>() {
            @Override
            public void onSuccess(final CreateTopUpOrderRequest originRequest, final Response<CreateTopUpOrderResponseData> response) {

                dismissProgressDialog();
                final CreateTopUpOrderResponseData topupResponse = response.data;
                // The amount is parsed again from the form at this point, so it is the value
                // currently in the field, converted to double for the portal.
                confirmListener.openTopUpPaymentPortal(topupResponse.getServiceData().getPaymentData(), formState.parseAmount().doubleValue(), topupResponse.getServiceData().getPaymentUrl());
            }

            @Override
            public void onError(final CreateTopUpOrderRequest originRequest, final HttpError httpError) {
                final ApiError apiError;
                boolean isNotReceiverPrepaid = false;
                // Only an ApiError carries per-error codes. Any other HTTP error goes to the
                // generic error dialog.
                if (httpError instanceof ApiError) {
                    apiError = (ApiError) httpError;
                    // true when any of the returned errors carries the not-prepaid code
                    final Observable errors = Observable.fromIterable(apiError.getErrors());
                    final Predicate predicate = ReceiverNotPrepaidPredicate.PREDICATE;
                    // blockingGet returns at once because the source is an in-memory list.
                    isNotReceiverPrepaid =
                        (Boolean) errors.any(predicate)
                            .blockingGet();
                }
                // Both branches dismiss the progress dialog that onConfirm opened before showing
                // their own dialog.
                if (isNotReceiverPrepaid) {
                    dismissProgressDialog();
                    newDialogBuilderWithoutRequest().setCancelable(true).setCanceledOnTouchOutside(true).setMessage(R.string.recharging_with_credit_card_dialog_err_receiver_not_prepaid)
                        .setPositiveButton(R.string.close)
                        .show(getFragmentManager());
                } else {
                    dismissProgressDialog();
                    newDialogBuilderWithoutRequest().setTitle(R.string.dlg_payment_confirm_request_error_title_credit).setCancelable(true).setCanceledOnTouchOutside(true).setMessage(R.string.dlg_payment_confirm_request_error_message).setPositiveButton(R.string.close).show(getFragmentManager());
                }
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    @Override
    public final ScreenPresenter createPresenter() {
        return new ContentPresenter.Builder(getContext(), this, this).disableLoaderManagement().presenter;
    }

    @Override
    public Set<ApiRequestBase> getHttpRequests() {
        return topUpRequests;
    }

    @Override
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return profileRequests;
    }


    @Override
    public void onRendered() {
        // Fills the form from the cached profile once the screen has rendered. With no cached
        // entry or no service data, the fields keep their current values.
        final CustomerProfileCacheEntry customerProfile = getSessionComponent().getCacheEntry(CustomerProfileCacheEntry.class);

        if (customerProfile != null && customerProfile.getServiceData() != null) {
            CustomerProfile profile = customerProfile.getServiceData().getCustomerProfile();

            // The prepaid number is filled only for a prepaid profile, while receiver and email
            // always come from the profile. A non-prepaid customer therefore starts with their own
            // number as the receiver and an empty prepaid field.
            if (profile.isPrepaid()) {
                formState.prepaidMsisdn.set(profile.getMsisdn());
            }
            formState.receiverMsisdn.set(profile.getMsisdn());
            formState.email.set(profile.getEmail());
        }
    }

    @Override
    public void onError(final Throwable t) {

    }

    @Override
    public final int getTitleResId() {
        return R.string.recharging_with_credit_title;
    }

    public interface PaymentFormPrepaidListener {
        /**
         * Receives, in this order, the prepaid number, the validated amount, the receiver number
         * (null when left empty) and the email.
         */
        void submitPayment(String codeName, BigDecimal amount, String receiverName, String email);
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // The host context must implement both interfaces. A failed cast is rethrown with a
        // message naming the interface that is missing.
        try {
            paymentListener = (PaymentFormPrepaidListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PaymentFormPrepaidListener");
        }
        try {
            confirmListener = (PaymentConfirmFragment.PaymentConfirmListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString()
                + " must implement PaymentConfirmFragmentListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Clearing the references stops the fragment holding the host after detach. Callbacks that
        // use these listeners must arrive while the fragment is attached.
        paymentListener = null;
        confirmListener = null;
    }
}
