/*
 * Renders an Android home-screen widget that shows up to four rows of prepaid credit, spending and
 * selected usage categories for one stored session, and schedules its own refreshes. For each
 * widget id, onUpdate reads the saved MultiWidgetState and looks up the session with its cached
 * profile, usage, credit and top-up entries. It then picks one view: a setup prompt, a re-login
 * prompt, a not-allowed or activate-data message, or the full usage layout. The full layout fills
 * rows in a fixed order through setSpendingRow and addUsageRows. getRefreshState then chooses the
 * action button and arms a delayed refresh through WidgetIntents. All row views come from four
 * parallel id arrays that share one row index.
 */
package cz.valsaro.selfcare.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.UnitName;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.ui.StatusUtils;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Settings of type MultiWidgetState are loaded per widget id through WidgetIntents. The layout and
 * row helpers are static, while createInitViews stays an instance method because it calls the
 * overridable getSettingsActivity.
 */
public class UsageWidgetProvider extends BaseWidgetProvider<MultiWidgetState> {

    /**
     * Row containers. An index into this array is the row index shared with progressIds, unitIds,
     * unitSpecIds and unitValueIds, so all five arrays must keep the same order and hold at least
     * layoutCount entries.
     */
    private static final int[] usageLayoutIds = new int[]{
            R.id.usage_layout_1,
            R.id.usage_layout_2,
            R.id.usage_layout_3,
            R.id.usage_layout_4,
    };

    /**
     * Progress bar per row. Usage rows set it to 100 minus the usage percent, while credit and
     * spending rows fill it and then hide it.
     */
    private static final int[] progressIds = new int[]{
            R.id.usage_progress_1,
            R.id.usage_progress_2,
            R.id.usage_progress_3,
            R.id.usage_progress_4,
    };

    /**
     * Title text per row: the unit label for usage rows, the given title for credit and spending
     * rows, and "?" when a value cannot be shown.
     */
    private static final int[] unitIds = new int[]{
            R.id.usage_txt_unit_1,
            R.id.usage_txt_unit_2,
            R.id.usage_txt_unit_3,
            R.id.usage_txt_unit_4
    };

    /**
     * Secondary text per row, set from the category text with line breaks replaced by spaces, and
     * cleared for credit and spending rows.
     */
    private static final int[] unitSpecIds = new int[]{
            R.id.usage_txt_unit_spec_1,
            R.id.usage_txt_unit_spec_2,
            R.id.usage_txt_unit_spec_3,
            R.id.usage_txt_unit_spec_4,
    };

    /**
     * Formatted remaining amount per row; its text size is set explicitly after each fill.
     */
    private static final int[] unitValueIds = new int[]{
            R.id.usage_txt_unit_value_1,
            R.id.usage_txt_unit_value_2,
            R.id.usage_txt_unit_value_3,
            R.id.usage_txt_unit_value_4,
    };

    /**
     * Upper bound on rows. addUsageRows stops at this index, and onUpdate hides every row from the
     * last filled one up to it, so with four ids at most four rows appear.
     */
    private static final int layoutCount = usageLayoutIds.length;

    /**
     * Integer codes returned by getRefreshState and switched on in onUpdate; ERROR and OFFLINE get
     * identical handling there.
     */
    public static final class RefreshState {
        public static final int ERROR = 1;
        public static final int OUTDATED = 2;
        public static final int UP_TO_DATE = 3;
        public static final int UPDATING = 4;
        public static final int OFFLINE = 5;
    }

    /**
     * Categories that count as data for createUsageClickIntent; the first usage in one of them
     * decides where a tap on the widget leads.
     */
    public static final EnumSet<Category> dataCategories = EnumSet.of(Category.DATA, Category.SHARED_DATA, Category.CREDIT_DATA);

    /**
     * For each removed widget id, drops its saved settings and records the removal twice, once
     * with the analytics tracker and once with the session monitor, so each count rises by one per
     * widget.
     */
    @Override public void onDeleted(final Context context, final int[] appWidgetIds) {
        for (final int appWidgetId : appWidgetIds) {
            LogCategory.widget.logDebug("deleting widget, id:%d", appWidgetId);
            WidgetIntents.removeSettings(context, appWidgetId);
            App.getAnalyticsTracker().trackEvent(Analytics.PushType.APP_WIDGET, Analytics.PushAction.APP_WIDGET_REMOVE);
            App.getSessionMonitor().trackAppWidget(Analytics.PushAction.APP_WIDGET_REMOVE.name());
        }
    }

