/*
 * Provides the settings screen for a usage widget: it picks a subscriber session, builds that
 * subscriber's selectable items from cached usage and profile data, and returns the choice to the
 * host activity through Listener. onCreate reads the widget id, provider class and category limit
 * from the arguments and loads the widget's stored settings, and saved state can override both
 * subscriber and selection. onViewCreated binds the views and the three click listeners.
 * refreshContent runs from updateTitleIfNeeded and after each usage or prepaid-credit request
 * result. It resolves which subscriber to show and calls showSubscriber, which shows progress
 * while data loads, a message when no usage is cached, or a multi-select list. The click listener
 * classes read this fragment's package-private fields, so those fields are shared state between
 * them.
 */
package cz.valsaro.selfcare.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditResponseData;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.api.selfcare.request.UsageResponseData2;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserDataStore;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.Response;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.MultiSelectWidgetAdapter;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsageWidgetSettingsFragment extends BaseFragment implements SubscriberSelector.LoadingListener {
    Listener listener;
    SwitchCompat themeSwitch;
    ListView usageList;
    /**
     * The subscriber currently shown, which can differ from the session stored in widgetConfig
     * until the user confirms.
     */
    SessionId subscriberId;
    /**
     * The widget's stored settings; a null session in it makes PositiveClickListener call
     * addWidget instead of updateWidget.
     */
    MultiWidgetState widgetConfig;
    int widgetId;
    int maxCategories;
    private View contentLayout;
    private View progressLayout;
    private View loadedLayout;
    private SubscriberSelector cacheHelper;
    private TextView emptyText;
    private View noUserLayout;
    private Button negativeButton;
    private Button positiveButton;
    private Button loginButton;
    /**
     * A selection restored from saved state, consumed by the next showSubscriber call that
     * actually builds a list and then cleared.
     */
    private Set<SettingsItem> selectedCategories;
    private Class<? extends UsageWidgetProvider> providerClass;

    public interface Listener {
        void onCloseRequested();

        void onLoginClick();

        void addWidget(int widgetId, SessionId subscriberId, int theme, Set<SettingsItem> selectedCategories);

        void updateWidget(int widgetId, SessionId subscriberId, int theme, Set<SettingsItem> selectedCategories);
    }

    @Override
    public final void onAddRequested() {
    }

    @Override
    public final void onRequestEvent(final EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);
        // Success, error and cancel all re-run refreshContent, so the progress view shown by
        // showSubscriber is re-evaluated once a request ends.
        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<UsageRequest2, UsageResponseData2>() {
            @Override
            public final void onSuccess(@NonNull UsageRequest2 request, @NonNull Response<UsageResponseData2> response) {
                refreshContent();
            }

            @Override
            public final void onError(@NonNull UsageRequest2 request, @NonNull HttpError error) {
                refreshContent();
            }

            @Override
            public final void onCanceled() {
                refreshContent();
            }
        });
        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<PrepaidCreditRequest, PrepaidCreditResponseData>() {
            @Override
            public final void onSuccess(@NonNull PrepaidCreditRequest request, @NonNull Response<PrepaidCreditResponseData> response) {
                refreshContent();
            }

            @Override
            public final void onError(@NonNull PrepaidCreditRequest request, @NonNull HttpError error) {
                refreshContent();
            }

            @Override
            public final void onCanceled() {
                refreshContent();
            }
        });
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_app_widget_settings;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection and subscriber are saved only while a list is shown. Without an adapter
        // nothing is stored, so onCreate later reads a null subscriber and refreshContent picks a
        // fallback.
        final MultiSelectWidgetAdapter listAdapter = (MultiSelectWidgetAdapter) usageList.getAdapter();
        if (listAdapter != null) {
            outState.putSerializable("selected_categories", (Serializable) listAdapter.selected);
            outState.putParcelable("selected_subscriber_id", subscriberId);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement Listener, otherwise this cast throws ClassCastException;
        // the click listeners call it through this field.
        listener = (Listener) context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selector reports this fragment's subscriberId as its selected session, so it follows
        // the field rather than keeping its own choice.
        cacheHelper = new SubscriberSelector(getContext(), this) {
            @Override
            public final SessionId getSelectedSession() {
                return subscriberId;
            }
        };
        Bundle arguments = getArguments();
        // A missing widget_id falls back to 0, and a missing max_categories below falls back to 3.
        widgetId = arguments.getInt("widget_id", 0);
        providerClass = (Class<? extends UsageWidgetProvider>) arguments.getSerializable("provider_class");
        widgetConfig = WidgetIntents.getSettings(widgetId, providerClass);
        // Starts from the widget's stored session, which is null for a widget that has not been
        // configured yet.
        subscriberId = widgetConfig.getSessionId();

        maxCategories = arguments.getInt("max_categories", 3);

        if (savedInstanceState != null) {
            //noinspection unchecked
            selectedCategories = (Set<SettingsItem>) savedInstanceState.getSerializable("selected_categories");
            // On recreation the saved subscriber replaces the stored one, even when it was never
            // saved and reads back as null.
            subscriberId = savedInstanceState.getParcelable("selected_subscriber_id");
        }
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        refreshContent();
        cacheHelper.setSelection(getAppComponent());
    }

    private void refreshContent() {
        SessionBaseManager appComponent = getAppComponent();
        // With no users at all, only the no-user layout with its login button is shown.
        if (!appComponent.userDataManager.users.isEmpty()) {
            // Resolution order: keep the current subscriber while it still has user data, else the
            // widget's stored session if it has data, else the session UserDataStore.findSessionId
            // picks from the users.
            if (subscriberId == null || !appComponent.hasUserData(subscriberId)) {
                SessionId s = widgetConfig.getSessionId();
                if (s != null && appComponent.hasUserData(s)) {
                    subscriberId = s;
                } else {
                    subscriberId = UserDataStore.findSessionId(appComponent.userDataManager.users);
                }
            }
            showSubscriber(subscriberId);
            noUserLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            noUserLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_widget_usage_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cacheHelper.bindView(view);
        contentLayout = view.findViewById(R.id.lay_content);
        loadedLayout = contentLayout.findViewById(R.id.lay_content_loaded);
        emptyText = (TextView) loadedLayout.findViewById(R.id.txt_empty);
        usageList = (ListView) loadedLayout.findViewById(R.id.list_usages);
        usageList.setEmptyView(emptyText);
        progressLayout = contentLayout.findViewById(R.id.lay_progress);

        themeSwitch = (SwitchCompat) contentLayout.findViewById(R.id.sw_theme);

        noUserLayout = view.findViewById(R.id.lay_no_user);
        StatusLayout statusLayout = (StatusLayout) noUserLayout.findViewById(R.id.lay_status);
        statusLayout.setStatusMessage(R.string.app_widget_settings_no_users);

        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        loginButton = (Button) noUserLayout.findViewById(R.id.btn_login);

        loginButton.setOnClickListener(new LoginClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        positiveButton.setOnClickListener(new PositiveClickListener(this));
    }

    private void showSubscriber(@NonNull SessionId subscriberId) {
        this.subscriberId = subscriberId;
        // A null handler means no usage and no profile are available, which leads to the
        // login-to-load message below.
        ResponseCacheHandler usageHandler = getAppComponent().getSession(subscriberId);
        UsageCacheEntry2 usage = usageHandler == null ? null : usageHandler.getCacheEntry(UsageCacheEntry2.class);
        CustomerProfileCacheEntry customerProfile = usageHandler == null ? null : usageHandler.getCacheEntry(CustomerProfileCacheEntry.class);

        // Counts as prepaid only when both the profile entry and its service data are present.
        boolean isPrepaid = (customerProfile != null
                && customerProfile.getServiceData() != null
                && customerProfile.getServiceData().getCustomerProfile().isPrepaid());

        // Loading is needed when the handler needs a profile update, or when the subscriber is
        // prepaid and getMsisdnHash returns true. With a null handler there is never loading.
        // Results come back through onRequestEvent.
        boolean isLoading = usageHandler != null
                && (usageHandler.needsProfileUpdate()
                || (isPrepaid && usageHandler.getMsisdnHash()));
        if (isLoading) {
            postEvent(subscriberId);
        }

        if (isLoading) {
            progressLayout.setVisibility(View.VISIBLE);
            loadedLayout.setVisibility(View.GONE);
            // Clearing the adapter makes a confirm tap during loading report the no-cache error
            // instead of using stale items.
            usageList.setAdapter(null);
        } else {
            progressLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.VISIBLE);

            // The message is chosen in this order: relogin needed, then active outage, then
            // offline, then not yet loaded (launch the app), and finally a failed load.
            if (usage == null) {
                // define the message
                String message;
                if (usageHandler != null) {
                    final boolean unhappyPath = usageHandler.account.isOutageActive();
                    final boolean connected = usageHandler.account.isSessionValid();

                    if (!usageHandler.account.reloginNeeded) {
                        if (unhappyPath) {
                            message = MessageTextUtil.apiOutageMessage(getContext(), usageHandler.account.outage);
                        } else if (!connected) {
                            message = getString(R.string.content_message_offline);
                        } else if (!usageHandler.isFailed()) {
                            message = getString(R.string.app_widget_settings_launch_to_load);
                        } else {
                            message = getString(R.string.app_widget_settings_unable_to_load);
                        }
                    } else {
                        message = getString(R.string.app_widget_settings_login_to_load);
                    }
                } else {
                    message = getString(R.string.app_widget_settings_login_to_load);
                }

                // If the chosen text is null, for example from the outage message helper, the
                // generic error text is used instead.
                if (message == null) {
                    message = getString(R.string.app_widget_settings_generic_error);
                }
                emptyText.setText(message);
                usageList.setAdapter(null);
            } else {
                // With a list present, this text only appears when the built list has no items.
                emptyText.setText(R.string.app_widget_settings_need_activate);

                List<SettingsItem> categories = new ArrayList<>();
                // At most one leading item is added: credit for prepaid, otherwise spending when
                // the usage data asks for it, and neither without profile data. For example, a
                // postpaid subscriber with spending shown and two categories gets three items:
                // SPENDING, then the two categories.
                if (customerProfile != null && customerProfile.getServiceData() != null) {
                    if (customerProfile.getServiceData().getCustomerProfile().isPrepaid()) {
                        categories.add(new SettingsItem(SettingsItemType.CREDIT));
                    } else if (usage.getServiceData().isShowSpending()) {
                        categories.add(new SettingsItem(SettingsItemType.SPENDING));
                    }
                }
                for (Category category : DashboardHelper.getCategories(((UsageResponseServiceData2) usage.getServiceData()).getUsages())) {
                    categories.add(new SettingsItem(category));
                }

                // A restored selection wins over the stored config. It is used once and cleared,
                // so a later change of subscriber does not reuse it.
                Set<SettingsItem> selectedSet = selectedCategories;
                selectedCategories = null;
                if (selectedSet == null) {
                    // Preselects from the widget config only for the subscriber the widget already
                    // stores. Other subscribers start with nothing selected. Items are matched by
                    // getHashKey, so the stored ones map onto the freshly built items.
                    if (subscriberId.equals(widgetConfig.getSessionId())) {
                        // initialize with current state
                        selectedSet = new HashSet<>();
                        for (SettingsItem item : categories) {
                            if (widgetConfig.getSelectedSettingsItems() != null) {
                                for (SettingsItem selected : widgetConfig.getSelectedSettingsItems()) {
                                    if (item.getHashKey() == selected.getHashKey()) {
                                        selectedSet.add(item);
                                    }
                                }
                            } else {
                                // When the stored config has no selected items, the loop stops and
                                // leaves an empty set.
                                break;
                            }
                        }
                    }
                }
                // Null here means a subscriber other than the stored one, with no restored
                // selection, so nothing starts selected.
                if (selectedSet == null) {
                    selectedSet = new HashSet<>();
                }

                // The adapter enforces the same maxCategories limit and shows the same dialog as
                // PositiveClickListener's size check.
                usageList.setAdapter(new MultiSelectWidgetAdapter(getActivity(), categories, selectedSet,
                        maxCategories, this::showMaxCategoriesError));
            }
        }
        // The switch is reset from the stored theme, checked when nonzero, on every showSubscriber
        // call, including those after request results.
        themeSwitch.setChecked(widgetConfig.getTheme() != 0);
    }

    @Override
    public final void onSubscriberSelected(SessionId session) {
        // Rebuilds the list for the chosen subscriber; items are preselected only if it is the
        // session the widget already stores.
        showSubscriber(session);
        cacheHelper.updateName();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        cacheHelper.updateName();
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();
        // The selector's selection is cleared on pause; updateTitleIfNeeded sets it again through
        // setSelection.
        cacheHelper.selection = null;
    }

    @Override
    public final void onSubscriberListUpdated(EventDispatcher.NoneMarker event) {
        super.onSubscriberListUpdated(event);
        cacheHelper.updateName();
    }

    /**
     * Shared by PositiveClickListener and the adapter's limit callback. The message is formatted
     * with maxCategories, for example 3.
     */
    final void showMaxCategoriesError() {
        newDialogBuilderWithoutRequest()
                .setTitle(R.string.app_widget_settings_error_max_categories_title)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.app_widget_settings_error_max_categories_message, maxCategories))
                .setNegativeButton(R.string.close)
                .showFromHost();
    }
}
