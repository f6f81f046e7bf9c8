/*
 * Shows a recharging order passed in the arguments and submits it through the session component in
 * two create-orders-group calls tied to an SMS one-time code. The confirm callback sends a call
 * with a true flag and no receiver or code. The back callback sends one with a false flag, the
 * entered input and the stored code. A successful response whose request is validate-only and uses
 * OTP stores the response's code in the view model and shows an info dialog. One that is not
 * validate-only but uses OTP removes this fragment, marks the history and ongoing-order cache
 * entries outdated and reports to the attached context. An SmsRetriever runs from
 * updateTitleIfNeeded until pausePresenter to fill the input from an incoming SMS.
 */
package cz.valsaro.selfcare.app.recharging;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.request.CreateRechargingOrdersGroupRequest;
import cz.valsaro.core.api.selfcare.request.CreateRechargingOrdersGroupResponseData;
import cz.valsaro.core.cache.ListOfRechargingOrdersCacheEntry;
import cz.valsaro.core.cache.RechargingHistoryCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SmsRetriever;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.ViewUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.databinding.RechargingConfirmBinding;

import java.util.Set;

/**
 * Implements SmsCodeListener so the otpHelper created in onCreate can hand parsed codes to
 * onCodeReceived.
 */
public class RechargingFromInvoiceConfirmFragment extends BaseFragment implements SmsRetriever.SmsCodeListener {

    /**
     * Must be implemented by the context this fragment attaches to, which onAttach enforces with a
     * cast. onRechargingOrderCreated follows a final successful submission;
     * onRechargingOrderFailed follows any error that is not shown as a server-message dialog.
     */
    public interface RechargingFromInvoiceConfirmListener {
        void onRechargingOrderCreated();

        void onRechargingOrderFailed();
    }

    /**
     * Immutable single-element set returned from getHttpRequests.
     */
    private static final Set<ApiRequestBase> actions = com.google.common.collect.ImmutableSet.<ApiRequestBase>builder()
            .add(RequestInfoActions.CREATE_RECHARGING_ORDERS_GROUP)
            .build();

    /**
     * Wraps the order from the arguments and holds the receiver input and the OTP code that the
     * second call sends.
     */
    private RechargingOrderDetailModel viewModel;

    /**
     * Created in onCreate, started in updateTitleIfNeeded and stopped in pausePresenter.
     */
    private SmsRetriever otpHelper;
    /**
     * Set from the attached context in onAttach and cleared in onDetach; the result handlers
     * report through it.
     */
    private RechargingFromInvoiceConfirmListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "rechargingOrder" key must match the one RechargingOrderCreateFragment puts in the
        // arguments before navigating here.
        RechargingOrder order = getArguments().getParcelable("rechargingOrder");
        viewModel = new RechargingOrderDetailModel(order);

        getAppComponent().loginManager.startSmsRetriever(getContext());
        // Built with the otp_number string and this fragment as listener; parseMessage hands each
        // message body to extractOtpCode, and the result is what onCodeReceived gets.
        otpHelper = new SmsRetriever(getContext(), getString(R.string.otp_number), this) {
            @Override
            protected String parseMessage(String message) {
                return extractOtpCode(message);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout with data binding of data and callbacks
        final RechargingConfirmBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recharging_order_from_invoice_confirm, container, false);
        binding.setViewModel(viewModel);
        binding.setPresenter(new RechargingConfirmCallbacks() {
            @Override
            public void onConfirmClick() {
                // First call: flag true, no receiver and no code. The progress dialog is dismissed
                // in onRequestEvent when the result arrives.
                showProgressDialog();
                getSessionComponent().createRechargingOrdersGroup(viewModel.order, null, true, null);
            }

            @Override
            public void onBackClick() {
                //validate

                boolean valid = viewModel.receiverInput != null && !StringUtils.isEmpty(viewModel.receiverInput.get());
                if (!valid) {
                    ViewUtils.markInvalid(binding.inputField);
                } else {
                    showProgressDialog();
                    // Second call: flag false, the entered input and the OTP code that the success
                    // handler stored from the earlier response.
                    getSessionComponent().createRechargingOrdersGroup(viewModel.order, viewModel.receiverInput.get(), false, viewModel.otpCode.get());
                }
            }
        });

        clearAppState();
        return binding.getRoot();
    }


