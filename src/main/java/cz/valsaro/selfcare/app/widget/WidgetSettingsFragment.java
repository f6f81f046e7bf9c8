/*
 * Settings screen where the user picks a widget's subscriber session, one entry (usage category,
 * credit or spending) and theme. onCreate loads the widget's stored SingleWidgetState,
 * refreshContent chooses a session whenever users exist, and bindSession fills the list from that
 * session's cached usage and profile data or shows a loading or message view. Usage and credit
 * request results re-run refreshContent, and the button listeners read this fragment's fields to
 * save through the host callbacks; refreshContent and bindSession need the views set up in
 * onViewCreated.
 */
package cz.valsaro.selfcare.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditResponseData;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.api.selfcare.request.UsageResponseData2;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserDataStore;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.Response;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.SingleSelectWidgetAdapter;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen of a wheel app widget.
 */
public class WidgetSettingsFragment extends BaseFragment implements SubscriberSelector.LoadingListener {
    /**
     * Implemented by the host context, which onAttach casts to this type; SaveClickListener calls
     * addWidget when the widget has no stored session and updateWidget otherwise.
     */
    public interface WidgetSettingsCallbacks {
        void addWidget(int appWidgetId, @NonNull SessionId sessionId, int theme, @NonNull SettingsItem widgetSettingsItem);

        void updateWidget(int appWidgetId, @NonNull SessionId sessionId, int theme, @NonNull SettingsItem widgetSettingsItem);

        void onCloseRequested();

        void onLoginClick();
    }

    /**
     * Helper to change users of the wheel widget.
     */
    private SubscriberSelector contentHelper;

    /**
     * Set in onAttach and null again after onDetach; the click listeners call through it.
     */
    WidgetSettingsCallbacks callbacks;

    /**
     * Session being edited: taken from the widget state, replaced by the saved one after
     * recreation, and reassigned in refreshContent and bindSession; the selector reads it as its
     * selection.
     */
    SessionId sessionId;

    /**
     * Selection restored from saved state; bindSession uses it once and then clears it.
     */
    private SettingsItem selectedItem;

    int widgetId;

    /**
     * Stored state of this widget; its session id and selection seed the screen, and its session
     * id decides add versus update on save.
     */
    SingleWidgetState widgetState;
    int maxCategories;