    /**
     * Rebuilds and pushes a RemoteViews for every id, and each branch below assigns views, so
     * updateAppWidget always receives a freshly built layout. The checks are ordered: a missing
     * session id or session gives the setup prompt, and a session flagged reloginNeeded gives the
     * login prompt. Only after both checks pass are the cache entries inspected.
     */
    @Override public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            LogCategory.widget.logDebug("updating widget, id:%d", appWidgetId);

            final MultiWidgetState settings = WidgetIntents.getSettings(appWidgetId, getClass());
            final SessionId sessionId = settings.getSessionId();

            RemoteViews views = null;

            //SessionId should be present
            if (sessionId == null) {
                LogCategory.widget.logDebug("Wheel widget ERROR - sessionId is null widgetId:%s", appWidgetId);
                views = createInitViews(context, settings);

            } else {
                final SelfcareSessionManager sessionManager = App.getSessionManager();
                final SelfCareSession sessionSubscriberHandler = sessionManager.getSession(sessionId);
                //Session handlers should be present
                if (sessionSubscriberHandler == null) {
                    LogCategory.widget.logDebug("Wheel widget sessionSubscriberHandler not found, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                    views = createInitViews(context, settings);

                } else if (sessionSubscriberHandler.account.reloginNeeded) {
                    LogCategory.widget.logDebug("Wheel widget sessionSubscriberHandler need relogin, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                    views = createReLoginViews(context, settings, appWidgetId);

                } else {
                    // Three selections in any combination: usage categories, prepaid credit and
                    // spending. Every flag below is derived from them and from which cache entries
                    // exist.
                    final boolean isUsagesSelected = settings.getSelectedCategories().size() != 0;
                    final boolean isCreditSelected = settings.getSelectedCredit() != null;
                    final boolean isSpendingSelected = settings.getSelectedSpending() != null;
                    // Each cache entry may be absent. The flags below decide which absence matters
                    // for the current selection.
                    final UsageCacheEntry2 usageCacheEntry = sessionSubscriberHandler.getCacheEntry(UsageCacheEntry2.class);
                    final CustomerProfileCacheEntry customerProfileCacheEntry = sessionSubscriberHandler.getCacheEntry(CustomerProfileCacheEntry.class);
                    // Segment and siebelMastered stay null when no profile is cached. A null
                    // segment then fails the PREPAID test below, so a credit selection without a
                    // cached profile counts as invalid settings.
                    final CustomerProfile.Segment customerSegment = customerProfileCacheEntry == null ? null :
                            customerProfileCacheEntry.getServiceData().getCustomerProfile().getSegment();
                    final Boolean siebelMastered = customerProfileCacheEntry == null ? null :
                            customerProfileCacheEntry.getServiceData().getCustomerProfile().getSiebelMastered();

                    final List<Usage> usages = usageCacheEntry != null ? usageCacheEntry.getServiceData().getUsages() : null;
                    final TopUpOfferCacheEntry topUpOfferCacheEntry = sessionSubscriberHandler.getCacheEntry(TopUpOfferCacheEntry.class);
                    PrepaidCreditCacheEntry prepaidCreditCacheEntry = sessionSubscriberHandler.getCacheEntry(PrepaidCreditCacheEntry.class);

                    final boolean isNoDataSelected = !isUsagesSelected && !isCreditSelected && !isSpendingSelected;
                    // Credit is only shown for PREPAID customers. For any other segment, or with
                    // no cached profile, the widget falls back to the setup prompt so the user can
                    // choose again.
                    final boolean isCreditDataInvalid = isCreditSelected && customerSegment != CustomerProfile.Segment.PREPAID;
                    // True when siebelMastered is false or null and the segment is in
                    // MigrationRules' not-allowed set; a true siebelMastered always passes this
                    // check.
                    final boolean missingCacheData = (siebelMastered == null || !siebelMastered) && MigrationRules.getNotAllowedSegments().contains(customerSegment);
                    // Selected content whose cache entry is absent leads to the re-login prompt
                    // rather than an empty widget.
                    final boolean missingUsageData = (isSpendingSelected || isUsagesSelected) && usageCacheEntry == null;
                    final boolean missingCreditData = isCreditSelected && (customerProfileCacheEntry == null || prepaidCreditCacheEntry == null);
                    // Only a null or empty usage list counts here. This check wins over credit and
                    // spending, so selecting credit plus categories with no usages still shows the
                    // activate-data message.
                    final boolean noData = isUsagesSelected && (usages == null || usages.isEmpty());

                    //Segment must be allowed for the widget unless Siebel mastered
                    if (missingCacheData) {
                        views = new RemoteViews(context.getPackageName(), getLayoutId(0, settings.getTheme()));
                        views.setViewVisibility(R.id.layout_message, View.VISIBLE);
                        views.setViewVisibility(R.id.layout_usages, View.GONE);
                        views.setViewVisibility(R.id.btn_action, View.GONE);
                        views.setViewVisibility(R.id.txt_msisdn, View.GONE);
                        views.setViewVisibility(R.id.layout_actions, View.GONE);
                        views.setTextViewText(R.id.layout_message, context.getText(R.string.app_widdget_msg_not_allowed));
                        // Besides the message, this variant hides the number and the action row
                        // and sends taps to the generic redirect.
                        views.setOnClickPendingIntent(R.id.lay_content, WidgetIntents.getRedirectIntent(context, settings.getSessionId(), settings.getAppWidgetId()));

                    } else if (isNoDataSelected || isCreditDataInvalid) {
                        LogCategory.widget.logDebug("Wheel widget - widget settings not selected, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                        views = createInitViews(context, settings);

                    } else if (missingUsageData || missingCreditData) {
                        LogCategory.widget.logDebug("Wheel widget - no cache data, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                        views = createReLoginViews(context, settings, appWidgetId);
                    } else if (noData) {
                        LogCategory.widget.logDebug("Wheel widget - no data usage, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                        // Layout type 3 maps to the same themed layout as the other types in
                        // getLayoutId; only the visibility and text set here differ.
                        views = new RemoteViews(context.getPackageName(), getLayoutId(3, settings.getTheme()));
                        views.setViewVisibility(R.id.layout_message, View.VISIBLE);
                        views.setViewVisibility(R.id.layout_usages, View.GONE);
                        views.setViewVisibility(R.id.btn_action, View.GONE);
                        views.setViewVisibility(R.id.txt_msisdn, View.VISIBLE);
                        views.setTextViewText(R.id.layout_message, context.getText(R.string.app_widdget_msg_activate_data));
                        views.setOnClickPendingIntent(R.id.lay_content, WidgetIntents.getDefaultIntent(context, settings.getSessionId(), appWidgetId));
                        views = setMsisdn(views, settings);
                    } else {
                        views = new RemoteViews(context.getPackageName(), getLayoutId(1, settings.getTheme()));
                        views.setViewVisibility(R.id.layout_message, View.GONE);
                        views.setViewVisibility(R.id.layout_usages, View.VISIBLE);
                        views.setViewVisibility(R.id.btn_action, View.VISIBLE);
                        views.setViewVisibility(R.id.txt_msisdn, View.VISIBLE);

                        // Rows are filled from 0 in a fixed order: credit, then spending, then
                        // usages, and rowIndex advances by one for each row written. Example:
                        // credit and spending selected with three matching usages gives credit at
                        // 0, spending at 1 and two usages at 2 and 3; the third usage is dropped.
                        int rowIndex = 0;
                        if (isCreditSelected) {
                            setSpendingRow(context, views, rowIndex,
                                    BigDecimal.valueOf(prepaidCreditCacheEntry.getServiceData().getPrepaidCredit().getCredit().getAmount().doubleValue()),
                                    context.getResources().getString(R.string.credit));
                            rowIndex++;
                        }
                        // Spending needs both the user's selection and the server's isShowSpending
                        // flag. When the flag is off, no row is written and rowIndex stays put, so
                        // usages move up a row.
                        if (isSpendingSelected && usageCacheEntry.getServiceData().isShowSpending()) {
                            // Every link of the profile chain is null-checked, since this branch
                            // runs without a cached profile whenever credit is not selected.
                            final boolean isSubsriberBusiness = customerProfileCacheEntry != null &&
                                    customerProfileCacheEntry.getServiceData() != null &&
                                    customerProfileCacheEntry.getServiceData().getCustomerProfile() != null &&
                                    customerProfileCacheEntry.getServiceData().getCustomerProfile().isBussines(sessionSubscriberHandler.account.userType);

                            final boolean isLegacy = sessionSubscriberHandler.account.userType == AccountType.LEGACY;

                            final UsageResponseServiceData2 usageResponseServiceData2 = usageCacheEntry.getServiceData();
                            final BigDecimal spending = usageResponseServiceData2.getTotalAmountSpentScale2();
                            // Business subscribers whose account is not LEGACY see the WoWat
                            // total; everyone else sees the plain getTotalAmountSpentScale2 total.
                            setSpendingRow(context, views, rowIndex,
                                    isSubsriberBusiness && !isLegacy ? usageResponseServiceData2.getTotalAmountSpentWoWatScale2() : spending,
                                    context.getResources().getString(R.string.my_spending));
                            rowIndex++;
                        }
                        if (isUsagesSelected) {
                            // Returns the index after the last row it filled, which the hiding
                            // loop below uses as its start.
                            rowIndex = addUsageRows(views, rowIndex, context, settings, usages);
                        }

                        // Hides every row past the last filled one, so only rows written in this
                        // pass are visible whatever the layout declares.
                        for (int i = rowIndex; i < layoutCount; i++) {
                            setLayoutVisible(views, i, false);
                        }

                        views.setOnClickPendingIntent(R.id.btn_settings, WidgetIntents.createWidgetClickIntent(context, settings.getAppWidgetId(), getSettingsActivity()));
                        // With categories selected, a tap may open a category-specific usage
                        // screen; otherwise it always goes to the generic redirect.
                        views.setOnClickPendingIntent(R.id.lay_content, isUsagesSelected ? createUsageClickIntent(context, usages, topUpOfferCacheEntry, settings.getSessionId(), appWidgetId) : WidgetIntents.getRedirectIntent(context, settings.getSessionId(), appWidgetId));

                        // Collects the cached requests that feed the visible rows. Freshness,
                        // running state and errors are all judged over exactly this set, so an
                        // unselected source cannot mark the widget stale.
                        final Set<CachedRequestBase<? extends ApiRequest,?,?,?>> contextRequest = new HashSet<>();

                        if (isCreditSelected) {
                            contextRequest.add(RequestInfoStatuses.PREPAID_CREDIT);
                        }
                        if (isUsagesSelected || isSpendingSelected) {
                            contextRequest.add(RequestInfoStatuses.USAGE_2);
                        }

                        // All three times are compared with System.currentTimeMillis, so they are
                        // used as milliseconds. hintLastUpdate is the earliest timestamp across
                        // the collected requests, so the stalest source decides freshness.
                        final long lastManualUpdateValidity = sessionManager.getServerConfig2().getAppWidgetManualValidity();
                        final long hintLastUpdate = DashboardHelper.getEarliestTimestamp(sessionSubscriberHandler, contextRequest);
                        final RetryPolicy.ErrorState latestErrorState = StatusUtils.latestRetryState(contextRequest, sessionSubscriberHandler);

                        // Each case sets the action button, and ERROR, OFFLINE and UP_TO_DATE also
                        // arm a delayed refresh. A code outside the four cases leaves the layout's
                        // default button untouched.
                        final int refreshState = getRefreshState(sessionSubscriberHandler, contextRequest, latestErrorState, lastManualUpdateValidity, hintLastUpdate);
                        switch (refreshState) {
                            case RefreshState.OUTDATED:
                                LogCategory.widget.logDebug("Wheel OUTDATED - set manual refresh for sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                                // Tapping the refresh icon fires a usage update for this session
                                // and widget; no delayed refresh is armed in this state.
                                views.setOnClickPendingIntent(R.id.btn_action, WidgetIntents.getUsageUpdateIntent(context, sessionId, appWidgetId));
                                setRefreshButton(views, R.drawable.ic_app_widget_btn_refresh);
                                break;
                            case RefreshState.ERROR:
                            case RefreshState.OFFLINE:
                                LogCategory.widget.logDebug("Wheel ERROR/OFFLINE - set manual refresh for sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                                views.setOnClickPendingIntent(R.id.btn_action, WidgetIntents.getUsageUpdateIntent(context, sessionId, appWidgetId));
                                setRefreshButton(views, R.drawable.ic_app_widget_btn_refresh);

                                // Remaining validity, clamped at zero. Example: last update 20
                                // minutes ago with 15 minutes validity gives minus 5 minutes,
                                // clamped to 0, so the refresh fires after 1000 ms; 10 minutes ago
                                // gives 5 minutes plus 1000 ms.
                                final long maxNextUpdate = Math.max(hintLastUpdate - System.currentTimeMillis() + lastManualUpdateValidity, 0L);
                                WidgetIntents.refreshUsageWidgetsDelayed(context, sessionId, appWidgetId, maxNextUpdate + 1000);
                                break;
                            case RefreshState.UP_TO_DATE:
                                LogCategory.widget.logDebug("Wheel UP_TO_DATE - next manual refresh in %s (%s) , for sessionId:%s and widgetId:%s",
                                        DateTimeUtils.formatDuration(context,
                                                Math.max(hintLastUpdate - System.currentTimeMillis() + lastManualUpdateValidity, 0l), DateTimeUtils.defaultStyle),
                                        DateTimeUtils.formatDateTime(hintLastUpdate + lastManualUpdateValidity),
                                        sessionId,
                                        appWidgetId);
                                // Any pending usage update for this widget is cancelled before the
                                // next refresh is armed at the end of the validity window, and the
                                // done icon marks the data as current.
                                WidgetIntents.cancelUsageUpdate(context, sessionId, appWidgetId);
                                setRefreshButton(views, R.drawable.ic_app_widget_btn_done);
                                //Add alarm for next refresh
                                WidgetIntents.refreshUsageWidgetsDelayed(context, sessionId, appWidgetId,
                                        Math.max(hintLastUpdate - System.currentTimeMillis() + lastManualUpdateValidity, 0l) + 1000l);
                                break;
                            case RefreshState.UPDATING:
                                LogCategory.widget.logDebug("Wheel widget UPDATING - sessionId:%s and widgetId:%s", sessionId, appWidgetId);
                                // Swaps the action button for the btn_action_refresh view while a
                                // request runs; setRefreshButton reverses this swap in the other
                                // states.
                                views.setViewVisibility(R.id.btn_action, View.GONE);
                                views.setViewVisibility(R.id.btn_action_refresh, View.VISIBLE);
                                break;
                        }

                        // The status line reads as the bold subscriber name, a dash, then the time
                        // of the earliest request timestamp, so it shows the age of the stalest
                        // data on screen.
                        final String msisdn = getSubscriberName(sessionId);
                        final SpannableStringBuilder msisdnTime = new SpannableStringBuilder();
                        MessageTextUtil.appendStyled(msisdnTime, msisdn, new StyleSpan(Typeface.BOLD));
                        msisdnTime.append(" - ").append(DateTimeUtils.formatDateTime(hintLastUpdate));
                        views.setTextViewText(R.id.txt_msisdn, msisdnTime);
                    }
                }
            }

            // Pushed for every variant, prompts and messages included, replacing whatever the
            // widget showed before.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Checks run in priority order. An invalid session gives OFFLINE, then any request in
     * contextRequest still running gives UPDATING, then a recorded error state or a session that
     * refuses requests gives ERROR. Only then is age tested: more than lastManualUpdateValidity
     * milliseconds since hintLastUpdate is OUTDATED, and anything up to and including it is
     * UP_TO_DATE. Example: validity 900000 and an update 900000 ms ago gives UP_TO_DATE; one
     * millisecond later it gives OUTDATED.
     */
    public static int getRefreshState(SelfCareSession sessionSubscriberHandler, Set<CachedRequestBase<? extends ApiRequest,?,?,?>> contextRequest, RetryPolicy.ErrorState latestErrorState, long lastManualUpdateValidity, long hintLastUpdate) {
        if (!sessionSubscriberHandler.account.isSessionValid()) {
            return RefreshState.OFFLINE;
        }
        for (final CachedRequestBase<? extends ApiRequest,?,?,?> request : contextRequest) {
            if (sessionSubscriberHandler.isRequestRunning(request.getRequestClass())) {
                return RefreshState.UPDATING;
            }
        }
        if (latestErrorState != null || !sessionSubscriberHandler.account.isRequestAllowed()) {
            return RefreshState.ERROR;
        }

        final long now = System.currentTimeMillis();

        if (now - hintLastUpdate > lastManualUpdateValidity) {
            return RefreshState.OUTDATED;
        } else {
            return RefreshState.UP_TO_DATE;
        }
    }

    /**
     * Walks usages in list order and writes one row for each usage whose category is among the
     * selected ones, starting at rowIndex and stopping at layoutCount. Rows follow the order of
     * the usage list, not the order of the selection, and a category that repeats in the list
     * fills a row each time. A null list writes nothing and returns rowIndex unchanged.
     */
    private static int addUsageRows(final RemoteViews remoteViews, final int rowIndex, final Context context, final MultiWidgetState settings, final List<Usage> usages) {
        int index = rowIndex;
        if(usages != null) {
            final Iterator<Usage> iterator = usages.iterator();
            final List<Category> selectedCategories = settings.getSelectedCategories();

            // The bound is checked before each next(), so leftover usages are not read once every
            // row is used.
            while (iterator.hasNext() && index < layoutCount) {
                final Usage usage = iterator.next();
                final Category category = usage.getCategory();

                if (!selectedCategories.contains(category)) {
                    continue;
                }

                final int progressId = progressIds[index];
                final int unitId = unitIds[index];
                final int unitSpecId = unitSpecIds[index];
                final int unitValueId = unitValueIds[index];
                // The unit name derived from the category selects the switch branch below and also
                // supplies the row's label.
                UnitName unitName = DashboardWidgets.getUnitName(category);

                remoteViews.setTextViewText(unitId, DashboardWidgets.getUnitLabel(context, unitName));

                remoteViews.setTextViewText(unitSpecId, DashboardWidgets.getUnitText(context, category).replaceAll("\n", " "));

                float textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);
                // Each branch follows one pattern. Unlimited shows a fixed symbol with a full bar.
                // Otherwise the remaining value is parsed and formatted, and the bar is set to 100
                // minus getPercent. Any exception in parsing or formatting skips the bar and sets
                // the unit label to "?".
                switch (unitName) {
                    case DATA:
                        if (usage.isUnlimited()) {
                            remoteViews.setTextViewText(unitValueId, Character.toString((char) 0x221E));
                            textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);
                            remoteViews.setProgressBar(progressId, 100, 100, false);
                        } else {
                            try {
                                final Integer percent = usage.getPercent();
                                // Remaining is parsed as a whole number; text that is not an
                                // integer throws and lands in the catch.
                                final Long remaining = Long.parseLong(usage.getRemaining());

                                remoteViews.setTextViewText(unitValueId, String.format("%s %s",
                                        NumberFormatUtils.formatDataSize(remaining),
                                        NumberFormatUtils.dataSizeUnit(remaining, 0, -1)));
                                // Example: a percent of 30 sets the bar to 70 of 100.
                                remoteViews.setProgressBar(progressId, 100, 100 - percent, false);
                            } catch (Throwable e) {
                                remoteViews.setTextViewText(unitId, "?");
                            }
                        }
                        // The size is the same small app-widget dimension on both paths and is
                        // applied to the value text even when parsing failed.
                        remoteViews.setFloat(unitValueId, "setTextSize", textSize);
                        break;
                    case MIN_S: {
                        if (usage.isUnlimited()) {
                            remoteViews.setTextViewText(unitValueId, Character.toString((char) 0x221E));
                            textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);
                            remoteViews.setProgressBar(progressId, 100, 100, false);
                        } else {
                            try {
                                final Integer percent = usage.getPercent();
                                // The parsed value is divided by 60 with long integer division, so
                                // fractions are dropped: 150 becomes 2.
                                final Long remaining = NumberFormatUtils.parseMinutesSeconds(usage.getRemaining()) / 60;
                                remoteViews.setTextViewText(unitValueId, String.format("%s %s", remaining, context.getString(R.string.minutes)));
                                remoteViews.setProgressBar(progressId, 100, 100 - percent, false);
                            } catch (Throwable e) {
                                remoteViews.setTextViewText(unitId, "?");
                            }
                        }

                        remoteViews.setFloat(unitValueId, "setTextSize", textSize);
                    }
                    break;
                    case MMS: {
                        if (usage.isUnlimited()) {
                            remoteViews.setTextViewText(unitValueId, Character.toString((char) 0x221E));
                            textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);
                            remoteViews.setProgressBar(progressId, 100, 100, false);
                        } else {
                            try {
                                final Integer percent = usage.getPercent();
                                final Long remaining = Long.parseLong(usage.getRemaining());
                                remoteViews.setTextViewText(unitValueId, String.format("%s %s", remaining, context.getString(R.string.mms)));
                                remoteViews.setProgressBar(progressId, 100, 100 - percent, false);
                            } catch (Throwable e) {
                                remoteViews.setTextViewText(unitId, "?");
                            }
                        }

                        remoteViews.setFloat(unitValueId, "setTextSize", textSize);
                    }
                    break;
                    case SMS: {
                        if (usage.isUnlimited()) {
                            remoteViews.setTextViewText(unitValueId, Character.toString((char) 0x221E));
                            textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);
                            remoteViews.setProgressBar(progressId, 100, 100, false);
                        } else {
                            try {
                                final Integer percent = usage.getPercent();
                                final Long remaining = Long.parseLong(usage.getRemaining());
                                remoteViews.setTextViewText(unitValueId, String.format("%s %s", remaining, context.getString(R.string.sms)));
                                remoteViews.setProgressBar(progressId, 100, 100 - percent, false);
                            } catch (Throwable e) {
                                remoteViews.setTextViewText(unitId, "?");
                            }
                        }

                        remoteViews.setFloat(unitValueId, "setTextSize", textSize);
                    }
                    break;
                    case UNITS:
                        if (usage.isUnlimited()) {
                            remoteViews.setTextViewText(unitValueId, Character.toString((char) 0x221E));
                            textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);
                            remoteViews.setProgressBar(progressId, 100, 100, false);
                        } else {
                            try {
                                final Integer percent = usage.getPercent();
                                // Remaining is parsed as a double here, unlike the integer parsing
                                // of the data, MMS and SMS branches, and is shown with the
                                // currency label.
                                remoteViews.setTextViewText(unitValueId, NumberFormatUtils.formatTwoDecimalsWithUnit(Double.parseDouble(usage.getRemaining()), context.getString(R.string.czk)));
                                remoteViews.setProgressBar(progressId, 100, 100 - percent, false);
                            } catch (Throwable e) {
                                remoteViews.setTextViewText(unitId, "?");
                            }
                        }

                        remoteViews.setFloat(unitValueId, "setTextSize", textSize);
                        break;
                    // Only the label becomes "?"; value text, text size and bar keep the layout's
                    // state, and the row is still shown and counted.
                    case UNKNOWN:
                        remoteViews.setTextViewText(unitId, "?");
                        break;
                }

                // The row is shown and the index advanced only after a selected usage, so skipped
                // categories leave no gaps.
                setLayoutVisible(remoteViews, index, true);
                remoteViews.setViewVisibility(progressId, View.VISIBLE);
                index++;
            }
        }
        return index;
    }

    /**
     * Scans the usages for the first one in dataCategories. If top-up amounts are cached, the tap
     * opens the usage screen for that category. Otherwise the tap opens the generic redirect, as
     * it also does when no data usage exists or the list is null. Only the first data usage is
     * considered, so a later data category is never tried.
     */
    private static PendingIntent createUsageClickIntent(final Context context, final List<Usage> usages, final TopUpOfferCacheEntry topUpOfferCacheEntry, final SessionId sessionId, final int appWidgetId) {
        if (usages != null) {
            Category category = null;
            for (Usage usage : usages) {
                category = usage.getCategory();
                if(dataCategories.contains(category)) {
                    if(DashboardHelper.hasTopUpAmounts(topUpOfferCacheEntry)) {
                        return WidgetIntents.getUsageRedirectIntent(context, sessionId, appWidgetId, category);
                    } else {
                        break;
                    }
                }
            }
        }
        return WidgetIntents.getRedirectIntent(context, sessionId, appWidgetId);
    }

    /**
     * Shows the static action button with the given icon and hides the in-progress refresh view,
     * keeping the two mutually exclusive.
     */
    private static void setRefreshButton(RemoteViews views, int icon) {
        views.setViewVisibility(R.id.btn_action, View.VISIBLE);
        views.setViewVisibility(R.id.btn_action_refresh, View.GONE);
        views.setImageViewResource(R.id.btn_action, icon);
    }

    /**
     * Returns the same RemoteViews so calls can be chained; rowIndex must stay below layoutCount
     * or the array access throws.
     */
    private static RemoteViews setLayoutVisible(final RemoteViews remoteViews, final int rowIndex, final boolean isVisible) {
        remoteViews.setViewVisibility(usageLayoutIds[rowIndex], isVisible ? View.VISIBLE : View.GONE);

        return remoteViews;
    }

    /**
     * Fills one row as a money value with the currency label and clears its secondary text. The
     * bar is set full and then hidden, so credit and spending rows show no progress. A formatting
     * exception leaves the value unset and shows "?" as the title, but the row is still made
     * visible.
     */
    private static RemoteViews setSpendingRow(final Context context, final RemoteViews remoteViews, final int rowIndex, final BigDecimal spending, final String title) {
        final int progressId = progressIds[rowIndex];
        final int unitId = unitIds[rowIndex];
        final int unitSpecId = unitSpecIds[rowIndex];
        final int unitValueId = unitValueIds[rowIndex];

        remoteViews.setTextViewText(unitId, title);
        remoteViews.setTextViewText(unitSpecId, null);

        float textSize = DisplayUtils.getDimensionSp(context, R.dimen.text_size_app_widget_small);

        try {
            remoteViews.setTextViewText(unitValueId, NumberFormatUtils.formatDecimalWithUnit(spending, context.getString(R.string.czk)));
            remoteViews.setProgressBar(progressId, 100, 100, false);
        } catch (Throwable e) {
            remoteViews.setTextViewText(unitId, "?");
        }

        remoteViews.setFloat(unitValueId, "setTextSize", textSize);
        setLayoutVisible(remoteViews, rowIndex, true);
        remoteViews.setViewVisibility(progressId, View.GONE);

        return remoteViews;
    }

    /**
     * Setup prompt: only the message is shown, and tapping anywhere opens the settings activity
     * for this widget id. It is an instance method because getSettingsActivity can be overridden.
     */
    private RemoteViews createInitViews(final Context context, final MultiWidgetState settings) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(0, settings.getTheme()));
        views.setViewVisibility(R.id.layout_message, View.VISIBLE);
        views.setViewVisibility(R.id.layout_usages, View.GONE);
        views.setViewVisibility(R.id.btn_action, View.GONE);
        views.setViewVisibility(R.id.txt_msisdn, View.GONE);
        views.setTextViewText(R.id.layout_message, context.getText(R.string.app_widdget_msg_init));

