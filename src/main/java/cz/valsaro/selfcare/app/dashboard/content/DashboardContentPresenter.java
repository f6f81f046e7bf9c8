/*
 * Keeps the dashboard's section views and widgets in line with the cached API data of the session
 * that DashboardModel wraps. Most refresh paths first run layoutSections. It asks DashboardHelper
 * which sections and widget ids to show, adds or removes section views and widgets to match, and
 * then rebinds a chosen set of widgets through invalidateWidgets. updateWidgetStates then sets
 * each data widget's position from whether its requests are running, pending or outdated.
 * updateLastUpdate reports the newest usage or bill timestamp. bindView must run before
 * setTracker, because layout reads subscriberContainer.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;

import cz.valsaro.core.api.customer.request.CustomerApiRequest;
import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignsRequest;
import cz.valsaro.core.api.selfcare.request.CurrentTariffRequest;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.LastBillRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinStatusRequest;
import cz.valsaro.core.api.selfcare.request.SecurityCheckRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.app.ContentRenderException;
import cz.valsaro.core.app.state.ResourceTracker;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.cache.SecurityCheckCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.dashboard.AlertWidget;
import cz.valsaro.selfcare.app.dashboard.BannerWidget;
import cz.valsaro.selfcare.app.dashboard.BaseWidget;
import cz.valsaro.selfcare.app.dashboard.CreditWidget;
import cz.valsaro.selfcare.app.dashboard.LastBillWidget;
import cz.valsaro.selfcare.app.dashboard.PrepaidCreditWidget;
import cz.valsaro.selfcare.app.dashboard.RechargeAndWinWidget;
import cz.valsaro.selfcare.app.dashboard.RestrictionAlertWidget;
import cz.valsaro.selfcare.app.dashboard.SectionWidget;
import cz.valsaro.selfcare.app.dashboard.SetDataWidget;
import cz.valsaro.selfcare.app.dashboard.SpendingPostpaidWidget;
import cz.valsaro.selfcare.app.dashboard.TariffWidget;
import cz.valsaro.selfcare.app.dashboard.UsageWidget;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.widget.DashboardItemView;
import cz.valsaro.selfcare.widget.DashboardWeightLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter for the dashboard section views inside subscriberContainer. It keeps one widget per
 * widget id, maps finished requests to widget rebinds and derives each widget's state. It reads
 * model in most methods, so setTracker must have run first.
 */
public final class DashboardContentPresenter extends ScreenPresenter {

    /**
     * Session wrapper read by most methods; it is null until setTracker runs and again after
     * refresh.
     */
    private DashboardModel model;
    /**
     * Maps a widget id to the class and arguments used to build that widget; layoutSections uses
     * the entry without a null check, so every id a section lists needs one here.
     */
    private Map<Integer, DashboardWidgets.WidgetInfo> sectionConfigs;
    /**
     * Live widgets keyed by widget id, which is also the id of each widget's DashboardItemView, so
     * layoutSections can match child views back to widgets.
     */
    private SparseArray<BaseWidget> widgets;
    /**
     * Parent of all section views, set by bindView; layoutSections dereferences it.
     */
    private ViewGroup subscriberContainer;
    /**
     * The single listener object handed to every widget when it is attached.
     */
    private WidgetCallbacks callbacks;
    private LastUpdateListener lastUpdateListener;


    /**
     * Loads the widget configuration once; the model stays unset until setTracker.
     */
    public DashboardContentPresenter(Context context, WidgetCallbacks callback, LastUpdateListener listener) {
        super(context);

        sectionConfigs = DashboardWidgets.getWidgets(context);
        this.widgets = new SparseArray<>();
        this.callbacks = callback;
        this.lastUpdateListener = listener;
    }


    @Override
    public void onReloginState(EventDispatcher.RequestStatus event) {

    }

