/*
 * Turns a deep-link URI delivered in an Intent into app navigation. onHandleIntent hands the URI
 * to handleUri on the main thread. handleUri rejects any other scheme, then offers the path
 * segments to each entry of the static handlers list in order until one returns true. Each
 * UrlAction pairs a path pattern, checked by matchPath, with one action for a resolved session and
 * one for no session; handle picks between them from the login state and an optional msisdn.
 * SessionUrlAction entries do nothing when no user is logged in. The static isBusinessSegment flag
 * is shared state that only the mcare action writes.
 */
package cz.valsaro.selfcare.push;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;
import cz.valsaro.core.api.selfcare.data.TopUpOfferResponseServiceData;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataStore;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.DebugUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.SettingsActivity;
import cz.valsaro.selfcare.app.SettingsDashboardActivity;
import cz.valsaro.selfcare.app.fragments.AddUserDialogFragment;
import cz.valsaro.selfcare.app.fragments.WebFragment;
import cz.valsaro.selfcare.app.fragments.AccountListFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.NavigationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Service which handles URI and opens Screens.
 */
public class UrlSchemeService extends IntentService {
    /**
     * Order matters: handleUri stops at the first handler whose handle returns true, so earlier
     * entries win over later ones.
     */
    static final private List<UrlHandler> handlers;

    /**
     * Public and static, so it keeps the value from the last mcare link until the next mcare link
     * overwrites it.
     */
    public static boolean isBusinessSegment = false;

