/*
 * Screen where the user picks one weekday bundle and activates it. onRendered reads the
 * bundle-status and favorite-weekday cache entries and fills the view model. It derives the
 * pickable days from allowed activate actions and the current day from active tariff offerings.
 * Picking a day goes through DayPickerDialogFragment, which calls back onUserSessionChanged.
 * onActionClicked opens a confirmation dialog, and its positive result sends the activation
 * request. onRequestEvent answers with a "submitted" dialog, and closing that dialog marks both
 * cache entries outdated and sets the model as activated.
 */
package cz.valsaro.selfcare.app.christmas;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;
import cz.valsaro.core.api.selfcare.data.InternetBundlesStatusServiceData;
import cz.valsaro.core.api.selfcare.data.OmsStatus;
import cz.valsaro.core.api.selfcare.data.TariffOffering;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.InternetBundlesActivateRequest;
import cz.valsaro.core.api.selfcare.request.InternetBundlesActivateResponseData;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.FavoriteDataWeekdayCacheEntry;
import cz.valsaro.core.cache.InternetBundlesStatusCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.databinding.ChristmasStatusBinding;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChristmasFragment extends BaseFragment implements RenderListener, ChristmasView {

    /**
     * Dialog ids are how onDialogResult tells the three dialogs apart, so the three values must
     * stay distinct.
     */
    private static final int DIALOG_ID_ACTIVATION_CONFIRMATION = 0;
    private static final int DIALOG_ID_ACTIVATION_SUBMITTED = 1;
    private static final int DIALOG_ID_INFO = 2;

    /**
     * The two cached requests this screen depends on, exposed through getApiCallers; onRendered
     * reads the cache entries of exactly these two.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requestStatuses = ImmutableSet.of(
            RequestInfoStatuses.INTERNET_BUNDLES_STATUS,
            RequestInfoStatuses.INTERNET_BUNDLES_FAVORITE_WEEKDAY
    );

    private ChristmasViewModel viewModel;

    @Override
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return requestStatuses;
    }

    @Override
    public int getTitleResId() {
        return R.string.christmas_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onCreateView binds it and before onRendered
        // fills it, so both always see the same model.
        viewModel = new ChristmasViewModel(getContext());
    }

    @Override
    public ScreenPresenter createPresenter() {
        return new ContentPresenter.Builder(getContext(), this, this)
                .presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChristmasStatusBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_christmas, container, false);
        binding.setViewModel(viewModel);
        // The layout's click handlers call back into the ChristmasView methods of this fragment.
        binding.setActions(this);
        return binding.getRoot();
    }

    @Override
    public void onSelectedDayClicked() {
        // Copied into an ArrayList so it can go into the Bundle as Serializable, and so the dialog
        // keeps a snapshot that a later render cannot change.
        ArrayList<FavoriteDataWeekDay.WeekDay> favoriteDays = new ArrayList<>(viewModel.selectableDays);
        final DayPickerDialogFragment fragment = new DayPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DayPickerDialogFragment.ARG_TITLE_RESOURCE, R.string.choose_day);
        args.putSerializable(DayPickerDialogFragment.ARG_ITEMS,
                favoriteDays);
        fragment.setArguments(args);
        // The picked day comes back through onUserSessionChanged. The picker clears this field in
        // onDetach.
        fragment.listener = this;
        fragment.show(getActivity().getSupportFragmentManager(), DayPickerDialogFragment.TAG);
    }

    @Override
    public void onSlotClicked() {
        // The info dialog has no case in onDialogResult; its result only reaches the superclass.
        newDialogBuilder(DIALOG_ID_INFO)
                .setMessage(R.string.christmas_help)
                .setPositiveButton(R.string.ok)
                .showFromHost();
    }

    @Override
    public void onActionClicked() {
        // getSelectedOfferingCode returns NONE's code when no weekday is selected, so this check
        // shows the toast until the user has picked a day.
        if (!viewModel.getSelectedOfferingCode().equals(FavoriteDataWeekDay.WeekDay.NONE.getOfferingCode())) {
            newDialogBuilder(DIALOG_ID_ACTIVATION_CONFIRMATION)
                    .setMessage(getString(R.string.christmas_dialog_message_before_activation, viewModel.getSelectedDayName()))
                    .setPositiveButton(R.string.ok)
                    .setNegativeButton(R.string.cancel)
                    .showFromHost();
        } else {
            Toast.makeText(getContext(), getString(R.string.choose_day), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRendered() {
        ResponseCacheHandler sessionComponent = getSessionComponent();
        InternetBundlesStatusCacheEntry bundlesStatusEntry = sessionComponent
                .getCacheEntry(InternetBundlesStatusCacheEntry.class);
        FavoriteDataWeekdayCacheEntry favoriteDataWeekdayCacheEntry = sessionComponent
                .getCacheEntry(FavoriteDataWeekdayCacheEntry.class);

        final List<AllowedAction> allowedActions = bundlesStatusEntry.getAllowedActions();

        List<FavoriteDataWeekDay.WeekDay> selectableDays;
        // A missing action list leaves the picker with no days rather than failing.
        if (allowedActions == null) {
            selectableDays = new ArrayList<>();
        } else {
            // Keeps actions that are both allowed and activate actions, maps each to a weekday by
            // its name, and drops NONE (unmatched names). It then sorts by the weekday's natural
            // order.
            selectableDays = Observable.fromIterable(allowedActions)
                    .filter((Predicate<AllowedAction>) ChristmasViewModel::isActivateAllowed)
                    .map(new ActivateActionMapper(viewModel))
                    .filter((Predicate<FavoriteDataWeekDay.WeekDay>) ChristmasViewModel::isSelectableDay)
                    .sorted()
                    .toList()
                    .blockingGet();
        }

        // Replaced on every render; onSelectedDayClicked copies whatever is here when it opens.
        viewModel.selectableDays = selectableDays;

        // Assumes the status entry's service data is InternetBundlesStatusServiceData; any other
        // type throws ClassCastException here.
        List<TariffOffering> offerings = ((InternetBundlesStatusServiceData) bundlesStatusEntry.getServiceData())
                .getTariffOfferings();

        // Mapping happens before first, so only the first active offering counts. If it has no
        // weekday code, the result is NONE even when a later active offering would match.
        FavoriteDataWeekDay.WeekDay selectedDay = Observable.fromIterable(offerings)
                .filter((Predicate<TariffOffering>) TariffOffering::isActive)
                .map(new TariffOfferingMapper(viewModel))
                .first(FavoriteDataWeekDay.WeekDay.NONE)
                .blockingGet();

        viewModel.setSelectedDay(selectedDay);
        // The screen counts as activated exactly when an active offering matched a weekday.
        viewModel.setActivated(!selectedDay.equals(FavoriteDataWeekDay.WeekDay.NONE));

        FavoriteDataWeekDay.WeekDay favoriteWeekDay = favoriteDataWeekdayCacheEntry.getServiceData().getWeekDay();
        // With no favorite weekday the tip text keeps whatever value it had before.
        if (favoriteWeekDay != null) {
            viewModel.tipText.set(viewModel.context.getString(R.string.christmas_tip,
                    favoriteWeekDay.getName(viewModel.context)));
        }

        // The shown update time comes from the favorite-weekday entry's timestamp, not from the
        // status entry.
        String lastUpdatedString = viewModel.context.getString(R.string.last_actualization,
                DateTimeUtils.formatDateTime(favoriteDataWeekdayCacheEntry.getTimeStamp()));
        viewModel.lastUpdatedText.set(lastUpdatedString);
        viewModel.notifyPropertyChanged(13);
    }

    @Override
    public boolean onDialogResult(int dialogId, int which, Intent data) {
        switch (dialogId) {
            case DIALOG_ID_ACTIVATION_CONFIRMATION:
                // -1 is DialogInterface.BUTTON_POSITIVE; cancelling the confirmation sends
                // nothing.
                if (which == -1) {
                    showProgressDialog();
                    // The progress dialog opened here is closed in onRequestEvent when the
                    // activation request's result arrives.
                    getSessionComponent().activateInternetBundle(viewModel.getSelectedOfferingCode());
                }
                break;
            case DIALOG_ID_ACTIVATION_SUBMITTED:
                // Runs for any button on the "submitted" dialog. Both entries are marked outdated
                // so the cached status is no longer treated as current, and the model is set to
                // activated without waiting for a reload.
                getSessionComponent().cache.markAsOutdated(InternetBundlesStatusCacheEntry.class);
                getSessionComponent().cache.markAsOutdated(FavoriteDataWeekdayCacheEntry.class);
                viewModel.setActivated(true);
                break;
        }
        // Handled or not, the return value always comes from the superclass.
        return super.onDialogResult(dialogId, which, data);
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent pResult) {
        super.onRequestEvent(pResult);
        if (pResult.request instanceof InternetBundlesActivateRequest) {
            // Dismissed before dispatching, so the progress dialog closes on success, error and
            // cancel alike.
            dismissProgressDialog();
            EventDispatcher.dispatch(pResult, new EventDispatcher.ResultCallback<InternetBundlesActivateRequest, InternetBundlesActivateResponseData>() {
                @Override
                public void onSuccess(InternetBundlesActivateRequest request, Response<InternetBundlesActivateResponseData> response) {
                    InternetBundlesActivateResponseData responseData = (InternetBundlesActivateResponseData)
                            response.data;
                    // Only a SUBMITTED status shows the confirmation; other statuses, errors and
                    // cancels leave the screen unchanged.
                    if (responseData.getOmsStatus().equals(OmsStatus.SUBMITTED)) {
                        newDialogBuilder(DIALOG_ID_ACTIVATION_SUBMITTED)
                                .setMessage(R.string.christmas_dialog_message_activation_confirmation)
                                .setPositiveButton(R.string.ok)
                                .showFromHost();
                    }
                }

                @Override
                public void onError(InternetBundlesActivateRequest request, HttpError error) {
                }

                @Override
                public void onCanceled() {
                }
            });
        }
    }

    @Override
    public void onUserSessionChanged(NamedItem item) {
        super.onUserSessionChanged(item);
        // Called by the day picker with one of the WeekDay values from selectableDays;
        // setSelectedDay casts it to WeekDay.
        viewModel.setSelectedDay(item);
    }
}