    /**
     * CANCELED changes nothing and ERROR only recomputes states. SUCCESS for one of the listed
     * data requests lays out the sections again and rebinds only the widgets fed by that request.
     * An unknown type throws before the timestamp update at the end.
     */
    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        // we have to refresh widget's data after arriving some important data
        switch (event.type) {
            case CANCELED:
                break;
            case ERROR:
                updateWidgetStates();
                break;
            case SUCCESS:
                final HttpRequest request = event.request;
                // The instanceof test admits subclasses, but the branches below compare exact
                // classes. A subclass instance, CurrentTariffRequest and SecurityCheckRequest
                // therefore all reach the final else branch and rebind only section widgets.
                if (request instanceof CustomerProfileRequest ||
                        request instanceof CurrentTariffRequest ||
                        request instanceof PrepaidCreditRequest ||
                        request instanceof UsageRequest2 ||
                        request instanceof LastBillRequest ||
                        request instanceof RechargeAndWinStatusRequest ||
                        request instanceof SecurityCheckRequest ||
                        request instanceof CampaignsRequest) {
                    final Class<?> requestClazz = request.getClass();
                    // Layout runs before collecting, so widgets created or removed for the new
                    // data are already reflected in this.widgets.
                    layoutSections();
                    // This local list shadows the widgets field, which the loop reads through
                    // this.widgets.
                    List<BaseWidget> widgets = new ArrayList<>();
                    boolean reloadUsage = false;
                    boolean reloadSpending = false;
                    boolean reloadPrepaid = false;
                    boolean reloadRecharge = false;
                    // find widgets attached to the source request
                    for (int i = 0; i < this.widgets.size(); i++) {
                        BaseWidget w = this.widgets.valueAt(i);
                        if (requestClazz.equals(CustomerProfileRequest.class)) {
                            // customer profile
                            if (w instanceof SetDataWidget || w instanceof RestrictionAlertWidget ||
                                    w instanceof CreditWidget || w instanceof PrepaidCreditWidget ||
                                    w instanceof SpendingPostpaidWidget || w instanceof LastBillWidget ||
                                    w instanceof TariffWidget) {
                                widgets.add(w);
                            }
                        } else if (requestClazz.equals(PrepaidCreditRequest.class)) {
                            // prepaid credit status
                            if (w instanceof PrepaidCreditWidget || w instanceof CreditWidget) widgets.add(w);
                            // The flag is set inside the loop, so with no widgets it stays false;
                            // that changes nothing because there is nothing to rebind.
                            reloadPrepaid = true;
                        } else if (requestClazz.equals(UsageRequest2.class)) {
                            // usages
                            if (w instanceof UsageWidget || w instanceof SetDataWidget ||
                                    w instanceof SpendingPostpaidWidget) widgets.add(w);
                            // Usage data turns on reload for both usage and spending widgets;
                            // SetDataWidget is rebound but invalidateWidgets gives it no reload
                            // flag.
                            reloadUsage = true;
                            reloadSpending = true;
                        } else if (requestClazz.equals(LastBillRequest.class)) {
                            // last bill
                            if (w instanceof LastBillWidget) widgets.add(w);
                        } else if (requestClazz.equals(RechargeAndWinStatusRequest.class)) {
                            // recharge and win
                            if (w instanceof TariffWidget || w instanceof RechargeAndWinWidget) widgets.add(w);
                            // Only a present RechargeAndWinWidget turns on the recharge reload;
                            // TariffWidget is rebound without one.
                            if (w instanceof RechargeAndWinWidget) reloadRecharge = true;
                        } else if (requestClazz.equals(CampaignsRequest.class)) {
                            if (w instanceof BannerWidget) widgets.add(w);
                        } else {
                            // any other request refreshes the section widgets
                            if (w instanceof SectionWidget) widgets.add(w);
                        }
                    }
                    // The flags only matter for the four widget types invalidateWidgets checks;
                    // every other collected widget is bound with update false.
                    invalidateWidgets(widgets, reloadUsage, reloadSpending, reloadPrepaid, reloadRecharge);
                    updateWidgetStates();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown event type: " + event.type);
        }
        // Also runs for CANCELED, so the last-update text is refreshed after any known event type.
        updateLastUpdate();
    }

