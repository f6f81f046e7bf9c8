/*
 * Keeps per-widget state for the usage and wheel home-screen widgets, sends them update
 * broadcasts, and schedules their background refreshes. State lives in a static in-memory cache
 * that mirrors JSON entries in one SharedPreferences file. restoreSettings fills the cache from
 * those entries, and the session and user lookups read only the cache, so a widget missing from it
 * is never matched. The updateXSettings methods write the cache and the preferences together.
 * Periodic refreshes use JobScheduler from Android O on and AlarmManager before it; delayed
 * one-shot refreshes always use AlarmManager.
 */
package cz.valsaro.selfcare.app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DrawerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WidgetIntents {

	/**
	 * Maps an app widget id to its MultiWidgetState (usage widgets) or SingleWidgetState (wheel
	 * widget). It is filled by restoreSettings and the updateXSettings methods, and most readers
	 * and writers lock on this map before touching it.
	 */
	private static final HashMap<Integer, WidgetState> settingsCache = new HashMap<>();

	public static void clearSettings(Context context) {

		// commit() writes synchronously, so the file is empty before the cache is cleared. The
		// same file also holds the last auto-update timestamps, which are wiped too and then read
		// back as -1.
		getPreferences(context).edit().clear().commit();
		settingsCache.clear();
	}

	/**
	 * Run when the app starts: it loads every widget currently placed on the home screen into the
	 * cache and then asks all of them to redraw, so the providers find their state when they
	 * render.
	 */
	public static void restoreSettings(Context context) {

		//usage widgets
		int[] widgetIds = getWidgetIds(context, UsageWidgetProvider.class);
		for (int appWidgetId : widgetIds) {
			MultiWidgetState settings = loadSettings(context, appWidgetId, UsageWidgetProvider.class);
			// A widget with no saved JSON gets a default state here; that default is cached but
			// not written to preferences until one of the updateXSettings methods runs for it.
			settingsCache.put(appWidgetId, settings);
		}

		widgetIds = getWidgetIds(context, UsageWidgetProvider4x2.class);
		for (int appWidgetId : widgetIds) {
			MultiWidgetState settings = loadSettings(context, appWidgetId, UsageWidgetProvider4x2.class);
			settingsCache.put(appWidgetId, settings);
		}

		//wheel widgets
		widgetIds = getWidgetIds(context, WheelWidgetProvider.class);
		for (int appWidgetId : widgetIds) {
			SingleWidgetState settings = loadSettings(context, appWidgetId, WheelWidgetProvider.class);
			settingsCache.put(appWidgetId, settings);
		}

		// Called only after all three provider groups are cached, so no update broadcast reaches a
		// provider before its state is loaded.
		refreshAllWidgets(context);
	}

	//AppWidgetIds methods

	@SafeVarargs
	private static int[] getWidgetIds(Context context, Class<? extends BaseWidgetProvider>... providers) {
		// Collects the ids of each provider separately and joins them; for example, ids [3, 5] and
		// [9] give [3, 5, 9]. With no providers the result is an empty array.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		List<int[]> widgetIds = new ArrayList<>();
		for (Class<?> providerClass : providers) {
			ComponentName thisWidget = new ComponentName(context, providerClass);
			int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
			widgetIds.add(ids);
		}

		return Ints.concat(widgetIds.toArray(new int[0][0]));
	}

	//
	//	Retrieving SessionId's for respective widgets
	//

	@SafeVarargs
	public static Set<Integer> getSessionWidgetIds(Context context, SessionId sessionId,
			Class<? extends BaseWidgetProvider>... widgetProviders) {
		// The union is a set, so an id found through two providers appears once; with no providers
		// the set is empty.
		Set<Integer> ids = new HashSet<>();
		for (Class<? extends BaseWidgetProvider> widgetProviderClass : widgetProviders) {
			ids.addAll(collectSessionWidgetIds(context, sessionId, widgetProviderClass));
		}
		return ids;
	}

	private static Set<Integer> collectSessionWidgetIds(Context context, SessionId sessionId,
			Class<? extends BaseWidgetProvider> providerClass) {
		// Inputs are checked for each provider rather than once at the public entry point.
		if (sessionId == null) {
			throw new IllegalArgumentException("sessionId cannot be null");
		}
		if (providerClass == null) {
			throw new IllegalArgumentException("provider cannot be null");
		}

		int[] ids = getWidgetIds(context, providerClass);
		Set<Integer> result = new HashSet<>();
		// The lock keeps the map from changing during the scan; the id list itself comes from
		// AppWidgetManager outside the lock.
		synchronized (settingsCache) {
			for (Integer id : ids) {
				WidgetState settings = settingsCache.get(id);
				// A widget placed on screen but never cached, such as one added after
				// restoreSettings that has not been configured yet, is skipped.
				if (settings == null) {
					continue;
				}
				SessionId itemSessionId = settings.getSessionId();
				if ((itemSessionId != null) && sessionId.equals(itemSessionId)) {
					result.add(id);
				}
			}
		}
		return result;
	}

	private static Set<Integer> collectUserWidgetIds(Context context, UserId userId,
			Class<? extends BaseWidgetProvider> providerClass) {
		if (userId == null) {
			throw new IllegalArgumentException("userId cannot be null");
		}
		if (providerClass == null) {
			throw new IllegalArgumentException("provider cannot be null");
		}

		int[] ids = getWidgetIds(context, providerClass);
		Set<Integer> result = new HashSet<>();
		synchronized (settingsCache) {
			for (Integer id : ids) {
				WidgetState settings = settingsCache.get(id);
				if (settings == null) {
					continue;
				}
				SessionId itemSessionId = settings.getSessionId();
				// Matches any widget whose session belongs to the given user, whichever session of
				// that user it is bound to.
				if ((itemSessionId != null) && userId.equals(itemSessionId.userId)) {
					result.add(id);
				}
			}
		}
		return result;
	}


	@SafeVarargs
	private static Set<SessionId> collectSessionIds(Class<? extends BaseWidgetProvider>... providerClasses) {
		// An empty vararg list is rejected rather than returning an empty set.
		if (providerClasses.length == 0) {
			throw new IllegalArgumentException("you must define at least one widget provider");
		}

		Set<SessionId> sessions = new HashSet<>();
		// The classes go into a set so each cache entry needs only one membership check.
		Set<Class<? extends BaseWidgetProvider>> providerSet = Sets.newHashSet(providerClasses);
		synchronized (settingsCache) {
			// Scans cache entries rather than the ids AppWidgetManager reports, so the result is
			// whatever the cache holds. Equal sessions from several widgets collapse into one
			// entry.
			for (Map.Entry<Integer, WidgetState> w : settingsCache.entrySet()) {
				WidgetState settings = w.getValue();
				if (providerSet.contains(settings.getProvider())) {
					SessionId sessionId = settings.getSessionId();
					if (sessionId == null) {
						continue;
					}
					sessions.add(sessionId);
				}
			}
		}
		return sessions;
	}

	public static Set<SessionId> getWheelSessionIds() {
		return collectSessionIds(WheelWidgetProvider.class);
	}

	public static Set<SessionId> getUsageSessionIds() {
		return collectSessionIds(UsageWidgetProvider.class, UsageWidgetProvider4x2.class);
	}

	//
	//	Send update broadcasts
	//

	private static void sendUpdateBroadcast(Context context, int[] ids, Class<? extends BaseWidgetProvider> providerCls) {
		// An explicit intent to the provider class with ACTION_APPWIDGET_UPDATE and
		// EXTRA_APPWIDGET_IDS is what an AppWidgetProvider turns into an onUpdate call for just
		// those ids.
		Intent intent = new Intent(context, providerCls);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}

	@SafeVarargs
	private static void notifyWidgetsForSession(Context context, SessionId sessionId,
			Class<? extends BaseWidgetProvider>... providers) {
		// Context, session and provider list are all required; any missing one throws before a
		// broadcast is sent.
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}
		if (sessionId == null) {
			throw new IllegalArgumentException("sessionId cannot be null");
		}
		if (providers.length == 0) {
			throw new IllegalArgumentException("you must define at least one widget provider");
		}

		// Each provider gets its own broadcast because the intent targets one provider class.
		for (Class<? extends BaseWidgetProvider> widgetProviderClass : providers) {
			//find
			Set<Integer> ids = collectSessionWidgetIds(context, sessionId, widgetProviderClass);
			//notify
			if (ids.size() > 0) {
				LogCategory.logDebug("%s - %d widgets found for sessionId:%s", widgetProviderClass.getSimpleName(),
						ids.size(), sessionId);
				// The set is turned into an int array in no particular order; the providers get
				// only ids already matched to this session.
				sendUpdateBroadcast(context, Ints.toArray(ids), widgetProviderClass);
			} else {
				LogCategory.logDebug("%s - no widgets found for sessionId:%s", widgetProviderClass.getSimpleName(),
						sessionId);
			}
		}
	}

	/**
	 * Sends an update broadcast for a single widget
	 */
	public static void sendUpdateForWidget(Context context, int appWidgetId, Class<? extends BaseWidgetProvider> provider) {
		// Wraps the single id in a one-element array so it goes through the same broadcast path.
		sendUpdateBroadcast(context, new int[] { appWidgetId }, provider);
	}

	public static void updateAllWidgetsForSession(Context context, SessionId sessionId) {
		// Covers both usage widget sizes and the wheel widget.
		notifyWidgetsForSession(context, sessionId, UsageWidgetProvider.class, UsageWidgetProvider4x2.class, WheelWidgetProvider.class);
	}

	public static void updateAllWidgetsForUser(Context context, UserId userId) {
		// Java cannot create an array of a generic type, so a raw Class array is assigned here.
		Class<? extends BaseWidgetProvider>[] providers = new Class[] { UsageWidgetProvider.class,
				UsageWidgetProvider4x2.class, WheelWidgetProvider.class };
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}
		if (userId == null) {
			throw new IllegalArgumentException("userId cannot be null");
		}

		// Same find-then-notify loop as notifyWidgetsForSession, but widgets are matched by their
		// session's userId.
		for (Class<? extends BaseWidgetProvider> widgetProviderClass : providers) {
			//find
			Set<Integer> ids = collectUserWidgetIds(context, userId, widgetProviderClass);
			//notify
			if (ids.size() > 0) {
				LogCategory.logDebug("%s - %d widgets found for userId:%s", widgetProviderClass.getSimpleName(),
						ids.size(), userId);
				sendUpdateBroadcast(context, Ints.toArray(ids), widgetProviderClass);
			} else {
				LogCategory.logDebug("%s - no widgets found for userId:%s", widgetProviderClass.getSimpleName(),
						userId);
			}
		}
	}

	/**
	 * Does not consult the cache: every placed widget of each provider gets an update, whatever
	 * session it uses.
	 */
	public static void refreshAllWidgets(Context context) {
		Class<? extends BaseWidgetProvider>[] providers = new Class[] { UsageWidgetProvider.class,
				UsageWidgetProvider4x2.class, WheelWidgetProvider.class };
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}

		for (Class<? extends BaseWidgetProvider> widgetProviderClass : providers) {
			//find
			int[] ids = getWidgetIds(context, widgetProviderClass);
			// Sent even when ids is empty, so each provider receives a broadcast on every call.
			sendUpdateBroadcast(context, ids, widgetProviderClass);
		}
	}

	public static void updateUsageWidgetsForSession(Context context, SessionId sessionId) {
		notifyWidgetsForSession(context, sessionId, UsageWidgetProvider.class, UsageWidgetProvider4x2.class);
	}

	public static void updateWheelWidgetsForSession(Context context, SessionId sessionId) {
		notifyWidgetsForSession(context, sessionId, WheelWidgetProvider.class);
	}

	//
	//	Intents for widgets to fire actions (onClick)
	//

	public static PendingIntent createWidgetClickIntent(Context context, int appWidgetId
			,Class<? extends DrawerBaseActivity> intentClass) {
		Intent i = new Intent(context, intentClass);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		//hack: different extras doesnt help (Intent.filterEquals(i1, i2) is always true), so i am using ~action for it
		i.setAction("id_" + appWidgetId);
		// Request code 0 is shared by all widgets, so the per-widget action is what keeps one
		// widget's PendingIntent from matching another's. FLAG_UPDATE_CURRENT refreshes the extras
		// of an existing match, and FLAG_IMMUTABLE stops the receiver from altering the intent.
		return PendingIntent.getActivity(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}


	public static PendingIntent getDefaultIntent(Context context, SessionId sessionId, int widgetId) {
		// The default click target is the same PendingIntent as the redirect intent.
		return getRedirectIntent(context, sessionId, widgetId);
	}

	/**
	 * These actions are passed to the update service or job. Only the usage and wheel update
	 * actions are used for the repeating schedule; the BY_SESSION_ID actions target a single
	 * widget.
	 */
	private final static String ACTION_UPDATE_USAGES = "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES";
	private final static String ACTION_UPDATE_WHEEL = "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL";
	private static final String ACTION_REFRESH_USAGE_WIDGETS = "cz.valsaro.selfcare.intent.action.ACTION_REFRESH_USAGE_WIDGETS_BY_SESSION_ID";
	private static final String ACTION_REFRESH_WHEEL_WIDGETS = "cz.valsaro.selfcare.intent.action.ACTION_REFRESH_WHEEL_WIDGETS_BY_SESSION_ID";
	private final static String ACTION_UPDATE_USAGE = "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES_BY_SESSION_ID_ACTION";
	private final static String ACTION_UPDATE_WHEEL_BY_SESSION_ID_ACTION = "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL_BY_SESSION_ID_ACTION";
	private final static String ACTION_REDIRECT_TO_ANALYTICS = "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT";
	private final static String ACTION_REDIRECT_TO_ANALYTICS_TOPUP_CREDIT = "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_TOPUP_CREDIT";
	private final static String ACTION_REDIRECT_TO_ANALYTICS_SPENDING = "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_SPENDING";
	private final static String ACTION_REDIRECT_TO_ANALYTICS_USAGE = "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_USAGE";
	private final static String ACTION_REDIRECT_TO_LOGIN = "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_LOGIN";

	private final static String ENTITY_DATA_CATEGORY = "data_category";
	private final static String ENTITY_WIDGET_ID = "widget_id";
	/**
	 * The timestamps share the AppWidget_v2 file with the per-widget JSON entries.
	 */
	private final static String SHARED_KEY_LAST_AUTO_UPDATE_USAGE = "AppWidget_v2last_auto_update_usage";
	private final static String SHARED_KEY_LAST_AUTO_UPDATE_WHEEL = "AppWidget_v2last_auto_update_wheel";
	/**
	 * Builds one preference key per widget id; see getPreferenceKey.
	 */
	private final static String PREFERENCE_KEY_FORMAT = "app_widget_v2_%d";

	/**
	 * The bare action intent also serves as the identity of the repeating alarm, so scheduling and
	 * cancelling must build it the same way.
	 */
	private static Intent usageUpdateAction() {
		return new Intent(ACTION_UPDATE_USAGES);
	}

	private static Intent wheelUpdateAction() {
		return new Intent(ACTION_UPDATE_WHEEL);
	}

	public static PendingIntent getUsageUpdateIntent(Context context, SessionId sessionId, int appWidgetId) {
		// No extra data is attached to the single-widget usage update.
		return AppWidgetUpdateService.createPendingIntent(context, ACTION_UPDATE_USAGE, sessionId, appWidgetId, null);
	}

	public static void cancelUsageUpdate(Context context, SessionId sessionId, int appWidgetId) {
		// Cancelling relies on rebuilding the PendingIntent with the same arguments that were used
		// when it was handed to the widget.
		PendingIntent pi = getUsageUpdateIntent(context, sessionId, appWidgetId);
		pi.cancel();
	}

	public static void cancelWheelUpdate(Context context, SessionId sessionId, int appWidgetId) {
		// The wheel counterpart of cancelUsageUpdate, built inline with the wheel action.
		PendingIntent pi = AppWidgetUpdateService.createPendingIntent(context, ACTION_UPDATE_WHEEL_BY_SESSION_ID_ACTION, sessionId, appWidgetId, null);
		pi.cancel();
	}


	/**
	 * Default redirect intent.
	 */
	public static PendingIntent getRedirectIntent(Context context, SessionId sessionId, int appWidgetId) {
		return AppWidgetUpdateService.createPendingIntent(context, ACTION_REDIRECT_TO_ANALYTICS, sessionId, appWidgetId, null);
	}

	/**
	 * Intent for redirection to topup credit.
	 */
	public static PendingIntent getTopupCreditIntent(Context context, SessionId sessionId, int appWidgetId) {
		return AppWidgetUpdateService.createPendingIntent(context, ACTION_REDIRECT_TO_ANALYTICS_TOPUP_CREDIT, sessionId, appWidgetId, null);
	}

	/**
	 * Intent for redirection to user spending.
	 */
	public static PendingIntent getSpendingIntent(Context context, SessionId sessionId, int appWidgetId) {
		return AppWidgetUpdateService.createPendingIntent(context, ACTION_REDIRECT_TO_ANALYTICS_SPENDING, sessionId, appWidgetId, null);
	}

	/**
	 * Intent for redirection to user data usage.
	 */
	public static PendingIntent getUsageRedirectIntent(Context context, SessionId sessionId, int appWidgetId, Category category) {
		// A bare intent used only to carry the category and the widget id as extras to the
		// service's PendingIntent builder.
		Intent intentData = new Intent();
		intentData.putExtra(ENTITY_DATA_CATEGORY, category);
		intentData.putExtra(ENTITY_WIDGET_ID, appWidgetId);

		return AppWidgetUpdateService.createPendingIntent(context, ACTION_REDIRECT_TO_ANALYTICS_USAGE, sessionId, appWidgetId, intentData);
	}

	/**
	 * Intent for redirection to login activity.
	 */
	public static PendingIntent getLoginIntent(Context context, SessionId sessionId, int appWidgetId) {
		return AppWidgetUpdateService.createPendingIntent(context, ACTION_REDIRECT_TO_LOGIN, sessionId, appWidgetId, null);
	}

	public static void scheduleUsageUpdates(Context context) {
		// -1 means no usage auto-update has been recorded yet.
		long lastUpdate = getLastUsageUpdate(context);
		long validity = getAutoUpdateValidity();
		// A validity of zero or less from the server config turns the periodic refresh off, and
		// any existing schedule is cancelled.
		if (validity > 0) {
			Intent intent = usageUpdateAction();
			scheduleRepeatingUpdate(intent, context, lastUpdate, validity);
		} else {
			//cancel
			Intent intent = usageUpdateAction();
			cancelScheduledUpdate(intent, context);
		}
	}

	public static void scheduleWheelUpdates(Context context) {
		// Same flow as scheduleUsageUpdates, but with the wheel timestamp and action.
		long lastUpdate = getLastWheelUpdate(context);
		long validity = getAutoUpdateValidity();
		if (validity > 0) {
			Intent intent = wheelUpdateAction();
			scheduleRepeatingUpdate(intent, context, lastUpdate, validity);
		} else {
			//cancel
			Intent intent = wheelUpdateAction();
			cancelScheduledUpdate(intent, context);
		}
	}

	//
	//	Scheduling auto-update
	//
	private static void scheduleRepeatingUpdate(Intent intent, Context context, long lastUpdate, long autoUpdateValidity) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String action = intent.getAction();
			// The job id comes from the action, so the usage job and the wheel job stay separate.
			// Scheduling again with the same id replaces the earlier job.
			final int actionId = AppWidgetUpdateJobService.getActionId(action);

			PersistableBundle pb = new PersistableBundle();
			// The action travels in the job extras so the job service knows which widget group to
			// refresh.
			pb.putString("update_job_action", action);

			ComponentName serviceComponent = new ComponentName(context, AppWidgetUpdateJobService.class);

			// The period is read from the server config again here. The job also needs a network
			// connection of any kind before it runs.
			JobInfo build = new JobInfo.Builder(actionId, serviceComponent)
				.setPeriodic(getAutoUpdateValidity())
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setExtras(pb)
				.build();

			long currentTime = System.currentTimeMillis();
			// Example: with a one-hour validity of 3,600,000 ms and a last update ten minutes ago,
			// the next update falls due in 50 minutes. With lastUpdate = -1 the sum is 3,599,999,
			// which is always in the past.
			long timeLeft = lastUpdate + autoUpdateValidity;
			if (timeLeft < currentTime) {
				//make update in near future
				timeLeft = currentTime + autoUpdateValidity;
				Intent updateService = new Intent(intent);
				updateService.setComponent(new ComponentName(context, AppWidgetUpdateService.class));
				// When the due time has already passed, the update service starts at once as a
				// foreground service, and the next run is counted a full period from now.
				ContextCompat.startForegroundService(context, updateService);
			}

			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// schedule() reports success or failure through its return code, which only feeds the
			// log below.
			int resultCode = jobScheduler.schedule(build);
			final boolean scheduled = resultCode == JobScheduler.RESULT_SUCCESS;
			if (scheduled) {
				LogCategory.logDebug("Job scheduled!");
			} else {
				LogCategory.logDebug("Job not scheduled");
			}
			LogCategory.logDebug("\taction: %s, last update %s, next auto update in %s, repeat: %s",
					intent.getAction(),
					lastUpdate == -1 ? "first time" : DateTimeUtils.formatDateTime(lastUpdate),
					DateTimeUtils.formatDuration(context, timeLeft-currentTime, DateTimeUtils.defaultStyle),
					DateTimeUtils.formatDuration(context, autoUpdateValidity, DateTimeUtils.numericStyle));

			return;
		}


		// This is the path before Android O. Request code 0 is used for both groups, and the two
		// differ only by their action, so the usage and wheel alarms stay separate.
		PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long currentTime = System.currentTimeMillis();
		long timeLeft = lastUpdate + autoUpdateValidity;
		if (timeLeft < currentTime) {
			//make update in near future
			timeLeft = currentTime + autoUpdateValidity;
			Intent updateService = new Intent(intent);
			updateService.setComponent(new ComponentName(context, AppWidgetUpdateService.class));
			ContextCompat.startForegroundService(context, updateService);
		}
		// Schedule the alarm.
		am.setInexactRepeating(AlarmManager.RTC, timeLeft, autoUpdateValidity, pi);
		LogCategory.logDebug("\taction: %s, last update %s, next auto update in %s, repeat: %s",
				intent.getAction(),
				lastUpdate == -1 ? "first time" : DateTimeUtils.formatDateTime(lastUpdate),
				DateTimeUtils.formatDuration(context, timeLeft - currentTime, DateTimeUtils.defaultStyle),
				DateTimeUtils.formatDuration(context, autoUpdateValidity, DateTimeUtils.numericStyle));
	}

	private static void cancelScheduledUpdate(Intent intent, Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String action = intent.getAction();
			final int actionId = AppWidgetUpdateJobService.getActionId(action);

			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// Cancels the job by the same action-derived id used when it was scheduled.
			jobScheduler.cancel(actionId);
			return;
		}

		// Builds a PendingIntent equal to the scheduling one, same request code and action, so
		// AlarmManager.cancel finds the existing alarm.
		PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	public static void cancelUsageUpdates(Context context) {
		Intent intent = usageUpdateAction();
		cancelScheduledUpdate(intent, context);
	}

	public static void cancelWheelUpdates(Context context) {
		Intent intent = wheelUpdateAction();
		cancelScheduledUpdate(intent, context);
	}

	// Set a one-shot alarm to schedule a widget refresh in a time delta in milliseconds.
	private static void scheduleOneShotAlarm(Intent intent, int requestCode, Context context, long millis) {
		PendingIntent pi;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, the alarm starts the service as a foreground service, matching
			// how the immediate refresh above starts it.
			pi = PendingIntent.getForegroundService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pi = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// ELAPSED_REALTIME with elapsedRealtime() keeps the delay unaffected by wall-clock
			// changes. From Android M on, the alarm is exact and also fires in Doze; on KitKat it
			// is exact but does not wake the device; on older versions plain set() is used.
			am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pi);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + millis, pi);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + millis, pi);
		}
		LogCategory.logDebug("\taction:%s, refresh %s): ", intent.getAction(),
				DateTimeUtils.formatDuration(context, millis, DateTimeUtils.defaultStyle));
	}

	public static void refreshUsageWidgetsDelayed(Context context, SessionId sessionID, int appWidgetId, long millis) {
		Intent intent = AppWidgetUpdateService.createIntent(context, ACTION_REFRESH_USAGE_WIDGETS, sessionID, appWidgetId, null);
		// Request code 0 for usage and 1 for wheel keeps the two kinds of delayed refresh from
		// sharing one PendingIntent. A repeat call of the same kind with an equal intent replaces
		// the pending alarm rather than adding a second one.
		scheduleOneShotAlarm(intent, 0, context, millis);
	}

	public static void refreshWheelWidgetsDelayed(Context context, SessionId sessionID, int appWidgetId, long millis) {
		Intent intent = AppWidgetUpdateService.createIntent(context, ACTION_REFRESH_WHEEL_WIDGETS, sessionID, appWidgetId, null);
		scheduleOneShotAlarm(intent, 1, context, millis);
	}

	//
	// Preferences
	//

	public static SharedPreferences getPreferences(Context context) {
		// A single private file holds both the auto-update timestamps and every widget's JSON
		// state.
		return context.getSharedPreferences("AppWidget_v2", Context.MODE_PRIVATE);
	}

	public static long getLastUsageUpdate(Context context) {
		// Returns -1 when no usage update time has been stored.
		return getPreferences(context).getLong(SHARED_KEY_LAST_AUTO_UPDATE_USAGE, -1);
	}

	public static void setLastUsageUpdate(Context context, long value) {
		// apply() writes in the background, so a reader in another process may briefly see the old
		// value.
		getPreferences(context).edit().putLong(SHARED_KEY_LAST_AUTO_UPDATE_USAGE, value).apply();
	}

	public static long getLastWheelUpdate(Context context) {
		return getPreferences(context).getLong(SHARED_KEY_LAST_AUTO_UPDATE_WHEEL, -1);
	}

	public static void setLastWheelUpdate(Context context, long value) {
		getPreferences(context).edit().putLong(SHARED_KEY_LAST_AUTO_UPDATE_WHEEL, value).apply();
	}

	//
	//	Widget settings
	//

	private static String getPreferenceKey(int appWidgetId) {

		// Example: widget id 42 gives the key "app_widget_v2_42".
		return String.format(PREFERENCE_KEY_FORMAT, appWidgetId);
	}

	/**
	 * Reads the widget's JSON and parses it into the state class that matches its provider; an
	 * unknown provider throws before any parsing.
	 */
	private static <T extends WidgetState> T loadSettings(Context context, int appWidgetId, Class<? extends BaseWidgetProvider<T>> cls) {
		// get i-th Widget Settings
		SharedPreferences preferences = getPreferences(context);
		String key = getPreferenceKey(appWidgetId);
		T settings = null;
		String s = preferences.getString(key, null);
		Class<T> settingsCls = getSettingsClass(cls);
		if (s != null) {
			try {
				settings = GsonTypeAdapters.gson.fromJson(s, settingsCls);
				settings.cpMsisdnToSessionId();
			} catch (Throwable ex) {
				//we must handle JsonParseException, but parser can also fail in another way, so catching everything
				preferences.edit().remove(key).apply();
			}
		}

		// Both a missing entry and a failed parse end here with a default state, which is not
		// written back.
		if (settings == null) {
			settings = createSettings(appWidgetId, settingsCls, cls);
		}
		return settings;
	}

	/**
	 * Returns the cached state when there is one. Otherwise it returns a new default that is not
	 * put into the cache, so changes to it are lost unless it is passed to an update method.
	 */
	public static <T extends WidgetState> T getSettings(int appWidgetId, Class<? extends BaseWidgetProvider<T>> cls) {
		synchronized (settingsCache) {
			WidgetState state = settingsCache.get(appWidgetId);
			if (state != null) {
				// An unchecked cast: a cached state of the wrong type fails only where the caller
				// uses it as T.
				return (T) state;
			}
			Class<T> settingsCls = getSettingsClass(cls);
			return createSettings(appWidgetId, settingsCls, cls);
		}
	}

	private static <T extends WidgetState> Class<T> getSettingsClass(Class<? extends BaseWidgetProvider<T>> cls) {
		// Both usage sizes use MultiWidgetState, the wheel provider uses SingleWidgetState, and
		// any other class throws.
		if (cls.equals(UsageWidgetProvider.class) || cls.equals(UsageWidgetProvider4x2.class)) {
			return (Class) MultiWidgetState.class;
		} else if (cls.equals(WheelWidgetProvider.class)) {
			return (Class) SingleWidgetState.class;
		}
		throw new IllegalArgumentException("unknown provider: " + cls);
	}

	private static <T extends WidgetState> T createSettings(int appWidgetId, Class<T> cls, Class<? extends BaseWidgetProvider> providerCls) {
		// This is the only place default states are built; it is reached from loadSettings and
		// getSettings.
		if (cls.equals(MultiWidgetState.class)) {
			return (T) new MultiWidgetState(appWidgetId, providerCls);
		} else if (cls.equals(SingleWidgetState.class)) {
			return (T) new SingleWidgetState(appWidgetId, providerCls);
		} else {
			throw new IllegalArgumentException("unsupported settings class: " + cls);
		}
	}

	public static void removeSettings(Context context, int appWidgetId) {

		// Removes the saved entry and the cached state under one lock, so lookups stop matching
		// this widget.
		synchronized (settingsCache) {
			String key = getPreferenceKey(appWidgetId);
			getPreferences(context).edit().remove(key).apply();
			settingsCache.remove(appWidgetId);
		}
	}

	/**
	 * If the cache already holds a state for this id, it must be a SingleWidgetState, or the cast
	 * throws ClassCastException. A missing entry is created, cached and then filled.
	 */
	public static void updateWheelSettings(Context context, int appWidgetId, SessionId sessionId, int size,
			SettingsItem category /*necessary for wheel*/, Class<? extends BaseWidgetProvider> provider) {
		synchronized (settingsCache) {
			WidgetState settings = settingsCache.get(appWidgetId);
			SingleWidgetState singleSettings = (SingleWidgetState) settings;
			if (singleSettings == null) {
				singleSettings = new SingleWidgetState(appWidgetId, provider);
				settingsCache.put(appWidgetId, singleSettings);
			}
			singleSettings.update(sessionId, size, category);
			// The save runs inside the lock, so the written JSON matches the cached state.
			saveSettings(context, singleSettings);
		}
	}

	/**
	 * Same flow as updateWheelSettings, but the cached state must be a MultiWidgetState and it
	 * takes a set of categories.
	 */
	public static void updateUsageSettings(Context context, int appWidgetId, SessionId sessionId, int size,
			Set<SettingsItem> categories /*necessary for usage*/, Class<? extends BaseWidgetProvider> provider) {
		synchronized (settingsCache) {
			WidgetState settings = settingsCache.get(appWidgetId);
			MultiWidgetState multiSettings = (MultiWidgetState) settings;
			if (multiSettings == null) {
				multiSettings = new MultiWidgetState(appWidgetId, provider);
				settingsCache.put(appWidgetId, multiSettings);
			}
			multiSettings.update(sessionId, size, categories);
			saveSettings(context, multiSettings);
		}
	}

	private static void saveSettings(Context context, WidgetState settings) {
		SharedPreferences prefs = getPreferences(context);
		String key = getPreferenceKey(settings.getAppWidgetId());
		prefs.edit().putString(key, GsonTypeAdapters.gson.toJson(settings)).apply();
	}

	/**
	 * Resolves widgets which uses given {@code sessionId} and replaces it with new {@code newSession}.
	 */
	public static void updateWidgetsForSessionChange(Context context, SessionId sessionId, SessionId newSession) {
		synchronized (settingsCache) {
			for (Map.Entry<Integer, WidgetState> w : settingsCache.entrySet()) {
				WidgetState settings = w.getValue();
				if (settings != null && sessionId.equals(settings.getSessionId())) {
					settings.update(newSession);
					saveSettings(context, settings);
				}
			}
		}
	}

	public static long getAutoUpdateValidity() {
		// The value is treated as milliseconds: it is added to currentTimeMillis timestamps and
		// passed to setPeriodic. Zero or less disables the periodic refresh in the schedule
		// methods.
		return App.getSessionManager().getServerConfig().getAppWidgetAutoValidity();
	}
}