    @Override
    public Set<ApiRequestBase> getHttpRequests() {
        return actions;
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);

        // Only create-orders-group results are handled here. The progress dialog is dismissed
        // before dispatch, so it closes on success, error and cancel alike.
        if (event.request instanceof CreateRechargingOrdersGroupRequest) {
            dismissProgressDialog();
            EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<CreateRechargingOrdersGroupRequest, CreateRechargingOrdersGroupResponseData>() {
                @Override
                public void onSuccess(CreateRechargingOrdersGroupRequest req, Response<CreateRechargingOrdersGroupResponseData> response) {
                    CreateRechargingOrdersGroupRequest request = (CreateRechargingOrdersGroupRequest) req;
                    // Case selection: validate-only with OTP shows the code dialog. Not
                    // validate-only with OTP finishes the flow. Any result with useOtp false falls
                    // through both branches and does nothing.
                    boolean showOptDialog = request.getSetValidateOnly() && request.getUseOtp();
                    if (showOptDialog) {
                        CreateRechargingOrdersGroupResponseData data = response.data;
                        // Keeps the code from the response so onBackClick can send it with the
                        // second call.
                        viewModel.otpCode.set(data.getServiceData().getOtpCode());
                        newDialogBuilderWithoutRequest()
                                .setCancelable(true).setCanceledOnTouchOutside(true)
                                .setMessage(R.string.recharging_from_invoice_confirm_dialog_sms_info)
                                .setPositiveButton(R.string.ok)
                                .show(getFragmentManager());
                    } else if (!request.getSetValidateOnly() && request.getUseOtp()) {
                        // remove this fragment and go back
                        FragmentManager fragmentManager = RechargingFromInvoiceConfirmFragment.this.getActivity().getSupportFragmentManager();
                        // The removal is committed in its own transaction before the back stack is
                        // popped.
                        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(RechargingFromInvoiceConfirmFragment.this);
                        transaction.commit();
                        fragmentManager.popBackStack();
                        // Marks the two cache entries that RechargingOrdersHistoryFragment and
                        // RechargingOrdersOngoingFragment read, so neither is treated as current
                        // after the new order.
                        getSessionComponent().cache.markAsOutdated(RechargingHistoryCacheEntry.class);
                        getSessionComponent().cache.markAsOutdated(ListOfRechargingOrdersCacheEntry.class);
                        // Reported last, after the fragment removal is committed and both caches
                        // are marked.
                        callback.onRechargingOrderCreated();
                    }
                }

                @Override
                public void onError(CreateRechargingOrdersGroupRequest request, HttpError error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        // Shows the first server error and clears the entered code so the user can
                        // retry. Errors without messages, and errors that are not ApiError, go to
                        // onRechargingOrderFailed.
                        if (!apiError.getErrors().isEmpty()) {
                            viewModel.setReceiver("");
                            newDialogBuilderWithoutRequest()
                                    .setCancelable(true).setCanceledOnTouchOutside(true)
                                    .setMessage(((cz.valsaro.core.api.selfcare.data.Error) apiError.getErrors().get(0)).getText())
                                    .setPositiveButton(R.string.ok)
                                    .show(getFragmentManager());
                            return;
                        }
                    }
                    callback.onRechargingOrderFailed();
                }

                // Cancellation does nothing beyond the progress dialog already dismissed before
                // dispatch.
                @Override
                public void onCanceled() {

                }
            });
        }
    }

    /**
     * Called by otpHelper with the parsed SMS code. It goes into the model through setReceiver,
     * the same call the error handler uses to clear it.
     */
    @Override
    public void onCodeReceived(String code) {
        viewModel.setReceiver(code);
    }

    /**
     * Starts SMS listening whenever the base class updates the title; pausePresenter stops it
     * again.
     */
    @Override
    public void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        otpHelper.start();
    }

    @Override
    public void pausePresenter() {
        super.pausePresenter();
        otpHelper.stop();
    }

    /**
     * Fails at attach time with a ClassCastException that names the context when it does not
     * implement the listener, rather than later at the first result.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (RechargingFromInvoiceConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RechargingFromInvoiceConfirmFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released here; onAttach sets it again.
        callback = null;
    }

    @Override
    public int getTitleResId() {
        return R.string.recharging;
    }

}