    /**
     * Reports the newer of the usage timestamp and the bill timestamp. The bill time falls back to
     * prepaid credit only when no last bill is cached, so a cached bill wins even over a newer
     * prepaid entry. Example: bill 1000 and usage 2500 give 2500; no bill, prepaid 3000 and no
     * usage give 3000. A result of 0, as when none of the entries is cached, calls no listener.
     */
    private void updateLastUpdate() {
        // model is read without a null check, so setTracker must have run; only a null session
        // wrapper skips the update.
        if (model.updateRequestSets() != null) {
            final ResponseCacheHandler updateRequestSets = model.updateRequestSets();
            final UsageCacheEntry2 usages = updateRequestSets.getCacheEntry(UsageCacheEntry2.class);

            final LastBillCacheEntry bill = updateRequestSets.getCacheEntry(LastBillCacheEntry.class);
            final PrepaidCreditCacheEntry prepaid = updateRequestSets.getCacheEntry(PrepaidCreditCacheEntry.class);

            long billDate;
            if (bill != null) {
                billDate = bill.getTimeStamp();
            } else if (prepaid != null) {
                billDate = prepaid.getTimeStamp();
            } else {
                billDate = 0L;
            }

            long usageDate = usages != null ? usages.getTimeStamp() : 0;

            long updateTimestamp = usageDate > billDate ? usageDate : billDate;

            if (updateTimestamp != 0) {
                lastUpdateListener.onLastUpdateChanged(DateTimeUtils.formatDateTime(updateTimestamp));
            }
        }
    }