    private Class<? extends WheelWidgetProvider> providerClass;
    private View contentLayout;
    private TextView emptyText;
    /**
     * Its adapter is null while loading or without cached usage; the save listener reads it to
     * validate and to fetch the selection.
     */
    ListView usageList;
    private View progressLayout;
    SwitchCompat themeSwitch;
    private View loadedLayout;
    private View noUserLayout;
    private Button loginButton;
    private Button negativeButton, positiveButton;

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);

        // Success, error and cancel of usage or prepaid credit requests all lead to
        // refreshContent, so the screen is rebuilt from the cache after each outcome.
        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<UsageRequest2, UsageResponseData2>() {
            @Override
            public void onSuccess(UsageRequest2 request, Response<UsageResponseData2> response) {
                refreshContent();
            }

            @Override
            public void onError(UsageRequest2 request, HttpError error) {
                refreshContent();
            }

            @Override
            public void onCanceled() {
                refreshContent();
            }
        });

        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<PrepaidCreditRequest, PrepaidCreditResponseData>() {
            @Override
            public void onSuccess(PrepaidCreditRequest request, Response<PrepaidCreditResponseData> response) {
                refreshContent();
            }

            @Override
            public void onError(PrepaidCreditRequest request, HttpError error) {
                refreshContent();
            }

            @Override
            public void onCanceled() {
                refreshContent();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a loaded list is saved; without an adapter neither key is written, so onCreate
        // reads null for both and refreshContent picks the session again.
        SingleSelectWidgetAdapter adapter = (SingleSelectWidgetAdapter) usageList.getAdapter();
        if (adapter != null) {
            outState.putSerializable("selected_widget_entity_item", adapter.selected);
            outState.putParcelable("selected_subscriber_id", sessionId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement WidgetSettingsCallbacks.
        this.callbacks = (WidgetSettingsCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selector reports whatever sessionId currently holds, so it follows every
        // reassignment of the field.
        contentHelper = new SubscriberSelector(getContext(), this) {
            @Override
            public SessionId getSelectedSession() {
                return sessionId;
            }
        };

        widgetId = getArguments().getInt("widget_id", 0);
        providerClass = (Class<? extends WheelWidgetProvider>) getArguments().getSerializable("provider_class");
        // Loads the stored state for this widget and provider; its session id is the starting
        // selection.
        widgetState = WidgetIntents.getSettings(widgetId, providerClass);
        sessionId = widgetState.getSessionId();
        maxCategories = getArguments().getInt("max_categories", 1);

        // After recreation the saved values replace the stored ones; a key that was not written
        // reads as null, which refreshContent later resolves.
        if (savedInstanceState != null) {
            selectedItem = (SettingsItem) savedInstanceState.getSerializable("selected_widget_entity_item");
            sessionId = (SessionId) savedInstanceState.getParcelable("selected_subscriber_id");
        }
    }

    private void refreshContent() {
        SessionBaseManager appComponent = getAppComponent();
        // The current session is kept if it still has user data, else the widget's stored session
        // if that does, else one from UserDataStore.findSessionId; e.g. a stored session whose
        // user logged out falls through to findSessionId.
        if (!appComponent.userDataManager.users.isEmpty()) {
            //refresh user if one is not selected or the chosen one is no longer logged in
            if (sessionId == null || !appComponent.hasUserData(sessionId)) {
                SessionId defaultSessionId = widgetState.getSessionId();
                if (defaultSessionId != null && appComponent.hasUserData(defaultSessionId)) {
                    sessionId = defaultSessionId;
                } else {
                    sessionId = UserDataStore.findSessionId(appComponent.userDataManager.users);
                }
            }

            bindSession(sessionId);

            noUserLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            noUserLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_widget_wheel_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentHelper.bindView(view);

        contentLayout = view.findViewById(R.id.lay_content);

        loadedLayout = contentLayout.findViewById(R.id.lay_content_loaded);
        emptyText = (TextView) loadedLayout.findViewById(R.id.txt_empty);
        usageList = (ListView) loadedLayout.findViewById(R.id.list_usages);
        // ListView shows emptyText whenever the adapter is null or empty, which is how
        // bindSession's messages become visible.
        usageList.setEmptyView(emptyText);

        progressLayout = contentLayout.findViewById(R.id.lay_progress);

        themeSwitch = (SwitchCompat) contentLayout.findViewById(R.id.sw_theme);

        noUserLayout = view.findViewById(R.id.lay_no_user);
        StatusLayout statusLayout = (StatusLayout) noUserLayout.findViewById(R.id.lay_status);
        statusLayout.setStatusMessage(R.string.app_widget_settings_no_users);

        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);

        loginButton = (Button) noUserLayout.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new LoginClickListener2(this));

        negativeButton.setOnClickListener(new CancelClickListener(this));
        positiveButton.setOnClickListener(new SaveClickListener(this));

    }

    @SuppressWarnings("SimplifiableIfStatement")
    private void bindSession(@NonNull SessionId sessionId) {
        // Stored first so the selector and the save listener use this session even while its data
        // is loading.
        this.sessionId = sessionId;

        // A null session means no cached data and leads to the login-to-load message with loading
        // off.
        ResponseCacheHandler session = getAppComponent().getSession(sessionId);

        UsageCacheEntry2 usageCacheEntry = session == null ? null : session.getCacheEntry(UsageCacheEntry2.class);
        CustomerProfileCacheEntry profileCacheEntry = session == null ? null : session.getCacheEntry(CustomerProfileCacheEntry.class);

        // Prepaid only when a profile with service data is cached and its customer profile says
        // so.
        boolean isPrepaid = profileCacheEntry != null && profileCacheEntry.getServiceData() != null && profileCacheEntry.getServiceData().getCustomerProfile().isPrepaid();

        boolean showLoading;
        if (session == null) {
            showLoading = false;
        } else {
            // Loading is shown when the profile needs an update, or for a prepaid session whose
            // getMsisdnHash is true; only then is an event posted for the session.
            showLoading = session.needsProfileUpdate() || isPrepaid && session.getMsisdnHash();
            if (showLoading) {
                postEvent(sessionId);
            }
        }

        if (showLoading) {
            progressLayout.setVisibility(View.VISIBLE);
            loadedLayout.setVisibility(View.GONE);
            // Clearing the adapter makes the save listener show the no-cache dialog during loading
            // and makes onSaveInstanceState skip saving.
            usageList.setAdapter(null);
        } else {
            progressLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.VISIBLE);

            if (usageCacheEntry == null) {
                String message = null;
                if (session != null) {
                    boolean isServiceOutage = session.account.isOutageActive();
                    boolean isOffline = !session.account.isSessionValid();

                    // Priority order: relogin needed, service outage, offline, then not failed
                    // (launch to load) or failed (unable to load); e.g. a valid session without
                    // outage or failure gets the launch-to-load text.
                    if (session.account.reloginNeeded) {
                        message = getString(R.string.app_widget_settings_login_to_load);
                    } else if (isServiceOutage) {
                        message = MessageTextUtil.apiOutageMessage(getContext(), session.account.outage);
                    } else if (isOffline) {
                        message = getString(R.string.content_message_offline);
                    } else if (!session.isFailed()) {
                        message = getString(R.string.app_widget_settings_launch_to_load);
                    } else {
                        message = getString(R.string.app_widget_settings_unable_to_load);
                    }
                } else {
                    message = getString(R.string.app_widget_settings_login_to_load);
                }

                // Only apiOutageMessage can leave message null here, since getString returns text;
                // the generic error covers that case.
                if (message == null) {
                    message = getString(R.string.app_widget_settings_generic_error);
                }

                emptyText.setText(message);
                usageList.setAdapter(null);
            } else {
                emptyText.setText(R.string.app_widget_settings_need_activate);
                List<SettingsItem> items = new ArrayList<SettingsItem>();
                // At most one non-usage entry leads the list: CREDIT for a prepaid profile, or
                // SPENDING for a non-prepaid one whose usage data shows spending; e.g. postpaid
                // with spending and two categories gives SPENDING then two USAGE entries.
                if(profileCacheEntry != null && profileCacheEntry.getServiceData() != null) {
                    if (profileCacheEntry.getServiceData().getCustomerProfile().isPrepaid()) {
                        items.add(new SettingsItem(SettingsItemType.CREDIT));
                    } else if(session.getCacheEntry(UsageCacheEntry2.class).getServiceData().isShowSpending()){
                        items.add(new SettingsItem(SettingsItemType.SPENDING));
                    }
                }

                List<Category> availableCategories = DashboardHelper.getCategories(usageCacheEntry.getServiceData().getUsages());

                for (Category category : availableCategories) {
                    items.add(new SettingsItem(category));
                }

                // A restored selection takes priority and is consumed, so a later bind for another
                // subscriber does not reuse it.
                SettingsItem selected = this.selectedItem;
                this.selectedItem = null;
                // The widget's stored selection applies only when binding the widget's own
                // session, and a stored SPENDING entry is dropped once the usage data no longer
                // shows spending.
                if (selected == null && sessionId.equals(widgetState.getSessionId())) {
                    selected = widgetState.getSelectedSettingsItem();
                    if(!session.getCacheEntry(UsageCacheEntry2.class).getServiceData().isShowSpending() && selected.type.equals(SettingsItemType.SPENDING)) selected = null;
                }

                // The adapter starts with the chosen entry, possibly null, and reports conflicts
                // to MaxCategoriesListener.
                usageList.setAdapter(new SingleSelectWidgetAdapter(getActivity(), items, selected, new MaxCategoriesListener(this)));
            }
        }

        // Reset from the stored theme on every bind, so an unsaved toggle is lost when the session
        // is rebound; any non-zero theme means checked.
        themeSwitch.setChecked(widgetState.getTheme() != 0);
    }

    @Override
    public void onSubscriberSelected(@NonNull SessionId sessionId) {
        bindSession(sessionId);
        contentHelper.updateName();
    }

    @Override
    public void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        // Re-resolves the session and rebuilds the content before the selector's selection is
        // updated from the app component.
        refreshContent();
        contentHelper.setSelection(getAppComponent());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        contentHelper.updateName();
    }

    @Override
    public void pausePresenter() {
        super.pausePresenter();
        contentHelper.selection = null;
    }

    @Override
    public void onSubscriberListUpdated(@NonNull EventDispatcher.NoneMarker none) {
        super.onSubscriberListUpdated(none);
        contentHelper.updateName();
    }


    @Override
    public void onAddRequested() {
    }

    @Override
    public int getTitleResId() {
        return R.string.title_app_widget_settings;
    }
}
