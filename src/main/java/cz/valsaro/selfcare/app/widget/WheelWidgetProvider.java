/*
 * Renders a home-screen wheel widget showing one chosen figure for a signed-in subscriber: prepaid
 * credit, total spending, or the remaining amount of one usage category. For each widget id,
 * onUpdate loads the saved settings, resolves the session and its cached profile, credit and usage
 * entries, and picks one of several layouts (setup prompt, re-login prompt, not-allowed notice,
 * no-data notice, or the value wheel). The value layout is then marked with a refresh state
 * derived from the cached request timestamps and retry errors, and a delayed refresh may be
 * scheduled. The static helpers build those layouts and toggle the icons, colors and texts they
 * share.
 */
package cz.valsaro.selfcare.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.google.common.collect.Lists;

import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.UnitName;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.ui.StatusUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Widget provider for the wheel layout; settings per widget id are read and removed through
 * WidgetIntents.
 */
public class WheelWidgetProvider extends BaseWidgetProvider<SingleWidgetState> {
	/**
	 * Runs once per removed widget id, so removing several widgets at once drops each one's
	 * settings and records one analytics event and one session-monitor entry per widget.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			LogCategory.widget.logDebug("deleting widget, id:%d", appWidgetId);
			WidgetIntents.removeSettings(context, appWidgetId);
			App.getAnalyticsTracker().trackEvent(Analytics.PushType.APP_WIDGET, Analytics.PushAction.APP_WIDGET_REMOVE);
			App.getSessionMonitor().trackAppWidget(Analytics.PushAction.APP_WIDGET_REMOVE.name());
		}
	}
	/**
	 * Int codes for the icon shown in the widget's refresh corner; applyRefreshState maps each
	 * code to the views it makes visible.
	 */
	public static final class RefreshState {
		public static final int LOADED = 0x1;
		public static final int UPDATING = 0x2;
		public static final int ERROR = 0x3;
		public static final int UP_TO_DATE = 0x4;
		public static final int OUTDATED = 0x5;
		/**
		 * Holds every code in one array so callers can iterate over all states.
		 */
		private static final int [] VALUES = new int[] { LOADED,UPDATING,ERROR,UP_TO_DATE,OUTDATED};
		/**
		 * Returns a copy so callers cannot change the shared array.
		 */
		public static int [] getValues() { return VALUES.clone(); }
		protected RefreshState() {}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		// The base class update runs first, before any widget is redrawn here.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each widget id ends in exactly one updateAppWidget call, either at the end of this loop
		// body or in the hidden-spending path that continues early.
		for (int i=0; i < appWidgetIds.length; i++) 
		{
			LogCategory.widget.logDebug("updating widget, id:%d", appWidgetIds[i]);
			final int appWidgetId = appWidgetIds[i];
			final SingleWidgetState settings = WidgetIntents.getSettings(appWidgetId, getClass());
			RemoteViews views = null;
			final SessionId sessionId = settings.getSessionId();
			 // Without a stored session the widget has never been linked to an account, so it
			 // shows the setup prompt that opens the settings screen.
			 if (sessionId == null){ // no session id
				 LogCategory.widget.logDebug("4xX widget ERROR - sessionId is null widgetId:%s",appWidgetId);
				 views = buildInitViews(context, settings);
			 }else{ // sessionId found
				 final SelfcareSessionManager sessionManager = App.getSessionManager();
				 final SelfCareSession sessionSubscriberHandler = sessionManager.getSession(sessionId);
				 if (sessionSubscriberHandler == null) { // session not found
					LogCategory.widget.logDebug("4xX widget sessionSubscriberHandler not found, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
					views = buildInitViews(context, settings);
				 } else if (sessionSubscriberHandler.account.reloginNeeded) {
					LogCategory.widget.logDebug("4xX widget sessionSubscriberHandler need relogin, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
					views = buildReLoginViews(context, settings, appWidgetId);
					} else { // session found
						// get data
						final boolean hasUsage = settings.getSelectedSettingsItem() != null && settings.getSelectedSettingsItem().type == SettingsItemType.USAGE && settings.getSelectedSettingsItem().category != null;
						final boolean hasCredit = settings.getSelectedSettingsItem() != null && settings.getSelectedSettingsItem().type == SettingsItemType.CREDIT;
						final boolean hasSpending = settings.getSelectedSettingsItem() != null && settings.getSelectedSettingsItem().type == SettingsItemType.SPENDING;
						final UsageCacheEntry2 cacheUsage2Data2 = sessionSubscriberHandler.getCacheEntry(UsageCacheEntry2.class);
						final CustomerProfileCacheEntry profileCacheEntry = sessionSubscriberHandler.getCacheEntry(CustomerProfileCacheEntry.class);
						final PrepaidCreditCacheEntry prepaidCreditCacheEntry = sessionSubscriberHandler.getCacheEntry(PrepaidCreditCacheEntry.class);
						// Segment and siebelMastered stay null when no profile is cached, and
						// later checks treat that as "unknown".
						final CustomerProfile.Segment segment = profileCacheEntry == null ? null : profileCacheEntry.getServiceData().getCustomerProfile().getSegment();
						final Boolean siebelMastered = profileCacheEntry == null ? null : profileCacheEntry.getServiceData().getCustomerProfile().getSiebelMastered();
						final List<Usage> usages = cacheUsage2Data2 == null ? null : cacheUsage2Data2.getServiceData().getUsages();
						boolean noWidgetSettings = !hasUsage && !hasCredit && !hasSpending;
						// Credit is only available to prepaid customers, so a credit widget for
						// any other segment, or an unknown one, falls back to the setup prompt.
						final boolean hasNoData = hasCredit && segment != CustomerProfile.Segment.PREPAID;
						final boolean hasNoUsages = usages == null || usages.isEmpty();
						// Spending and usage both read the usage cache; without it the widget asks
						// for a new login rather than showing nothing.
						final boolean hasNoSpending = (hasSpending || hasUsage) &&  cacheUsage2Data2 == null;
						final boolean hasCreditNoCache;
						// Credit needs both the profile and the prepaid credit cache entries.
						hasCreditNoCache = hasCredit && (profileCacheEntry == null || prepaidCreditCacheEntry ==null);
						// The not-allowed check comes first and overrides every settings case; it
						// applies when siebelMastered is null or false and the segment is in the
						// not-allowed set.
						if ((siebelMastered == null || !siebelMastered) && MigrationRules.getNotAllowedSegments().contains(segment)) {
							// not allowed segment
							views = new RemoteViews(context.getPackageName(), getLayoutId(LAYOUT_INIT, settings.getTheme()));
							views.setViewVisibility(R.id.layout_message, View.VISIBLE);
							views.setViewVisibility(R.id.layout_usages, View.GONE);
							views.setViewVisibility(R.id.btn_action, View.GONE);
							views.setViewVisibility(R.id.txt_msisdn, View.GONE);
							views.setTextViewText(R.id.layout_message, context.getText(R.string.app_widdget_msg_not_allowed_short));
							final PendingIntent intentNotAllowed = WidgetIntents.getRedirectIntent(context, settings.getSessionId(), settings.getAppWidgetId());
							views.setOnClickPendingIntent(R.id.lay_content, intentNotAllowed);
						} else {
							// Order of the checks matters: missing settings first, then missing
							// cache, then an empty usage list, and only then the value wheel, so
							// every dereference below has its cache entry present.
							if (noWidgetSettings || hasNoData) {
								LogCategory.widget.logDebug("4xX widget - widget settings not selected, sessionId:%s and widgetId:%s", sessionId, appWidgetId); // no widgets settings data
								views = buildInitViews(context, settings);
							} else if (hasNoSpending || hasCreditNoCache) { // no cache data
								LogCategory.widget.logDebug("4xX widget - no cache data, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
								views = buildReLoginViews(context, settings, appWidgetId);
							} else if(hasUsage && hasNoUsages){
								LogCategory.widget.logDebug("4xX widget - no data usage, sessionId:%s and widgetId:%s", sessionId, appWidgetId);
								views = new RemoteViews(context.getPackageName(), getLayoutId(LAYOUT_NOT_ALLOWED, settings.getTheme()));
								views.setViewVisibility(R.id.wheel_progress, View.GONE);
								views.setViewVisibility(R.id.wheel_progress_error, View.VISIBLE);
								views.setViewVisibility(R.id.wheel_txt_label, View.GONE);
								views.setViewVisibility(R.id.wheel_txt_value, View.VISIBLE);
								applyRefreshState(views, RefreshState.ERROR);
								views.setTextColor(R.id.wheel_txt_value, getDisabledTextColor(context, settings.getTheme()));
								views.setTextViewText(R.id.wheel_txt_value, context.getText(R.string.app_widdget_msg_activate_data));
								views.setOnClickPendingIntent(R.id.lay_content, WidgetIntents.getDefaultIntent(context, settings.getSessionId(), appWidgetId));
								views = applyPhoneNumber(views, settings);
							} else { // has data -  apply widget settings
								views = new RemoteViews(context.getPackageName(), getLayoutId(LAYOUT_USAGE, settings.getTheme()));
								// Counts bound rows; bindUsageRow only binds while it is still 0,
								// which holds here because credit, spending and usage never
								// combine.
								int rowCounter = 0;
								final int theme = settings.getTheme();
								if (hasCredit) { // apply credit
									applyDataStyle(context, theme, views);
									views.setViewVisibility( R.id.wheel_progress,View.GONE);
									views.setViewVisibility( R.id.wheel_progress_blue,View.VISIBLE);
									// The credit amount goes through doubleValue, so any precision
									// beyond a double is lost before display.
									final BigDecimal credit = BigDecimal.valueOf(
											prepaidCreditCacheEntry.getServiceData().getPrepaidCredit().getCredit().getAmount().doubleValue());
									final String cur = context.getString(R.string.czk);
									final String label =  context.getString(R.string.credit);
									views.setViewVisibility( R.id.wheel_txt_value,View.GONE);
									views.setFloat(R.id.wheel_txt_label, "setTextSize", DisplayUtils.getDimensionSp(context,R.dimen.text_size_app_widget_default));
									// Math.floor drops the fraction before two-decimal formatting,
									// e.g. 123.75 is shown as the formatted value of 123.0
									// followed by the currency string.
									views.setTextViewText(R.id.wheel_txt_label,credit==null ? null : String.format("%s %s", NumberFormatUtils.formatTwoDecimals(Math.floor(credit.doubleValue())), cur));
									// The small second line carries the label only when it is
									// non-empty; otherwise it stays hidden.
									if (label != null && label.length() != 0) {
										views.setViewVisibility( R.id.wheel_txt_value,View.VISIBLE);
										views.setTextViewText(R.id.wheel_txt_value,label);
									}
									rowCounter++;
								}
								if (hasSpending) { // apply spending
									// When the usage response says spending must not be shown, the
									// widget falls back to the setup prompt, pushes it at once and
									// skips the rest of this widget's update, including the
									// refresh-state logic.
									if(cacheUsage2Data2.getServiceData().isShowSpending()){
										applyDataStyle(context, theme, views);
										views.setViewVisibility(R.id.wheel_progress,View.GONE);
										views.setViewVisibility(R.id.wheel_progress_blue,View.VISIBLE);										
										
										final boolean isBusiness;
										// Without a full customer profile the account is treated
										// as non-business.
										if(profileCacheEntry != null && profileCacheEntry.getServiceData() != null && profileCacheEntry.getServiceData().getCustomerProfile() != null){
											isBusiness = profileCacheEntry.getServiceData().getCustomerProfile().isBussines(sessionSubscriberHandler.account.userType);
										}else{
											isBusiness = false;
										}
									    final boolean isLegacy = sessionSubscriberHandler.account.userType == AccountType.LEGACY;
										final UsageResponseServiceData2 cacheUsage2Data = cacheUsage2Data2.getServiceData();
										BigDecimal spend = cacheUsage2Data.getTotalAmountSpentScale2();
										// Business accounts that are not legacy show
										// getTotalAmountSpentWoWatScale2 instead of the total
										// amount; legacy business and resident accounts keep
										// getTotalAmountSpentScale2.
										if(isBusiness && !isLegacy){
											spend = cacheUsage2Data.getTotalAmountSpentWoWatScale2();
										}										
										final String spendVat;
										// The VAT note under the amount is picked from three
										// strings: business legacy, business non-legacy, or
										// resident.
										if(isBusiness){
											if(isLegacy){
												spendVat = context.getString(R.string.bussines_legacy_vat_short);
											}else{
												spendVat = context.getString(R.string.bussines_vat_short);
											}
										}else{
											spendVat = context.getString(R.string.resident_vat_short);
										}
										final String label = String.format("%s\n%s", context.getString(R.string.spending), spendVat);
										final String cur = context.getString(R.string.czk);
										views.setViewVisibility(R.id.wheel_txt_value,View.GONE);
										views.setFloat(R.id.wheel_txt_label, "setTextSize",  DisplayUtils.getDimensionSp(context,R.dimen.text_size_app_widget_small));
										views.setTextViewText(R.id.wheel_txt_label, NumberFormatUtils.formatDecimalWithUnit(spend,cur));
										if (label != null && label.length() != 0) {
											views.setViewVisibility(R.id.wheel_txt_value,View.VISIBLE);
											views.setTextViewText(R.id.wheel_txt_value,label);
										}
										rowCounter++;
									}else{
										views = buildInitViews(context, settings);
										appWidgetManager.updateAppWidget(appWidgetId, views);
										continue;
									}
								}
								if (hasUsage) { // apply usage
									applyDataStyle(context, theme, views);
									rowCounter = bindUsageRow(views, rowCounter, context, settings, usages);
								}
								// Tap target follows the selected type: spending screen, credit
								// top-up, or the usage screen chosen by buildUsageIntent.
								PendingIntent intentUsage;
								if (hasSpending) { // redirect to spending
									intentUsage = WidgetIntents.getSpendingIntent(context, sessionId, appWidgetId);
								}else if (hasCredit) { // redirect to credit top-up
									intentUsage = WidgetIntents.getTopupCreditIntent(context, sessionId, appWidgetId);
								}else{
									intentUsage = buildUsageIntent(context, usages, settings.getSelectedSettingsItem().category, settings.getSessionId(), appWidgetId);
								}
								views.setOnClickPendingIntent(R.id.lay_content, intentUsage);
								// refresh widget
								final Set<CachedRequestBase<? extends ApiRequest,?,?,?>> requestInfoKeys = new HashSet<>();
								if (hasCredit)
									requestInfoKeys.add(RequestInfoStatuses.PREPAID_CREDIT);
								if (hasUsage || hasSpending)
									requestInfoKeys.add(RequestInfoStatuses.USAGE_2);									
								final long appWidgetManualValidity = sessionManager.getServerConfig2().getAppWidgetManualValidity();
								final Long earliestTimestamp = DashboardHelper.getEarliestTimestamp(sessionSubscriberHandler , requestInfoKeys);
								final RetryPolicy.ErrorState latestRetryState = StatusUtils.latestRetryState(requestInfoKeys, sessionSubscriberHandler);
								// The state comes from UsageWidgetProvider.getRefreshState and is
								// matched against its constants, while the icons are set with this
								// class's RefreshState codes.
								switch (UsageWidgetProvider.getRefreshState(sessionSubscriberHandler,requestInfoKeys,latestRetryState,appWidgetManualValidity,earliestTimestamp)) {
								case UsageWidgetProvider.RefreshState.UPDATING:
									LogCategory.widget.logDebug("4xX widget UPDATING - sessionId:%s and widgetId:%s", sessionId, appWidgetId);
									applyRefreshState(views, RefreshState.UPDATING);
									break;
								case UsageWidgetProvider.RefreshState.ERROR:
									LogCategory.widget.logDebug("wheel widget ERROR - sessionId:%s and widgetId:%s", sessionId, appWidgetId);
									// Any pending wheel refresh is cancelled before a new one is
									// scheduled, so at most one delayed refresh remains per
									// widget.
									WidgetIntents.cancelWheelUpdate(context, sessionId, appWidgetId);
									if (latestRetryState != null) { // set refresh
										final long waitingTime = RetryPolicy.getRetryDelay(latestRetryState);
										final long timeSpend = System.currentTimeMillis() - latestRetryState.lastErrorTime;
										// Time left until the retry delay ends, e.g. a 60000 ms
										// delay with the error 20000 ms ago gives 40000 ms, and
										// the refresh below is scheduled 1000 ms later at 41000
										// ms.
										final long refreshTime = waitingTime - timeSpend;
										LogCategory.widget.logDebug("4xX widget ERROR - request error occurs in: %s, waiting time is %s and error ends in %s (%s), sessionId:%s and widgetId:%s"
														, DateTimeUtils.formatDateTime(latestRetryState.lastErrorTime)
														, DateTimeUtils.formatDuration(context, RetryPolicy.getRetryDelay(latestRetryState), DateTimeUtils.numericStyle)
														, DateTimeUtils.formatDuration(context, waitingTime, DateTimeUtils.defaultStyle)
														, DateTimeUtils.formatDateTime(latestRetryState.lastErrorTime + RetryPolicy.getRetryDelay(latestRetryState))
														, sessionId, appWidgetId);
										WidgetIntents.refreshWheelWidgetsDelayed(context, sessionId, appWidgetId, refreshTime + 1000);
									}
									// The loading style shows the plain wheel with the refresh
									// icon, marking the value as not current.
									applyLoadingStyle(context, theme, views);
									break;
								case UsageWidgetProvider.RefreshState.OUTDATED:
									LogCategory.widget.logDebug("4xX OUTDATED - set manual refresh for sessionId:%s and widgetId:%s", sessionId, appWidgetId);
									applyRefreshState(views, RefreshState.OUTDATED);
									break;
								// Offline keeps the data but switches to the loading style; no
								// refresh is scheduled here.
								case UsageWidgetProvider.RefreshState.OFFLINE:
									LogCategory.widget.logDebug("4xX widget OFFLINE - sessionId:%s and widgetId:%s",
											sessionId, appWidgetId);
									applyLoadingStyle(context, theme, views);
									break;
								case UsageWidgetProvider.RefreshState.UP_TO_DATE:
									LogCategory.widget.logDebug("4xX UP_TO_DATE - next manual refresh in %s (%s) , for sessionId:%s and widgetId:%s"
											,DateTimeUtils.formatDuration(context,Math.max(earliestTimestamp - System.currentTimeMillis() + appWidgetManualValidity,0), DateTimeUtils.defaultStyle)
											,DateTimeUtils.formatDateTime(earliestTimestamp + appWidgetManualValidity)
											,sessionId, appWidgetId);
									WidgetIntents.cancelWheelUpdate(context, sessionId, appWidgetId);
									// Next refresh when the earliest cached data expires, plus one
									// second; e.g. data fetched 10 minutes ago with a 30 minute
									// validity schedules about 20 minutes ahead, and an
									// already-expired time is clamped to 0 so it fires after 1000
									// ms.
									WidgetIntents.refreshWheelWidgetsDelayed(context, sessionId, appWidgetId, Math.max(earliestTimestamp - System.currentTimeMillis() + appWidgetManualValidity,0) + 1000);
									applyRefreshState(views, RefreshState.UP_TO_DATE);
									break;
								// Any other state leaves the views as the data style set them.
								default:
								}
								views = applyPhoneNumber(views, settings);								
							} 
						}
					}
			 }					
			// Publishes whichever layout the branches above produced for this widget id.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * Returns a category-specific redirect only for the first usage matching the widget's category
	 * when it is limited; an unlimited match, no match or a null list gives the generic redirect.
	 */
	private static PendingIntent buildUsageIntent(Context context, List<Usage> usages, Category category, SessionId sessionId, int appWidgetId) {
		if (usages != null) for (Usage usage : usages) {
			Category usageCategory = usage.getCategory();
			// equals is called on each usage's category, so every usage in the list needs a
			// non-null category.
			if (usageCategory.equals(category)) {
				if (!usage.isUnlimited()) {
					return WidgetIntents.getUsageRedirectIntent(context, sessionId, appWidgetId, usageCategory);
				} else {
					break;
				}
			}
		}
		return WidgetIntents.getRedirectIntent(context, sessionId, appWidgetId);
	}
	/**
	 * Binds the first usage whose category matches the selected one into the wheel and returns
	 * rowNum plus one, or rowNum unchanged when none matches; the list must be non-null, which
	 * onUpdate ensures by checking hasNoUsages first.
	 */
	private static int bindUsageRow(RemoteViews views, int rowNum, final Context context, final SingleWidgetState settings, final List<Usage> usages) {
		final Iterator<Usage> usageIterator = usages.iterator();
		final List<Category> categories = Lists.newArrayList(settings.getSelectedSettingsItem().category);
		// The rowNum bound means nothing is bound when a row is already filled, and the break at
		// the end stops after the first match.
		while (usageIterator.hasNext() && rowNum <= 0) {
			final Usage usage = usageIterator.next();
			if (!categories.contains(usage.getCategory())) continue;
			final UnitName usageType = DashboardWidgets.getUnitName(usage.getCategory());
			views.setTextViewText(R.id.wheel_txt_label, DashboardWidgets.getUnitLabel(context, usageType));
			String unit; 
			unit = DashboardWidgets.getUnitText(context, usage.getCategory());
			// Newlines in the unit text become spaces so the unit fits one line, and a zone line
			// is appended when the usage has a zone.
			String text = unit.replaceAll("\n", " "); 
			final String zone = usage.getZone();
			text += zone != null ? "\n" + context.getString(R.string.zone_number, zone) : "";
			views.setTextViewText(R.id.wheel_txt_value, text);
			switch(usageType) {
			case DATA:
			 // Unlimited usage shows the infinity sign with a full wheel.
			 if (usage.isUnlimited()) {
				 views.setTextViewText(R.id.wheel_txt_label, Character.toString('\u221e'));
				 views.setProgressBar(R.id.wheel_progress, 100, 100, false); 
			 } else {
				 try {
					 final Integer percent = usage.getPercent();
					 // Remaining data is parsed as a long size and formatted with its own unit; a
					 // parse failure or null percent lands in the catch and shows "?".
					 final Long dataSize = Long.parseLong(usage.getRemaining());
					 text = String.format("%s %s", NumberFormatUtils.formatDataSize(dataSize), NumberFormatUtils.dataSizeUnit(dataSize, 0,-1)) ;
					 views.setTextViewText(R.id.wheel_txt_label, text);
					 // The wheel shows the remaining share, e.g. percent 30 gives progress 70 of
					 // 100.
					 views.setProgressBar(R.id.wheel_progress, 100, 100 - percent, false);
				 } catch (Throwable x) {
					 views.setTextViewText(R.id.wheel_txt_label,  "?");
				 }
			 } 
			 break;
			case MIN_S:
				if (usage.isUnlimited()) {
					views.setTextViewText(R.id.wheel_txt_label, Character.toString('\u221e'));
					views.setProgressBar(R.id.wheel_progress, 100, 100, false); 
				} else {
					try {
						final Integer percent = usage.getPercent();
						// Remaining time is parsed by parseMinutesSeconds and divided by 60 with
						// long division, e.g. 125 becomes 2 minutes.
						final Long minutes = NumberFormatUtils.parseMinutesSeconds(usage.getRemaining()) / 60;
						text = String.format("%s %s", (Long)(minutes), context.getString(R.string.minutes));
						views.setTextViewText(R.id.wheel_txt_label, text);
						views.setProgressBar(R.id.wheel_progress, 100, 100 - percent, false);
					} catch (Throwable x) {
						views.setTextViewText(R.id.wheel_txt_label,  "?");
					}
				} 
				break;
			case MMS:
				if (usage.isUnlimited()) {
					views.setTextViewText(R.id.wheel_txt_label, Character.toString('\u221e'));
					views.setProgressBar(R.id.wheel_progress, 100, 100, false); 
				} else {
					try {
						final Integer percent = usage.getPercent();
						final String val =  usage.getRemaining();
						final Long amount = Long.parseLong(val);
						text = String.format("%s %s", (Long)(amount), context.getString(R.string.mms));
						views.setTextViewText(R.id.wheel_txt_label, text);
						views.setProgressBar(R.id.wheel_progress, 100, 100 - percent, false);
					} catch (Throwable x) {
						views.setTextViewText(R.id.wheel_txt_label,  "?");
					}
				} 
				break;
			case SMS:
				if (usage.isUnlimited()) {
					views.setTextViewText(R.id.wheel_txt_label, Character.toString('\u221e'));
					views.setProgressBar(R.id.wheel_progress, 100, 100, false); 
				} else {
					try {
						final Integer percent = usage.getPercent();
						final String val =  usage.getRemaining();
						final Long amount = Long.parseLong(val);
						text = String.format("%s %s", (Long)(amount), context.getString(R.string.sms));
						views.setTextViewText(R.id.wheel_txt_label, text);
						views.setProgressBar(R.id.wheel_progress, 100, 100 - percent, false);
					} catch (Throwable x) {
						views.setTextViewText(R.id.wheel_txt_label,  "?");
					}
				} 
				break;
			// Units are money: the amount goes into the value line with two decimals and the
			// currency string, not into the label.
			case UNITS:
				if (usage.isUnlimited()) {
					views.setTextViewText(R.id.wheel_txt_value, Character.toString('\u221e'));
					views.setProgressBar(R.id.wheel_progress, 100, 100, false); 
				} else {
					try {
						final Integer percent = usage.getPercent();
						text = usage.getRemaining();
						final double val  = Double.parseDouble(text);
						text = 	NumberFormatUtils.formatTwoDecimalsWithUnit(val, context.getString( R.string.czk));
						views.setTextViewText(R.id.wheel_txt_value, text);
						views.setProgressBar(R.id.wheel_progress, 100, 100 - percent, false);
					} catch (Throwable x) {
						views.setTextViewText(R.id.wheel_txt_label,  "?");
					}
				} 
				break;
			// Unknown unit types show "?" and leave the wheel untouched.
			case UNKNOWN:
				views.setTextViewText(R.id.wheel_txt_label, "?");
				break;
			}
			// Counts the bound row; the break then ends the loop after this single usage.
			rowNum++;
			break;
		}
		return rowNum;
	}

	/**
	 * Hides all four refresh-corner views first and then shows at most one, so earlier calls never
	 * leave a second icon visible.
	 */
	private static void applyRefreshState(RemoteViews views, int state) {
		views.setViewVisibility(R.id.btn_action_refresh, View.GONE);
		views.setViewVisibility(R.id.wheel_icon_error, View.GONE);
		views.setViewVisibility(R.id.wheel_icon_done, View.GONE);
		views.setViewVisibility(R.id.wheel_icon_refresh, View.GONE);
		switch (state) {
			// Loaded data shows no refresh icon at all.
			case RefreshState.LOADED: break;
			case RefreshState.UPDATING:
				views.setViewVisibility(R.id.btn_action_refresh, View.VISIBLE);
				break;
			// Error and outdated both show the refresh icon; codes not listed here leave
			// everything hidden.
			case RefreshState.ERROR:
			case RefreshState.OUTDATED:
				views.setViewVisibility(R.id.wheel_icon_refresh, View.VISIBLE);
				break;
			case RefreshState.UP_TO_DATE:
				views.setViewVisibility(R.id.wheel_icon_done, View.VISIBLE);
				break;
		} 
	}

	/**
	 * Same wheel setup as applyDataStyle but with the refresh icon, and it keeps the label's
	 * current text size.
	 */
	private static void applyLoadingStyle(Context context, int theme,RemoteViews views) {
		views.setViewVisibility(R.id.wheel_progress, View.VISIBLE);
		views.setViewVisibility(R.id.wheel_progress_error, View.GONE);
		views.setViewVisibility(R.id.wheel_progress_blue, View.GONE);
		applyRefreshState(views, RefreshState.ERROR);
		views.setViewVisibility(R.id.wheel_txt_label, View.VISIBLE);
		views.setViewVisibility(R.id.wheel_txt_value, View.VISIBLE);
		views.setTextColor(R.id.wheel_txt_label, getTextColor(context, theme));
		views.setTextColor(R.id.wheel_txt_value, getTextColor(context, theme));
	}

	/**
	 * Resets the wheel to the default progress ring with both text lines visible in the theme
	 * color and no refresh icon; credit and spending then swap in the blue ring.
	 */
	private static void applyDataStyle(Context context, int theme, RemoteViews views) {
		views.setViewVisibility(R.id.wheel_progress, View.VISIBLE);
		views.setViewVisibility(R.id.wheel_progress_error, View.GONE);
		views.setViewVisibility(R.id.wheel_progress_blue, View.GONE);
		applyRefreshState(views, RefreshState.LOADED);
		views.setViewVisibility(R.id.wheel_txt_label, View.VISIBLE);
		views.setViewVisibility(R.id.wheel_txt_value, View.VISIBLE);
		views.setFloat(R.id.wheel_txt_label, "setTextSize", DisplayUtils.getDimensionSp(context,R.dimen.text_size_app_widget_small));
		views.setTextColor(R.id.wheel_txt_label, getTextColor(context, theme));
		views.setTextColor(R.id.wheel_txt_value, getTextColor(context, theme));
	}


	/**
	 * Setup prompt: error ring, init message in disabled color, and a tap that opens the wheel
	 * settings activity for this widget.
	 */
	private static RemoteViews buildInitViews(Context context, SingleWidgetState settings) {
		RemoteViews views;
		views = new RemoteViews(context.getPackageName(), getLayoutId(LAYOUT_INIT, settings.getTheme()));
		views.setViewVisibility(R.id.wheel_progress, View.GONE);
		views.setViewVisibility(R.id.wheel_progress_error, View.VISIBLE);
		views.setViewVisibility(R.id.wheel_txt_label, View.GONE);
		views.setViewVisibility(R.id.wheel_txt_value, View.VISIBLE);
		applyRefreshState(views, RefreshState.ERROR);
		views.setTextColor(R.id.wheel_txt_value, getDisabledTextColor(context, settings.getTheme()));
		views.setTextViewText(R.id.wheel_txt_value, context.getText(R.string.app_widdget_msg_init));
		final PendingIntent intentSettings = WidgetIntents.createWidgetClickIntent(context, settings.getAppWidgetId(), AppWidgetWheelSettingsActivity.class);
		views.setOnClickPendingIntent(R.id.lay_content, intentSettings);
		views = applyPhoneNumber(views, settings);
		return views;
	}

	/**
	 * Re-login prompt: same error look as the setup prompt, but the tap opens the login flow for
	 * the stored session.
	 */
	private static RemoteViews buildReLoginViews(Context context, SingleWidgetState settings,
			int appWidgetId) {
		RemoteViews views;
		views = new RemoteViews(context.getPackageName(), getLayoutId(LAYOUT_ERROR, settings.getTheme()));
		views.setViewVisibility(R.id.wheel_progress, View.GONE);
		views.setViewVisibility(R.id.wheel_progress_error, View.VISIBLE);
		views.setViewVisibility(R.id.wheel_txt_label, View.GONE);
		views.setViewVisibility(R.id.wheel_txt_value, View.VISIBLE);
		applyRefreshState(views, RefreshState.ERROR);
		views.setTextColor(R.id.wheel_txt_value, getDisabledTextColor(context, settings.getTheme()));
		views.setTextViewText(R.id.wheel_txt_value, context.getText(R.string.app_widdget_msg_re_login));
		views.setOnClickPendingIntent(R.id.lay_content, WidgetIntents.getLoginIntent(context, settings.getSessionId(), appWidgetId));
		views = applyPhoneNumber(views, settings);
		return views;
	}
	/**
	 * Shows the subscriber name for the stored session, or hides the number line when there is
	 * none; returns the same views object.
	 */
	private static RemoteViews applyPhoneNumber(RemoteViews views, WidgetState settings) {
		final SessionId sessionId = settings.getSessionId();
		if (sessionId != null ) {
			views.setViewVisibility(R.id.txt_msisdn,View.VISIBLE);
			views.setTextViewText(R.id.txt_msisdn,UsageWidgetProvider.getSubscriberName(sessionId));
		} else {
			views.setViewVisibility(R.id.txt_msisdn,View.GONE);
		}
		return views;
	}
	/**
	 * Layout keys passed to getLayoutId; only their distinctness matters.
	 */
	private final static int LAYOUT_INIT = 0x000000;
	private final static int LAYOUT_USAGE = 0x000001;
	private final static int LAYOUT_ERROR = 0x000002;
	private final static int LAYOUT_NOT_ALLOWED = 0x000003;
	/**
	 * Every known layout key resolves to the same wheel layout, chosen only by theme: 0 gives the
	 * light layout, any other value the dark one; unknown keys throw IllegalArgumentException.
	 */
	private static int getLayoutId(final int layout, final int theme) {
		switch(layout) {
		case LAYOUT_INIT:
		case LAYOUT_USAGE:
		case LAYOUT_ERROR:
		case LAYOUT_NOT_ALLOWED:
			return theme == 0 ? R.layout.app_widget_wheel_light : R.layout.app_widget_wheel_dark;
		default:
			throw new IllegalArgumentException("unknown layoutType: " + layout);
		}
	}
	/**
	 * Normal text color for the theme, with 0 meaning light and any other value dark.
	 */
	private static int getTextColor(final Context context, final int theme) {
		return theme == 0 ? context.getResources().getColor(R.color.app_widget_wheel_text_light) : context.getResources().getColor(R.color.app_widget_wheel_text_dark);
	}
	/**
	 * Dimmed text color used for prompts and messages, chosen by theme the same way as
	 * getTextColor.
	 */
	private static int getDisabledTextColor(final Context context, final int theme) {
		return theme == 0 ? context.getResources().getColor(R.color.app_widget_wheel_text_disabled_light) : context.getResources().getColor(R.color.app_widget_wheel_text_disabled_dark);
	}
}
