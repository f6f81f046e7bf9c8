/*
 * Collects a new recharging order on a data-bound form and, once it passes validation, navigates
 * to RechargingFromInvoiceConfirmFragment with the order in the arguments. Receiver, period and
 * day are chosen from PickerDialogFragment lists. The @Subscribe methods take typed values posted
 * on eventBus (a TextItem, Weekday, RechargingMonthDay or RechargingPeriod) and write them into
 * the view model; they only run while the fragment is registered, between updateTitleIfNeeded and
 * pausePresenter. The receiver list comes from the recharging-info request, whose success stores
 * the last recharged numbers in the model. onConfirm builds a RechargingOrder from the model and
 * checks it before moving on.
 */
package cz.valsaro.selfcare.app.recharging;

import cz.valsaro.core.api.selfcare.request.RechargingInfoRequest;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import cz.valsaro.core.api.selfcare.data.RechargingInfoResponseServiceData;
import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.data.RechargingOrderType;
import cz.valsaro.core.api.selfcare.data.RechargingPeriod;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.RechargingInfoResponseData;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.core.RechargingMonthDay;
import cz.valsaro.core.core.TextItem;
import cz.valsaro.core.core.Weekday;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.ViewUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.core.util.TextInputHelpers;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.picker.PickerDialogFragment;
import cz.valsaro.selfcare.databinding.RechargingDialogBinding;
import cz.valsaro.selfcare.util.ui.StatusHeader;
import cz.valsaro.selfcare.widget.ProgressWheel2T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class RechargingOrderCreateFragment extends BaseFragment {

    /**
     * The single cached request this screen declares through getApiCallers.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests = com.google.common.collect.ImmutableSet.of(RequestInfoStatuses.RECHARGING_INFO);

    /**
     * Optional hook that gets each valid order just before navigation; onConfirm skips it while
     * the field is null.
     */
    public static interface OnOrderCreatedListener {
        void onOrderCreated(RechargingOrder rechargingOrder);
    }

    /**
     * Both view helpers are looked up in onViewCreated and stay null until then.
     */
    StatusHeader titleStatus;
    ProgressWheel2T limitProgressWheel;
    /**
     * Kept past onCreateView because onConfirm marks thirdInput, firstInput or secondInput on it.
     */
    RechargingDialogBinding binding;
    RechargingOrderFormModel viewModel;
    OnOrderCreatedListener orderCreatedListener;

    /**
     * Otto bus with ThreadEnforcer.ANY, so posts are accepted from any thread and handlers run on
     * the posting thread.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);


    @Override
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return requests;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onCreateView binds it, so form values outlive
        // a re-created view.
        viewModel = new RechargingOrderFormModel();
    }

    @Override
    public void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        // Paired with eventBus.unregister in pausePresenter. Keep the two calls symmetric across resume and
        // pause.
        eventBus.register(this);
    }

    @Override
    public void pausePresenter() {
        super.pausePresenter();
        eventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout with data binding of data and callbacks
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recharging_order_create, container, false);
        binding.setViewModel(viewModel);
        // Grouping inserts spaces into the number as it is typed. onConfirm strips them again
        // before the order is built.
        TextInputHelpers.addDigitGrouping((EditText) binding.getRoot().findViewById(R.id.edt_receiver));

        binding.setPresenter(new RechargingFormActionListener() {
            @Override
            public void onHeaderClick() {
                // Opens the receiver picker. A null receivers field, before the recharging info
                // is rendered or answered, gives an empty picker instead of failing.
                ArrayList<NamedItem> receivers = new ArrayList<>();
                if (viewModel.receivers != null) {
                    for (String receiver : viewModel.receivers) {
                        receivers.add(new TextItem(receiver));
                    }
                }
                PickerDialogFragment.newInstance(R.string.recharging_pick_phone_number,
                        receivers,
                        RechargingOrderCreateFragment.this)
                        .show(getFragmentManager(), "PickerDialogFragment");
            }

            @Override
            public void onPeriodClick() {
                // Offers monthly, weekly and one-time in that order; setInterval stores a posted
                // RechargingPeriod.
                PickerDialogFragment.newInstance(R.string.recharging_pick_interval,
                        new ArrayList<NamedItem>(Arrays.asList(RechargingPeriod.MONTHLY, RechargingPeriod.WEEKLY, RechargingPeriod.ONETIME)),
                        RechargingOrderCreateFragment.this)
                        .show(getFragmentManager(), "PickerDialogFragment");
            }

            @Override
            public void onDayClick() {
                ArrayList<NamedItem> list;
                // The day list depends on the period: weekdays for WEEKLY, RechargingMonthDay
                // values for MONTHLY. Any other period, one-time or none, throws, so this handler
                // must only be reachable for the two recurring periods.
                if (viewModel.period.get() == RechargingPeriod.WEEKLY) {
                    list = new ArrayList<>(Arrays.asList(Weekday.values()));
                } else if (viewModel.period.get() == RechargingPeriod.MONTHLY) {
                    list = new ArrayList<>(Arrays.asList(RechargingMonthDay.values()));
                } else {
                    throw new IllegalStateException("Unable to show day picker for recharging period: " + viewModel.period.get());
                }

                PickerDialogFragment.newInstance(R.string.recharging_pick_day,
                        list,
                        RechargingOrderCreateFragment.this)
                        .show(getFragmentManager(), "PickerDialogFragment");
            }

            @Override
            public void onConfirm() {
                //validate
                RechargingOrder.Builder builder = new RechargingOrder.Builder()
                        .setRechargingAmount(!StringUtils.isEmpty(viewModel.rechargingAmount.get()) ? Double.parseDouble(viewModel.rechargingAmount.get()) : null)
                        .setNickname(viewModel.nickname.get());
                // The low-credit condition is sent only when the limit is enabled and text was
                // entered. For example, "150" with the limit on gives 150, and the same text with
                // it off gives null.
                if (!StringUtils.isEmpty(viewModel.amountText.get()) && viewModel.limitEnabled.get()) {
                    builder.setConditionAmount(Integer.parseInt(viewModel.amountText.get()));
                } else {
                    builder.setConditionAmount(null);
                }

                // Removes the grouping spaces, e.g. "123 456 789" becomes "123456789"; a null
                // receiver stays null and is passed on that way.
                String receiver = viewModel.receiver.get();
                if (receiver != null) {
                    receiver = receiver.replaceAll(" ", "");
                }
                // Applied for every period, so one-time orders carry the recurrent receiver as
                // well as the one-time receiver set below.
                builder.setRecurrentReceiver(receiver);
                // MONTHLY and WEEKLY produce a RECURRENT order with the picked day's number. Any
                // other period, including none, produces a ONETIME order with no day.
                if (viewModel.period.get() == RechargingPeriod.MONTHLY) {
                    builder.setOrderType(RechargingOrderType.RECURRENT);
                    builder.setMonthly(viewModel.day.get().getDayNumber());
                    builder.setRecurrentReceiver(receiver);
                } else if (viewModel.period.get() == RechargingPeriod.WEEKLY) {
                    builder.setOrderType(RechargingOrderType.RECURRENT);
                    builder.setWeekly(viewModel.day.get().getDayNumber());
                    builder.setRecurrentReceiver(receiver);
                } else {
                    builder.setOrderType(RechargingOrderType.ONETIME);
                    builder.setOnetimeReceiver(receiver);
                }

                RechargingOrder order = builder.create();

                // Checks run in this order and only the first failure is flagged: receiver, then
                // amount against the model's currency amount (also showing an error dialog), then
                // the low-credit amount.
                if (!order.isValidReceiverNumber()) {
                    ViewUtils.markInvalid(binding.thirdInput);
                } else if (!order.isValidAmount(viewModel.currency.get().amount)) {
                    ViewUtils.markInvalid(binding.firstInput);
                    newDialogBuilderWithoutRequest()
                            .setCancelable(true).setCanceledOnTouchOutside(true)
                            .setMessage(R.string.recharging_from_invoice_amount_dialog_error)
                            .setPositiveButton(R.string.close)
                            .show(getFragmentManager());
                } else if (!order.isValidLowCreditAmount()) {
                    ViewUtils.markInvalid(binding.secondInput);
                } else {
                    // The listener, if set, sees the order before navigation starts.
                    if (orderCreatedListener != null) {
                        orderCreatedListener.onOrderCreated(order);
                    }
                    // The "rechargingOrder" key is the one RechargingFromInvoiceConfirmFragment
                    // reads in onCreate.
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("rechargingOrder", order);

                    host.navigate(NavigationRequest.of(RechargingFromInvoiceConfirmFragment.class).withAnimation(false).withArguments(bundle).request);
                }
            }

            // Only shows an informational dialog; the form and navigation stay as they are.
            @Override
            public void onClose() {
                newDialogBuilderWithoutRequest()
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .setMessage(R.string.recharging_from_invoice_amount_dialog_info)
                        .setPositiveButton(R.string.close)
                        .show(getFragmentManager());
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the limit status header to its container and gives it its title.
        titleStatus = new StatusHeader((ViewGroup) view.findViewById(R.id.lay_title_status));
        titleStatus.setTitle(R.string.recharging_limit_state);
        limitProgressWheel = (ProgressWheel2T) view.findViewById(R.id.progress_wheel_limit);
    }

    /**
     * Handler for a posted TextItem; only its text is kept as the receiver.
     */
    @Subscribe
    public void setReceiver(TextItem receiver) {
        viewModel.receiver.set(receiver.text);
    }

    /**
     * Weekday and RechargingMonthDay posts both go to setDay, so the last one posted is kept
     * whatever the current period.
     */
    @Subscribe
    public void setWeekDay(Weekday weekDay) {
        viewModel.setDay(weekDay);
    }

    @Subscribe
    public void setMonthDay(RechargingMonthDay monthDay) {
        viewModel.setDay(monthDay);
    }

    /**
     * Only the period changes here; the stored day is left as it was.
     */
    @Subscribe
    public void setInterval(RechargingPeriod period) {
        viewModel.period.set(period);
    }

    @Override
    public int getTitleResId() {
        return R.string.recharging;
    }


    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);
        // Errors and cancellation leave the model's receiver list unchanged.
        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<RechargingInfoRequest, RechargingInfoResponseData>() {
            @Override
            public void onSuccess(RechargingInfoRequest request, Response<RechargingInfoResponseData> response) {
                RechargingInfoResponseServiceData serviceData = response.data.getServiceData();
                // Replaces the receiver list with the last recharged numbers; onHeaderClick turns
                // them into picker items.
                viewModel.receivers = serviceData.getLastRechargedNumber();
            }

            @Override
            public void onError(RechargingInfoRequest request, HttpError error) {

            }

            @Override
            public void onCanceled() {

            }
        });
    }
}