    static {
        List<UrlHandler> temp = new ArrayList<UrlHandler>();
        // UrlSchemeHandler gets the first chance at every URI that passes the scheme check.
        temp.add(UrlSchemeHandler.INSTANCE);

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                // Matches a URI with no path segments at all; null screen and data are passed to
                // openScreen.
                return segments.isEmpty();
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.openScreen(sessionId, null, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                // matchPath needs an exact segment count, so "dashboard/detail/tariff/x" falls
                // through to later handlers.
                return matchPath(segments, "dashboard", "detail", "tariff");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.redirectTo(sessionId, 6, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "dashboard", "detail", "spending");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.redirectTo(sessionId, 11, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "dashboard", "detail", "dataLimit");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                SelfCareSession selfcareSession = session.getSession(sessionId);
                UsageCacheEntry2 usageCacheEntry = selfcareSession.getCacheEntry(UsageCacheEntry2.class);
                TopUpOfferCacheEntry topUpOfferCacheEntry = selfcareSession.getCacheEntry(TopUpOfferCacheEntry.class);

                // Both cached responses must already be in the session; without either one, the
                // link does nothing.
                if (usageCacheEntry != null && topUpOfferCacheEntry != null) {
                    Category c;
                    // The redirect happens only when findTopUpCategory finds a category for these
                    // two cache entries.
                    if ((c = DashboardHelper.findTopUpCategory(usageCacheEntry, topUpOfferCacheEntry)) != null) {
                        Bundle data = new Bundle();
                        data.putSerializable("usage_category", c);
                        session.redirectTo(sessionId, 1, data);
                    }
                }
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                // The fifth segment is the wanted top-up amount, either as a number or as the
                // offer's own amount text.
                return matchPath(segments, "dashboard", "detail", "dataLimit", "buyFUP", "*");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                SelfCareSession selfcareSession = session.getSession(sessionId);
                UsageCacheEntry2 usageCacheEntry = selfcareSession.getCacheEntry(UsageCacheEntry2.class);
                TopUpOfferCacheEntry topUpOfferCacheEntry = selfcareSession.getCacheEntry(TopUpOfferCacheEntry.class);

                if (usageCacheEntry != null && topUpOfferCacheEntry != null) {
                    Category c;
                    if ((c = DashboardHelper.findTopUpCategory(usageCacheEntry, topUpOfferCacheEntry)) != null) {
                        Bundle data = new Bundle();
                        data.putSerializable("usage_category", c);

                        // Index 4 is the "*" slot of the pattern above, so it is present whenever
                        // matches succeeded.
                        String topUpAmount = segments.get(4);
                        if (topUpAmount != null) {
                            List<TopUpAmountToOffer> offers = ((TopUpOfferResponseServiceData) topUpOfferCacheEntry.getServiceData()).getTopUpAmountToOffer();
                            if (offers != null && !offers.isEmpty()) {
                                for(TopUpAmountToOffer offer : offers) {
                                    Long value = 0L;

                                    boolean isNumber = false;
                                    try {
                                        // Parsing runs inside the loop, so it repeats for each
                                        // offer; a value such as "500" becomes 500L, while "500MB"
                                        // fails and is compared as text.
                                        value = Long.parseLong(topUpAmount);
                                        isNumber = true;
                                    } catch (NumberFormatException exception) {
                                        // not numeric, compared as text below
                                    }

                                    if(isNumber) {
                                        // With a numeric segment, an offer is selected when its
                                        // amount value compares equal, e.g. 500L against 500L; the
                                        // stored extra is still the offer's text amount.
                                        if(offer.getTopUpAmountValue().compareTo(value) == 0) {
                                            data.putSerializable("fup_amount", offer.getTopUpAmount());
                                            break;
                                        }
                                    }
                                    else {
                                        // With text, the segment must equal getTopUpAmount
                                        // exactly, case included.
                                        if (offer.getTopUpAmount().equals(topUpAmount)) {
                                            data.putSerializable("fup_amount", offer.getTopUpAmount());
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Redirects even when no offer matched; in that case the bundle carries
                        // only the category, without "fup_amount".
                        session.redirectTo(sessionId, 1, data);
                    }
                }
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "dashboard", "detail", "usage", "*");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                UsageCacheEntry2 usageCacheEntry = session.getSession(sessionId).getCacheEntry(UsageCacheEntry2.class);
                if (usageCacheEntry != null) {
                    // The fourth segment names a Category; it is matched against enum names
                    // ignoring case, so "data" and "DATA" both match a constant named DATA.
                    String usage = segments.get(3);
                    Category c = null;
                    EnumSet<Category> allEnum = EnumSet.allOf(Category.class);
                    for (Category en : allEnum) {
                        if (en.name().equalsIgnoreCase(usage)) {
                            c = en;
                            break;
                        }
                    }
                    if (c != null) {
                        UsageResponseServiceData2 usageServiceData = (UsageResponseServiceData2) usageCacheEntry.getServiceData();
                        // The redirect happens only if the cached usages contain an item of that
                        // category; an unknown name or an absent usage does nothing.
                        for (Usage usageItem : usageServiceData.getUsages()) {
                            if (usageItem.getCategory().equals(c)) {
                                Bundle data = new Bundle();
                                data.putSerializable("usage_category", c);
                                session.redirectTo(sessionId, 8, data);
                                break;
                            }
                        }
                    }
                }
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "dashboard", "detail", "bill");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.redirectTo(sessionId, 2, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "dashboard", "payment");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.redirectTo(sessionId, 10, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "dashboard", "buyCredit");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.redirectTo(sessionId, 9, null);
            }
        });

        // A plain UrlAction, so it also works without a logged-in user: the settings screen opens
        // instead of the settings dashboard.
        temp.add(new UrlAction() {
            @Override
            public boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "settings");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                if (sessionId != null) {
                    // Remembers the session the link resolved to before the settings dashboard
                    // opens.
                    session.saveLoggedSession(sessionId);
                }
                Navigation.startActivityNewTask(session.context, SettingsDashboardActivity.class, null, null, null, null);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                Navigation.startActivityNewTask(context, SettingsActivity.class, null, null, null, null);
            }
        });