        views.setOnClickPendingIntent(R.id.lay_content, WidgetIntents.createWidgetClickIntent(context, settings.getAppWidgetId(), getSettingsActivity()));
        return views;
    }

    /**
     * Re-login prompt: keeps the subscriber name visible under the message and sends taps to the
     * login intent for this session.
     */
    private static RemoteViews createReLoginViews(final Context context, final MultiWidgetState settings, final int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(2, settings.getTheme()));
        views.setViewVisibility(R.id.layout_message, View.VISIBLE);
        views.setViewVisibility(R.id.layout_usages, View.GONE);
        views.setViewVisibility(R.id.btn_action, View.GONE);
        views.setViewVisibility(R.id.txt_msisdn, View.VISIBLE);
        views.setTextViewText(R.id.layout_message, context.getText(R.string.app_widdget_msg_re_login));
        views.setOnClickPendingIntent(R.id.lay_content, WidgetIntents.getLoginIntent(context, settings.getSessionId(), appWidgetId));

        return setMsisdn(views, settings);
    }

    /**
     * Settings screen opened by the setup prompt and by the settings button of the full layout; a
     * subclass can return its own activity.
     */
    protected Class<? extends DrawerBaseActivity> getSettingsActivity() {
        return AppWidgetUsageSettingsActivity.class;
    }

    /**
     * Types 0 to 3 all resolve to the same layout pair, chosen only by theme: 0 gives light, any
     * other value dark. Any other type throws IllegalArgumentException.
     */
    private static int getLayoutId(final int type, final int theme) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                return theme == 0 ? R.layout.app_widget_usage_light : R.layout.app_widget_usage_dark;
            default:
                throw new IllegalArgumentException("unknown layoutType: " + type);
        }
    }

    /**
     * Writes getSubscriberName for the settings' session into the name line.
     */
    private static RemoteViews setMsisdn(final RemoteViews views, final WidgetState settings) {
        views.setTextViewText(R.id.txt_msisdn, getSubscriberName(settings.getSessionId()));

        return views;
    }

    /**
     * Prefers the stored nickname, and a blank nickname falls back to the subscriber's own number
     * formatted by MessageTextUtil. Any exception during lookup falls back to formatting the given
     * sessionId's msisdn with NumberFormatUtils.
     */
    public static String getSubscriberName(final SessionId sessionId) {
        String msisdn = null;
        try {
            UserDataSubscriber prime = App.getSessionManager().findSubscriber(sessionId);
            msisdn = prime.getNickname();
            if (StringUtils.isBlank(msisdn)) {
                msisdn = MessageTextUtil.formatPhoneNumber(prime.getSessionId().msisdn);
            }
        } catch (Throwable e) {
            msisdn = NumberFormatUtils.formatPhoneNumber(sessionId.msisdn);
        }
        return msisdn;
    }
}