    /**
     * Sets the position of each data widget from the requests that feed it. Credit widgets are
     * also rebound here when idle, and section widgets are rebound on every pass.
     */
    private void updateWidgetStates() {
        // set widget internal states
        int count = widgets.size();
        // The count guard means an empty map returns without reading model, even while model is
        // null.
        if (count > 0) {
            final ResponseCacheHandler updateRequestSets = model.updateRequestSets();
            // When offline or in an outage, every widget is treated as updating. Pending and
            // outdated checks are skipped, so any widget not running gets THIRD.
            Boolean update = (!updateRequestSets.account.isSessionValid() || updateRequestSets.account.isOutageActive());
            for (int i = 0; i < count; i++) {
                final BaseWidget w = widgets.valueAt(i);
                // running stays null for widget types not listed below, such as SectionWidget.
                // Those widgets get no setPosition call.
                Boolean running = null;
                Boolean useUpdate = update;
                Boolean outdated = null;
                if (w instanceof TariffWidget) {
                    // Recharge-and-win requests count toward the tariff state only when
                    // DashboardHelper allows recharge-and-win for the cached data.
                    boolean supportRnW = DashboardHelper.isRechargeAndWinAllowed(updateRequestSets.cache);
                    // customer tariff
                    running = updateRequestSets.isRequestRunning(CustomerApiRequest.class) ||
                            (supportRnW && updateRequestSets.isRequestRunning(RechargeAndWinStatusRequest.class));
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(CustomerProfileRequest.class) ||
                                (supportRnW && updateRequestSets.isPending(RechargeAndWinStatusRequest.class));

                        // Outdated when the profile entry or, if allowed, the recharge-and-win
                        // entry should update.
                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(CustomerProfileCacheEntry.class)) ||
                                (supportRnW && ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(RechargeAndWinStatusCacheEntry.class)));
                    }
                } else if (w instanceof UsageWidget || w instanceof SetDataWidget) {
                    // usages
                    running = updateRequestSets.isRequestRunning(UsageRequest2.class);
                    // Usage and set-data widgets read the same request and cache entry, so they
                    // always end in the same state.
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(UsageRequest2.class);

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(UsageCacheEntry2.class));
                    }
                } else if (w instanceof LastBillWidget) {
                    // last bill
                    running = updateRequestSets.isRequestRunning(LastBillRequest.class);
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(LastBillRequest.class);

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(LastBillCacheEntry.class));
                    }
                } else if (w instanceof SpendingPostpaidWidget) {
                    // spending
                    running = updateRequestSets.isRequestRunning(UsageRequest2.class);
                    // Spending reads the same usage request and cache entry as the usage widgets.
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(UsageRequest2.class);

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(UsageCacheEntry2.class));
                    }
                } else if (w instanceof PrepaidCreditWidget) {
                    // prepaid credit
                    running = updateRequestSets.isRequestRunning(PrepaidCreditRequest.class);
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(PrepaidCreditRequest.class);

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(PrepaidCreditCacheEntry.class));
                    }
                } else if (w instanceof CreditWidget) {
                    // credit widget
                    final boolean runningCreditWidget = updateRequestSets.isRequestRunning(PrepaidCreditRequest.class);
                    // This branch tests useUpdate instead of update; both hold the same value at
                    // this point. The prepaid checks run first. The profile and recharge-and-win
                    // checks below run only when nothing prepaid is pending, and their outdated
                    // result then replaces the prepaid one.
                    if (!useUpdate) {
                        useUpdate = updateRequestSets.isPending(PrepaidCreditRequest.class);

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(PrepaidCreditCacheEntry.class));
                    }
                    final boolean supportRnW = DashboardHelper.isRechargeAndWinAllowed(updateRequestSets.cache);
                    // Running combines prepaid credit, customer API and, when allowed,
                    // recharge-and-win requests, so any one of them marks the widget as running.
                    running = runningCreditWidget || updateRequestSets.isRequestRunning(CustomerApiRequest.class) ||
                            (supportRnW && updateRequestSets.isRequestRunning(RechargeAndWinStatusRequest.class));
                    if (!useUpdate) {
                        useUpdate = updateRequestSets.isPending(CustomerProfileRequest.class) ||
                                (supportRnW && updateRequestSets.isPending(RechargeAndWinStatusRequest.class));

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(CustomerProfileCacheEntry.class)) ||
                                (supportRnW && (ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(RechargeAndWinStatusCacheEntry.class))));
                    }
                    // With nothing running or pending, the credit widget is rebound from the cache
                    // without reload, so it picks up data from any of its sources.
                    if (!running && !useUpdate) {
                        w.bindData(updateRequestSets, false);
                    }
                } else if (w instanceof RechargeAndWinWidget) {
                    // recharge and win widget
                    running = updateRequestSets.isRequestRunning(RechargeAndWinStatusRequest.class);
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(RechargeAndWinStatusRequest.class);

                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(RechargeAndWinStatusCacheEntry.class));
                    }
                } else if (w instanceof BannerWidget) {

                    // Banner state follows the campaigns request and the cached campaign entry.
                    running = updateRequestSets.isRequestRunning(CampaignsRequest.class);
                    if (!update) {
                        useUpdate = updateRequestSets.isPending(CampaignsRequest.class);
                        outdated = ApiDataCache.shouldUpdate(updateRequestSets.getCacheEntry(CampaignCacheEntry.class));
                    }
                } else if (w instanceof SectionWidget) {
                    // Section widgets are rebound without reload on every state pass.
                    w.bindData(updateRequestSets, false);
                }
                if (running != null) {
                    // Running gives FIRST. Otherwise pending or offline gives THIRD, outdated
                    // gives FIRST, and the rest gives SECOND.
                    int state;
                    // outdated is unboxed only when useUpdate is false, and that is exactly when
                    // the branch above assigned it. Example: not running, nothing pending and a
                    // stale cache give FIRST; the same with a fresh cache gives SECOND.
                    if (!running) {
                        if (useUpdate) {
                            state = BaseWidget.WidgetKind.THIRD;
                        } else if (outdated) {
                            state = BaseWidget.WidgetKind.FIRST;
                        } else {
                            state = BaseWidget.WidgetKind.SECOND;
                        }
                    } else {
                        state = BaseWidget.WidgetKind.FIRST;
                    }
                    w.setPosition(state);
                }
            }
        }
    }


    @Override
    public void setTracker(ResourceTracker tracker) {
        // The cast requires the tracker to be a DashboardModel.
        model = (DashboardModel) tracker;
        // Layout and a rebind of all widgets come before the state pass, so states are set on the
        // widgets just created.
        refreshAllWidgets();
        updateWidgetStates();
        updateLastUpdate();
    }

    @Override
    public void refresh() {
        // Until setTracker sets a new model, methods that read model must not run.
        model = null;
    }


    @Override
    public void onSessionRefresh() {
        // Lays out the sections again using the current session and outage flags, then rebinds
        // only the alert widgets.
        refreshDefaultWidgets();
        updateWidgetStates();
    }

    @Override
    public void onConnectivityChanged(EventDispatcher.ConnectionState state) {
        // Same steps as onSessionRefresh.
        refreshDefaultWidgets();
        updateWidgetStates();
    }

    @Override
    public void bindView(View view) {
        // layoutSections adds and removes section views inside this container, so this must run
        // before setTracker.
        subscriberContainer = (ViewGroup) view.findViewById(R.id.dashboard_subscriber_content);
    }

    @Override
    public void onResume() {
        // Empties only the id-to-widget map; section and widget views already in
        // subscriberContainer stay in place.
        widgets.clear();
    }

    @Override
    public void onPause() {
        // Matches the exact SectionWidget class, so subclasses are not rebound, and no layout pass
        // runs first.
        refreshWidgetsByClass(SectionWidget.class);
    }

    @Override
    public void onUiRefresh() {

    }

    @Override
    public void onRetry() {
        // Same sequence as setTracker, reusing the current model.
        refreshAllWidgets();
        updateWidgetStates();
        updateLastUpdate();
    }

    /**
     * Lays out the sections again, then rebinds every AlertWidget, subclasses included, without
     * reload flags.
     */
    private void refreshDefaultWidgets() {
        layoutSections();
        List<BaseWidget> widgets = new ArrayList<>();
        for (int i = 0; i < this.widgets.size(); i++) {
            final BaseWidget w = this.widgets.valueAt(i);
            if (w instanceof AlertWidget) {
                widgets.add(w);
            }
        }
        invalidateWidgets(widgets, false, false, false, false);
    }


    /**
     * Lays out the sections again and rebinds every tracked widget without reload flags.
     */
    private void refreshAllWidgets() {
        layoutSections();
        // Values are copied out of the SparseArray because invalidateWidgets takes a List.
        final List<BaseWidget> widgets = this.widgets == null ? null : new ArrayList<BaseWidget>(this.widgets.size());
        if (widgets != null) {
            for (int i = 0; i < this.widgets.size(); i++) {
                widgets.add(this.widgets.valueAt(i));
            }
        }

        invalidateWidgets(widgets, false, false, false, false);
    }

    /**
     * Rebinds without reload the widgets whose runtime class equals clazz exactly; subclass
     * instances are skipped, and no layout pass runs first.
     */
    public void refreshWidgetsByClass(Class<? extends BaseWidget> clazz) {
        List<BaseWidget> clear = new ArrayList<>();

        for (int i = 0; i < widgets.size(); i++) {
            final BaseWidget w = widgets.valueAt(i);
            if (w.getClass().equals(clazz)) {
                clear.add(w);
            }
        }
        invalidateWidgets(clear, false, false, false, false);
    }



    /**
     * Brings subscriberContainer in line with the section plan, taking each section id in
     * SectionStore order. It removes widgets that are no longer listed, reapplies settings to kept
     * ones, creates the section view when needed and inserts new widgets at their listed
     * positions. A section with no items loses its view. Requires model and subscriberContainer to
     * be set.
     */
    private void layoutSections() {
        final ResponseCacheHandler updateRequestSets = model.updateRequestSets();
        DashboardWidgets.SectionStore store = DashboardHelper.buildDashboardSections(updateRequestSets.cache,
                updateRequestSets.account.isSessionValid(), updateRequestSets.account.isOutageActive());
        final ResponseCacheHandler updateRequestSets2 = model.updateRequestSets();
        // Before a security check is cached, and when neither the no-connection nor the outage
        // section applies, the section widget is added to the pre-loading section.
        if (!store.hasItems(R.id.dashboard_section_no_connection) &&
                !store.hasItems(R.id.dashboard_section_outage) &&
                !updateRequestSets2.cache.contains(SecurityCheckCacheEntry.class))
            store.addItem(R.id.dashboard_section_pre_loading, R.id.widget_section);
        for (int i = 0; i < DashboardWidgets.SectionStore.sectionIds.length; i++) {
            final int id = DashboardWidgets.SectionStore.sectionIds[i];
            final ResponseCacheHandler updateRequestSets1 = model.updateRequestSets();
            // Once a security check is cached, a section gets a placeholder item keyed by its own
            // section id. This happens while a service it depends on is listed in the check's
            // service data but its cache entry is still missing.
            if (updateRequestSets1.cache.contains(SecurityCheckCacheEntry.class)) {
                final List<? extends CachedRequestBase> cacheClasses = getRequestsForSection(id);
                final Set<?> serviceData = updateRequestSets1.getCacheEntry(SecurityCheckCacheEntry.class).getServiceData();
                if (!cacheClasses.isEmpty()) {
                    // add the section itself while an allowed service has no cached data yet
                    for (CachedRequestBase cacheClass : cacheClasses) {
                        // The break adds at most one placeholder id per section, even when several
                        // services qualify.
                        if (serviceData.contains(cacheClass.getApiUrl())
                                && !updateRequestSets1.cache.contains(cacheClass.getCacheClazz())) {
                            List<Integer> items = store.itemsBySection.get(id);
                            if (items == null) items = new ArrayList<>();
                            items.add(id);
                            store.itemsBySection.put(id, items);
                            break;
                        }
                    }
                }
            }

            List<Integer> ids = store.itemsBySection.get(id);
            // A section absent from the store counts as empty, so its view is removed below.
            if (ids == null) ids = Collections.emptyList();
            final ViewGroup view = (ViewGroup) subscriberContainer.findViewById(id);
            DashboardWeightLayout existing = view == null ? null : (DashboardWeightLayout) view.findViewById(R.id.lay_dashboard_section_content);
            // Child ids of the current section layout, or an empty list when the section view does
            // not exist yet.
            List<Integer> widgetIds = existing == null ? Collections.<Integer>emptyList() : existing.getCurrentChildIds();
            // remove obsolete widgets
            if (!widgetIds.isEmpty()) {
                for (Integer widgetId : widgetIds) {
                    // Only widgets found in the map are removed; a child id with no tracked widget
                    // keeps its view.
                    if (!ids.contains(widgetId)) {
                        final BaseWidget remove = widgets.get(widgetId);
                        if (remove != null) {
                            widgets.remove(widgetId);
                            existing.removeView(remove.container);
                        }
                    } else {
                        // update existing
                        final BaseWidget w = widgets.get(widgetId);
                        final DashboardItemView view1 = (DashboardItemView) existing.findViewById(widgetId);
                        // Kept widgets have their type, separator and weight reapplied from the
                        // widget on each pass; this expects a tracked widget for every kept child
                        // id.
                        view1.setType(w.getWidgetType());
                        view1.setSeparated(w.isAvailable());

                        // getSize returns an integer resource id, which is resolved here into the
                        // square weight.
                        view1.setSquareWeight(context.getResources().getInteger(w.getSize()));
                    }
                }
            }
            if (!ids.isEmpty()) {
                if (existing == null) {
                    // A missing section view is inflated from the shared section layout, given a
                    // title and inserted before the first later section.
                    final ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dashboard_subscriber_content_usages, subscriberContainer, false);
                    existing = (DashboardWeightLayout) parent.findViewById(R.id.lay_dashboard_section_content);
                    // setup section title
                    final int titleRes;
                    if (id == R.id.dashboard_section_usages) {
                        titleRes = R.string.usage;
                    } else if (id == R.id.dashboard_section_last_bill) {
                        titleRes = R.string.last_bill;
                    } else if (id == R.id.dashboard_section_credit) {
                        titleRes = R.string.credit;
                    } else if (id == R.id.dashboard_section_banner) {
                        titleRes = R.string.your_offer;
                    } else {
                        // -1 marks sections that have no title; their title view is hidden.
                        titleRes = -1;
                    }

                    final AppCompatTextView title = (AppCompatTextView) parent.findViewById(R.id.txt_dashboard_section_content_title);
                    if (titleRes != -1) {
                        title.setText(titleRes);
                        title.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.GONE);
                    }

                    // The section view takes the section id, so later passes and findInsertIndex
                    // can find it by that id.
                    parent.setId(id);
                    // add view to target location
                    int colIndex = findInsertIndex(subscriberContainer, id);

                    subscriberContainer.addView(parent, colIndex);
                }

                // num counts every listed id, kept or new, so a new widget is inserted at its
                // place in the list. Example: ids [A, B, C] with existing children [A, C] insert B
                // at index 1.
                int num = 0;
                for (Integer widgetId : ids) {
                    if (!widgetIds.contains(widgetId)) {
                        final DashboardWidgets.WidgetInfo info = sectionConfigs.get(widgetId);
                        // info is used without a null check, so each listed id must appear in
                        // sectionConfigs.
                        final BaseWidget w = BaseWidget.create(info.widgetClass, info.arguments);

                        Context context = this.context;
                        int size = this.context.getResources().getInteger(w.getSize());
                        int type = w.getWidgetType();
                        boolean available = w.isAvailable();


                        final DashboardItemView ret = new DashboardItemView(context);
                        ret.setType(type);
                        ret.setSquareWeight(size);
                        // Using the widget id as the view id lets later passes find the view with
                        // findViewById(widgetId) and the widget under the same map key.
                        ret.setId(info.widgetId);
                        ret.setSeparated(available);
                        w.attach(ret, callbacks);
                        widgets.put(info.widgetId, w);
                        existing.addView(ret, num);
                    }
                    num++;
                }
            } else if (view != null) {
                // By this point the removal loop above has already dropped this section's tracked
                // widgets from the map.
                subscriberContainer.removeView(view);
            }

        }

    }

    /**
     * Returns the child index of the first section that follows target in SectionStore order, or
     * the child count when none is present, so sections keep that order. Example: order [S1, S2,
     * S3], target S2 and children [S1, S3] give 1. A target that is last in the order, or not in
     * it, collects no later ids and is appended. Children with other ids that come before a later
     * section add to the index.
     */
    private static int findInsertIndex(ViewGroup parent, int target) {
        final Set<Integer> sectionIds = new HashSet<>();

        boolean subsequent = false;
        for (int id : DashboardWidgets.SectionStore.sectionIds) {
            if (subsequent) {
                sectionIds.add(id);
            } else if (id == target) {
                subsequent = true;
            }
        }
        int skip = 0;
        int count = parent.getChildCount();
        int i = 0;
        while (i < count) {
            View view = parent.getChildAt(i);
            if (sectionIds.contains(view.getId())) {
                break;
            }
            // Reaching the last child without a match appends after it; with no children the loop
            // is skipped and 0 is returned.
            if (i == count - 1) {
                return i + 1;
            }
            skip++;
            i++;
        }

        return skip;
    }




    /**
     * Lists the request descriptors whose services and caches decide whether a section shows its
     * security-check placeholder. Sections not named here return an empty list, so they never get
     * one.
     */
    public static List<? extends CachedRequestBase> getRequestsForSection(int section) {
        switch (section) {
            case R.id.dashboard_section_credit:
                return Lists.newArrayList(RequestInfoStatuses.PREPAID_CREDIT, RequestInfoStatuses.RECHARGE_AND_WIN_STATUS);
            case R.id.dashboard_section_last_bill:
                return Lists.newArrayList(RequestInfoStatuses.LAST_BILL);
            case R.id.dashboard_section_usages:
                return Lists.newArrayList(RequestInfoStatuses.USAGE_2, RequestInfoStatuses.CUSTOMER_PROFILE);
            case R.id.dashboard_section_subscriber:
            case R.id.dashboard_section_outage:
            case R.id.dashboard_section_banner:
            case R.id.dashboard_section_restriction:
            case R.id.dashboard_section_no_connection:
            case R.id.dashboard_section_pre_loading:
            default:
                return Collections.emptyList();
        }
    }


    /**
     * Rebinds each widget in list order from the current session data. The reload flag applies
     * only to usage, spending, prepaid credit and recharge-and-win widgets; every other widget is
     * bound with false. Errors, including any Throwable, are caught per widget, so one failing
     * bind does not stop the rest, and only a fixed warning is logged, not the exception.
     */
    private void invalidateWidgets(List<BaseWidget> widgets, boolean updateUsages, boolean updateSpending, boolean updatePrepaidCredit, boolean updateRechargeWin) {
        final ResponseCacheHandler requestSets = model.updateRequestSets();
        for (int i = 0; i < widgets.size(); i++) {
            final BaseWidget w = widgets.get(i);
            boolean doUpdate = false;
            if (w instanceof UsageWidget) {
                doUpdate = updateUsages;
            } else if (w instanceof SpendingPostpaidWidget) {
                doUpdate = updateSpending;
            } else if (w instanceof PrepaidCreditWidget) {
                doUpdate = updatePrepaidCredit;
            } else if (w instanceof RechargeAndWinWidget) {
                doUpdate = updateRechargeWin;
            }
            try {
                w.bindData(requestSets, doUpdate);
            } catch (ContentRenderException ex) {
                LogCategory.common.logWarn("content error during invalidation");
            } catch (Throwable ex) {
                LogCategory.common.logWarn("runetime error during invalidation");
            }
        }
    }

    /**
     * Receives the formatted newest data timestamp from updateLastUpdate.
     */
    public interface LastUpdateListener {
        void onLastUpdateChanged(String newDate);
    }

    /**
     * A single object implementing every widget listener, so the presenter can hand the same
     * instance to each widget.
     */
    public interface WidgetCallbacks extends LastBillWidget.LastBillListener,
            SpendingPostpaidWidget.SpendingListener, CreditWidget.CreditWidgetListener,
            TariffWidget.OnDetailsClickListener, SetDataWidget.SetDataListener,
            UsageWidget.UsageWidgetListener, RestrictionAlertWidget.RestrictionListener,
            RechargeAndWinWidget.RechargeAndWinListener, BannerWidget.BannerListener {

    }

}