        temp.add(new UrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "tutorial");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.openScreen(sessionId, TutorialFragment.class, null);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                // Without a session, the login screen opens first and is asked to continue to the
                // tutorial afterwards.
                NavigationHelper.openLoginWithRedirect(context, TutorialFragment.class, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {

                return matchPath(segments, "mcare", "*");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                Bundle data = new Bundle();
                // Index 1 is the wildcard segment, passed as the path part of the self-care URL
                // for the session's subscriber.
                String mCarePath = segments.get(1);
                String subscriberId = session.findSubscriber(sessionId).getSubscriberId();
                // List.toString gives text such as "[mcare, sme]", so the checks below can search
                // all segments at once.
                String segmentsText = segments.toString();
                // the flag is set when the path mentions a business segment
                isBusinessSegment = false;
                // The \b word boundaries mean "[mcare, sme]" sets the flag but "[mcare, smell]"
                // does not; the flag is reset first so a previous link cannot leak into this one.
                if (segmentsText.matches("(?s).*\\bvse\\b.*")) {
                    isBusinessSegment = true;
                }
                if (segmentsText.matches("(?s).*\\bsme\\b.*")) {
                    isBusinessSegment = true;
                }
                if (segmentsText.matches("(?s).*\\ble\\b.*")) {
                    isBusinessSegment = true;
                }
                // The flag is passed straight to buildSelfcareUrl and also stays in the static
                // field.
                data.putString("url", DashboardHelper.buildSelfcareUrl(context, mCarePath, subscriberId, isBusinessSegment));
                session.openScreen(sessionId, WebFragment.class, data);
            }
        });

        temp.add(new UrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {

                return matchPath(segments, "web", "*");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                Bundle data = new Bundle();
                // The second segment carries an encoded URL and is decoded before it goes to the
                // web view.
                data.putString("url", StringUtils.decodeUrl(segments.get(1)));
                session.openScreen(sessionId, WebViewFragment.class, data);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                Bundle data = new Bundle();
                data.putString("url", StringUtils.decodeUrl(segments.get(1)));
                NavigationHelper.openLoginWithRedirect(context, WebViewFragment.class, data);
            }
        });

        temp.add(new UrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "logout", "*");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                // The second segment goes to setLoginState unchanged, as the second argument.
                session.setLoginState(null, segments.get(1), false);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                // Without a session, the same segment is passed as the third argument to
                // openLoginWithMessage.
                NavigationHelper.openLoginWithMessage(context, null, segments.get(1));
            }
        });

        temp.add(new UrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                // This handler and the one below split "login" on the query parameter: only the
                // exact value "YES" for "adding" goes to the add-user dialog.
                String adding = resolver.getQueryParam("adding");
                return matchPath(segments, "login") && !"YES".equals(adding);
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.setLoginState(null, null, false);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                NavigationHelper.openLoginScreen(context);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                String adding = resolver.getQueryParam("adding");
                return matchPath(segments, "login") && "YES".equals(adding);
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.openScreen(sessionId, AddUserDialogFragment.class, null);
            }
        });

        temp.add(new SessionUrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "users");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                session.openScreen(sessionId, AccountListFragment.class, null);
            }
        });

        temp.add(new UrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "info", "showAbout");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                Bundle data = new Bundle();
                // The tutorial fragment receives the app-info menu item ID, with or without a
                // session.
                data.putInt("id", R.id.menu_app_info);
                session.openScreen(sessionId, TutorialFragment.class, data);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                Bundle data = new Bundle();
                data.putInt("id", R.id.menu_app_info);
                NavigationHelper.openLoginWithRedirect(context, TutorialFragment.class, data);
            }
        });

        temp.add(new UrlAction() {
            @Override
            protected boolean matches(List<String> segments, UriResolver resolver) {
                return matchPath(segments, "info", "showHowToResetPassword");
            }

            @Override
            protected void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments) {
                Bundle data = new Bundle();
                // The reset-password link is a fixed URL, shown with a title and with back
                // navigation enabled.
                data.putString("url", "https://www.carrier.example/zapomenute-heslo");
                data.putString("title", context.getString(R.string.forgotten_password));
                data.putBoolean("enable_back", true);
                session.openScreen(sessionId, WebViewFragment.class, data);
            }

            @Override
            protected void executeWithoutSession(Context context, List<String> segments) {
                Bundle data = new Bundle();
                data.putString("url", "https://www.carrier.example/zapomenute-heslo");
                data.putString("title", context.getString(R.string.forgotten_password));
                data.putBoolean("enable_back", true);
                NavigationHelper.openLoginWithRedirect(context, WebViewFragment.class, data);
            }
        });


        // Wrapped so the static list cannot be changed after class initialization.
        handlers = Collections.unmodifiableList(temp);
    }

    /**
     * Actions that need a signed-in user. When nobody is logged in, handle returns true with no
     * action, which stops handleUri's loop. When the user is logged in but no session resolves,
     * the empty executeWithoutSession also leaves the link unhandled.
     */
    public abstract static class SessionUrlAction extends UrlAction {
        @Override
        protected final void executeWithoutSession(Context context, List<String> segments) {

        }

        @Override
        protected final boolean isAnonymousAllowed() {
            return true;
        }
    }

    /**
     * Bound to the main looper so navigation calls run on the UI thread, whichever thread
     * onHandleIntent runs on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UrlSchemeService() {
        super("UrlSchemeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Uri data = intent.getData();
        if (data != null) {

            // IntentService normally calls onHandleIntent on a worker thread, so the post branch
            // is the usual path; handleUri then runs later, after this method returns.
            if(DebugUtils.isMainThread()) {
                handleUri(data);
            }
            else {
                mainHandler.post(() -> handleUri(data));
            }
        }
        else {
            LogCategory.gcm.logDebug("intent is null");
        }

        // On Android O and later, a low-importance ongoing notification on its own channel is
        // raised through startForeground. This happens after the URI was handed off, and possibly
        // before the posted handleUri has run.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("t-mobile_notification_channel", "carrier appWidget job", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("carrier notificationchannel");
            getSystemService(NotificationManager.class).createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "t-mobile_notification_channel");
            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_text_update_in_progress)).setSmallIcon(R.drawable.ic_stat_ic_icon);

            startForeground(1002, notificationBuilder.build());
        }
    }

    final void handleUri(Uri data) {
        // UriResolver supplies the scheme, an optional msisdn, the path segments and query
        // parameters used by the handlers.
        UriResolver resolver = new UriResolver(data);

        String scheme = resolver.scheme;
        String msisdn = resolver.msisdn;
        List<String> segments = resolver.segments;

        // Any other scheme is logged and dropped before any handler sees the URI.
        if (!"selfcare.example".equals(resolver.scheme)) {
            LogCategory.gcm.logDebug("bad scheme: %s", scheme);
            return;
        }


        for (UrlHandler handler : handlers) {
            // PUSH_CLICKED is recorded here only for a handler that returns true; UrlAction also
            // records it itself after running an action.
            if (handler.handle(getApplicationContext(), msisdn, segments, resolver)) {
                App.getAnalyticsTracker().trackEvent(Analytics.PushType.PUSH, Analytics.PushAction.PUSH_CLICKED);
                break;
            }
        }
    }

    /**
     * Returns true to stop the search for further handlers.
     */
    public interface UrlHandler {
        boolean handle(Context context, String msisdn, List<String> segments, UriResolver resolver);
    }

    /**
     * Template for one link: matches decides whether the link is meant for this action, and handle
     * resolves the session and runs one of the two execute methods.
     */
    public abstract static class UrlAction implements UrlHandler {

        protected abstract void executeWithSession(Context context, SelfcareSessionManager session, SessionId sessionId, List<String> segments);

        protected abstract void executeWithoutSession(Context context, List<String> segments);

        protected abstract boolean matches(List<String> segments, UriResolver resolver);

        @Override
        public final boolean handle(Context context, String msisdn, List<String> segments, UriResolver resolver) {
            if (matches(segments, resolver)) {
                SelfcareSessionManager selfcareSessionManager = App.getSessionManager();
                boolean loggedIn = selfcareSessionManager.isLoggedIn();

                // Checked before login state is used any further, so a SessionUrlAction stops here
                // when logged out.
                if (isAnonymousAllowed() && !loggedIn) {
                    return true;
                }

                if (loggedIn) {
                    SessionId sessionId = null;
                    // A link that names an msisdn is bound to that subscriber's session instead of
                    // the currently logged session.
                    if (msisdn != null) {
                        UserDataStore userDataStore = selfcareSessionManager.userDataManager;
                        if (msisdn == null) {
                            throw new IllegalArgumentException("msisdn cannot be null");
                        }

                        UserDataSubscriber subscriber = null;
                        // The labeled break leaves both loops at the first subscriber with an
                        // equal msisdn across all users; later duplicates are ignored.
                        loop:
                        for (UserData user : userDataStore.users) {
                            for (UserDataSubscriber dataSubscriber : user.getSubscribers()) {
                                if (msisdn.equals(dataSubscriber.getMsisdn())) {
                                    subscriber = dataSubscriber;
                                    break loop;
                                }
                            }
                        }
                        if (subscriber == null) {
                            return true;
                        }
                        sessionId = subscriber.getSessionId();
                    } else {
                        // Without an msisdn, the session from the PIN manager is used, which may
                        // be null.
                        sessionId = selfcareSessionManager.pinManager.loggedSession;
                    }

                    // A logged-in user without a resolvable session is treated like a logged-out
                    // one.
                    if (sessionId != null) {
                        executeWithSession(context, selfcareSessionManager, sessionId, segments);
                    } else {
                        executeWithoutSession(context, segments);
                    }
                } else {
                    executeWithoutSession(context, segments);
                }

                // Reported to both trackers after either execute method, but only for a matching
                // link.
                App.getAnalyticsTracker().trackEvent(Analytics.PushType.PUSH, Analytics.PushAction.PUSH_CLICKED);
                App.getSessionMonitor().trackPush(Analytics.PushAction.PUSH_CLICKED.name());
            }

            return false;
        }

        /**
         * Defaults to false, so plain UrlAction subclasses run executeWithoutSession when logged
         * out.
         */
        protected boolean isAnonymousAllowed() {
            return false;
        }
    }

    /**
     * Records a dismissed push when the path is exactly "dismiss" and returns true; any other path
     * records nothing.
     */
    static final boolean handleDismiss(List<String> segments) {
        if (matchPath(segments, "dismiss")) {
            App.getAnalyticsTracker().trackEvent(Analytics.PushType.PUSH, Analytics.PushAction.PUSH_DISMISSED);
            App.getSessionMonitor().trackPush(Analytics.PushAction.PUSH_DISMISSED.name());
            return true;
        }
        return false;
    }

    /**
     * Compares segments position by position; "*" accepts any single segment, including null, and
     * the counts must be equal. For example, ["mcare","abc"] matches ("mcare","*"), but ["mcare"]
     * and ["mcare","a","b"] do not. A null pattern array counts as empty, so it matches only an
     * empty path.
     */
    private static boolean matchPath(List<String> segments, String... segs) {
        List<String> segmentsList;
        if (segs == null) {
            segmentsList = Collections.emptyList();
        } else {
            segmentsList = Arrays.asList(segs);
        }
        if (segments.size() != segmentsList.size()) {
            return false;
        }

        for (int i = 0; i < segments.size(); i++) {
            String matched = segmentsList.get(i);
            String seg = segments.get(i);
            boolean match = "*".equals(matched) || (matched == null ? seg == null : matched.equals(seg));

            if (!match) {
                return false;
            }
        }
        return true;
    }

}
