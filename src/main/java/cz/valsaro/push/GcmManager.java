/*
 * Keeps a set of phone numbers registered for push messages with the TMo backend over pinned TLS,
 * using a token from Google Play services. Registration calls add entries or change their desired
 * state under the pushEntries lock, save everything to SharedPreferences as JSON and wake one
 * background thread. Once startThread has been called, that thread works in a fixed order: fetch a
 * token when none exists or a refresh is flagged, send a single device-wide unregister if one is
 * pending, then register or unregister each entry whose confirmed state or details differ from
 * what is wanted. A failure opens a retry window for that backend, and the thread then sleeps
 * until the next wake-up.
 */
package cz.valsaro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import cz.valsaro.push.backend.GcmBackendAdapter;
import cz.valsaro.push.backend.TmoBackendAdapter;
import cz.valsaro.push.utils.PackagesUtils;
import cz.valsaro.push.utils.Logger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Subclasses must supply the pinning certificate, and they may override invalidateEnabled,
 * getApplicationLocale and showToast.
 */
public abstract class GcmManager {

    /**
     * The listener service sends this action and the receiver registered in the constructor
     * listens for it, so both sides use this one constant.
     */
    static final String ACTION_TOKEN_UPDATED =
            "cz.valsaro.selfcare.intent.action.TOKEN_UPDATED";
    private static final String PREFS = "GcmManager";

    /**
     * Each key is the file name with a suffix appended, for example "GcmManager" +
     * "gcm_registration_id".
     */
    private static final String PREFS_GCM_REGISTRATION_ID = PREFS + "gcm_registration_id";
    private static final String PREFS_GCM_APP_VERSION = PREFS + "gcm_app_version";

    private static final String PREFS_PUSH_ENTRIES = PREFS + "push_entries";
    private static final String PREFS_TMO_UNREGISTERED = PREFS + "tmo_unregistered";
    private static final String PREFS_GCM_OBTAIN_TOKEN = PREFS + "gcm_app_obtain_token";

    /**
     * 5 × 60 × 1000 = 300000 ms, so token fetches are skipped for five minutes after a failure.
     */
    private static final int ERROR_WAIT_GCM = 5 * 60 * 1000;
    /**
     * 600000 ms, so TMo requests are skipped for ten minutes after a failure.
     */
    private static final int ERROR_WAIT_TMO = 10 * 60 * 1000;

    private static final Gson GSON = new GsonBuilder().create();

    private final String appVersionName;
    /**
     * Entries are keyed by msisdn. This map's monitor guards entry state shared between callers
     * and the update thread.
     */
    private final Map<String, PushEntry> pushEntries = new HashMap<>();
    private final Thread updateThread;
    private Context context;
    private SharedPreferences preferences;
    private SSLContext sslContext;

    private String gcmRegistrationId;
    /**
     * True means a device-wide unregister must succeed before any per-number work. It defaults to
     * true when nothing is stored, so a fresh install sends that unregister first.
     */
    private boolean shouldUnregisterFirst;
    /**
     * Set by the token-refresh broadcast and cleared only when a token is fetched successfully.
     */
    private boolean obtainRefreshedToken;
    /** Set by invalidateInternal, cleared by the thread when it starts a pass after it. */
    private boolean invalidated;

    /**
     * Time in ms of the last failure, where -1 means none. With -1, -1 + 300000 lies long in the
     * past, so the error check is false.
     */
    private long gcmError = -1;
    private long tmoError = -1;


    public Context getContext() {
        return context;
    }

    public GcmManager(final Context context, final String money) {

        // The order below matters: the SSL context fails fast, load fills the state, and the
        // thread is only created here. startThread has to run before any work happens.
        this.context = context;

        appVersionName = PackagesUtils.getApplicationVersionName(context);
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        initSslContext();

        // GcmInstanceIDListenerService sends the refresh through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context1, Intent intent) {

                // The TMo retry window is cleared here so that registrations using the new token
                // can be sent as soon as the token is fetched.
                obtainRefreshedToken = true;
                tmoError = -1;
                save();
                invalidateInternal();
            }
        }, new IntentFilter(ACTION_TOKEN_UPDATED));

        load();

        // The single worker that performs every network call, so backend requests never run in
        // parallel with one another.
        updateThread = new Thread() {

            @Override
            public final void run() {

                // Processes pending work until nothing is left or a backend is in error, then waits
                while (true) {
                    // When invalidateEnabled returns false, the pass does no work and goes
                    // straight to waiting.
                    if (invalidateEnabled(context)) {
                        // A token comes first, because every later step sends gcmRegistrationId
                        // and shouldBeRegistered dereferences it.
                        if (shouldObtainGcmToken()) {
                            if (!gcmError()) {
                                if (obtainGcmToken()) {
                                    save();
                                }
                                // After an attempt, the loop restarts at once without waiting.
                                // After a failure, gcmError() is true on the next pass, so control
                                // reaches the log line and the wait.
                                continue;
                            }
                            Logger.log("Thread - GCM in error");
                        } else if (!shouldUnregisterFirst()) {
                            List<PushEntry> entries;
                            // The entries are copied under the lock so network calls run without
                            // holding it. The entry objects themselves remain shared with callers.
                            synchronized (pushEntries) {
                                entries = new ArrayList<>(pushEntries.values());
                            }

                            for (PushEntry entry : entries) {

                                // One TMo failure ends this pass. Entries not yet visited wait for
                                // the next wake-up that arrives after the window has passed.
                                if (tmoError()) {
                                    Logger.log("Thread - TMo2 in error");
                                    break;
                                }

                                Logger.log("Thread - entry: " + entry.toString());

                                // The locale is read once per entry, so a locale change made
                                // during a pass is picked up for the entries that remain.
                                Locale currentLocale = getApplicationLocale();
                                boolean register;
                                boolean unregister;
                                boolean changed = false;

                                synchronized (pushEntries) {
                                    // The two checks exclude each other: one requires a desired
                                    // state of REGISTERED and the other UNREGISTERED.
                                    register = shouldBeRegistered(entry, currentLocale);
                                    unregister = shouldBeUnregistered(entry);
                                }

                                if (register) {
                                    changed = registerTmo(entry.getMsisdn(), currentLocale, money);
                                } else if (unregister) {
                                    changed = unregisterTmo(entry);
                                }

                                if (changed) {
                                    // Saving after each successful request keeps earlier results
                                    // stored even if a later entry in the pass fails.
                                    save();
                                }
                            }
                        } else {
                            if (!tmoError()) {
                                if (unregisterTmo()) {
                                    save();
                                }
                                // Success makes the next pass go on to the per-entry branch.
                                // Failure leads on the next pass to the wait.
                                continue;
                            }
                            Logger.log("Thread - TMo1 in error");
                        }
                    }
                    try {
                        Logger.log("all ok, wait");
                        // Neither retry window wakes the thread. After an error the thread sleeps
                        // until invalidateInternal is called, and only that wake-up re-checks the
                        // window.
                        synchronized (updateThread) {
                            // A wake-up that came during the pass runs one more pass at once.
                            if (!invalidated) {
                                updateThread.wait();
                            }
                            invalidated = false;
                        }
                    } catch (InterruptedException e) {
                        // Interruption ends the thread for good, and this class never starts
                        // another one.
                        if (Logger.enabled) {
                            Logger.error("push messages thread failed", e);
                        }
                        break;
                    }
                }
            }
        };
    }


    private void initSslContext() {

        // Any failure, including one inside getPinningCertificate, becomes a RuntimeException
        // thrown out of the constructor.
        try {
            Certificate ca = getPinningCertificate();
            sslContext = createSslContext(ca);
        } catch (Exception e) {
            throw new RuntimeException("cannot create ssl context");
        }
    }


    /**
     * The returned certificate becomes the only trust anchor for every backend request.
     */
    public abstract Certificate getPinningCertificate() throws IOException, CertificateException;


    private SSLContext createSslContext(Certificate ca) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

        // Loading with null creates an empty keystore, so the single "ca" entry is the only
        // trusted certificate.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);


        SSLContext ctx = SSLContext.getInstance("TLS");
        // The null key managers mean no client certificate is sent, and the null random source
        // selects the default.
        ctx.init(null, tmf.getTrustManagers(), null);

        return ctx;
    }


    protected void startThread() {

        // Thread.start throws IllegalThreadStateException on a second call, so this may run only
        // once per instance.
        updateThread.start();
    }


    /**
     * The default locale is both sent in the tags and compared against each entry's stored locale,
     * so a change in it triggers re-registration.
     */
    public Locale getApplicationLocale() {

        return Locale.getDefault();
    }


    private boolean gcmError() {

        // After a failure at time t, this returns true until t + 300000.
        return gcmError + ERROR_WAIT_GCM > System.currentTimeMillis();
    }


    private boolean tmoError() {

        return tmoError + ERROR_WAIT_TMO > System.currentTimeMillis();
    }


    private void load() {

        try {

            // Gson returns null for a null string, so with nothing stored the map stays empty.
            String entriesString = preferences.getString(PREFS_PUSH_ENTRIES, null);
            Map<String, PushEntry> entriesMap = GSON.fromJson(entriesString, new TypeToken<Map<String, PushEntry>>() {
            }.getType());
            if (entriesMap != null) {
                pushEntries.putAll(entriesMap);
            }

            gcmRegistrationId = preferences.getString(PREFS_GCM_REGISTRATION_ID, null);
            // These defaults match those in the catch block: a missing key means a device-wide
            // unregister is pending and no refresh is flagged.
            shouldUnregisterFirst = preferences.getBoolean(PREFS_TMO_UNREGISTERED, true);
            obtainRefreshedToken = preferences.getBoolean(PREFS_GCM_OBTAIN_TOKEN, false);

            // Entries that are unregistered both in fact and by wish are removed only here, while
            // loading.
            if (cleanEntries()) {
                save();
            }

        } catch (Throwable e) {

            // Any failure while loading, such as JSON that cannot be parsed, wipes the stored
            // state. The manager then starts over with a token fetch and a device-wide unregister.
            preferences.edit()
                    .remove(PREFS_PUSH_ENTRIES)
                    .remove(PREFS_GCM_REGISTRATION_ID)
                    .remove(PREFS_TMO_UNREGISTERED)
                    .remove(PREFS_GCM_APP_VERSION)
                    .remove(PREFS_GCM_OBTAIN_TOKEN)
                    .apply();

            gcmRegistrationId = null;
            shouldUnregisterFirst = true;
            obtainRefreshedToken = false;

            pushEntries.clear();
        }
    }


    private void save() {

        // The lock keeps the JSON snapshot consistent with the thread's updates. apply writes to
        // disk asynchronously.
        synchronized (pushEntries) {
            preferences.edit()
                    .putString(PREFS_PUSH_ENTRIES, GSON.toJson(pushEntries))
                    .putString(PREFS_GCM_REGISTRATION_ID, gcmRegistrationId)
                    .putBoolean(PREFS_TMO_UNREGISTERED, shouldUnregisterFirst)
                    .putBoolean(PREFS_GCM_OBTAIN_TOKEN, obtainRefreshedToken)
                    .apply();
        }
    }


    public void debugInvalidate() {
        invalidateInternal();
    }


    public Map<String, PushEntry> debugGetEntries() {
        // This returns the live map rather than a copy, and it is guarded by its own monitor.
        return pushEntries;
    }


    public void unregisterAllMsisdns() {

        boolean changed = false;

        // Desired states are changed and saved here, but no wake-up is sent.
        for (String msisdn : pushEntries.keySet()) {
            if (unregisterMsisdnInternal(msisdn)) {
                changed = true;
            }
        }

        if (changed) {
            save();
        }
    }


    public void unregisterMsisdn(String msisdn) {

        // A repeated call for a number that is already unwanted, or an unknown number, changes
        // nothing and returns without saving.
        if (unregisterMsisdnInternal(msisdn)) {
            save();
            invalidateInternal();
        }
    }


    public void registerMsisdn(String msisdn) {

        // A new number, or one whose desired state was UNREGISTERED, is saved and triggers a
        // wake-up. Any other number returns at once.
        if (registerMsisdnInternal(msisdn)) {
            save();
            invalidateInternal();
        }
    }


    private boolean cleanEntries() {

        synchronized (pushEntries) {

            boolean changed = false;
            Iterator<Map.Entry<String, PushEntry>> iterator = pushEntries.entrySet().iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getValue().isSafeToDelete()) {
                    iterator.remove();
                    changed = true;
                }
            }

            return changed;
        }
    }


    /**
     * Sets the confirmed state to UNREGISTERED on entries bound to the given token and leaves
     * desired states unchanged. shouldBeRegistered then sends the still-wanted entries again on
     * the same pass. The argument must not be null.
     */
    private boolean unregisterGcmRegistrationIdInternal(String gcmRegistrationId) {

        synchronized (pushEntries) {

            boolean changed = false;

            for (Map.Entry<String, PushEntry> entryItem : pushEntries.entrySet()) {

                PushEntry entry = entryItem.getValue();

                if (gcmRegistrationId.equals(entry.getGcmRegistrationId())) {
                    if (entry.getCurrentState().equals(PushEntry.State.REGISTERED)) {
                        entry.setCurrentState(PushEntry.State.UNREGISTERED);
                        changed = true;
                    }
                }
            }

            return changed;
        }
    }


    private boolean unregisterMsisdnInternal(String msisdn) {

        synchronized (pushEntries) {

            // Only the desired state changes here. The confirmed state becomes UNREGISTERED only
            // after the backend call succeeds.
            PushEntry entry = pushEntries.get(msisdn);

            if (entry != null) {
                if (!entry.getDesiredState().equals(PushEntry.State.UNREGISTERED)) {
                    entry.setDesiredState(PushEntry.State.UNREGISTERED);
                    return true;
                }
            }

            return false;
        }
    }


    private boolean registerMsisdnInternal(String msisdn) {

        synchronized (pushEntries) {

            PushEntry entry = pushEntries.get(msisdn);
            if (entry == null) {
                // A new PushEntry starts wanted but unconfirmed, so the next pass sends a register
                // for it.
                entry = new PushEntry(msisdn);
                pushEntries.put(msisdn, entry);
                return true;
            } else if (entry.getDesiredState() != PushEntry.State.REGISTERED) {
                entry.setDesiredState(PushEntry.State.REGISTERED);
                return true;
            }

            return false;
        }
    }


    /**
     * Wakes the thread if it waits; if it is busy, the flag makes it run one more pass.
     */
    private void invalidateInternal() {

        // The flag is set under the thread's monitor, and notify is called under the same monitor,
        // so a wake-up during a busy pass is recorded in the flag.
        if (invalidateEnabled(context)) {
            synchronized (updateThread) {
                invalidated = true;
                updateThread.notify();
            }
        }
    }


    /**
     * Returns true here. A subclass can override it to stop both the wake-ups and the work in each
     * pass.
     */
    public boolean invalidateEnabled(Context context) {

        return true;
    }


    private boolean shouldObtainGcmToken() {

        // True when no token has been stored yet, or when the refresh broadcast has flagged a new
        // fetch.
        return !isGcmRegistered() || obtainRefreshedToken;
    }


    private boolean isGcmRegistered() {

        return gcmRegistrationId != null;
    }


    private boolean shouldUnregisterFirst() {

        return shouldUnregisterFirst;
    }


    /**
     * Re-registers, only while wanted, when not confirmed or when app version, token or locale differ from
     * what was last registered. Expects gcmRegistrationId to be set, which the loop guarantees by
     * fetching a token first.
     */
    private boolean shouldBeRegistered(PushEntry entry, Locale applicationLocale) {

        if (entry.getDesiredState() != PushEntry.State.REGISTERED) {
            return false;
        }

        if (entry.getCurrentState() != PushEntry.State.REGISTERED) {
            return true;
        }

        if (!appVersionName.equals(entry.getRegisteredAppVersion())) {
            return true;
        }

        if (!gcmRegistrationId.equals(entry.getGcmRegistrationId())) {
            return true;
        }

        return !applicationLocale.equals(entry.getLocale());
    }


    private boolean shouldBeUnregistered(PushEntry entry) {

        // An entry that is both wanted and confirmed as UNREGISTERED needs nothing, so it is left
        // alone.
        return entry.getDesiredState() == PushEntry.State.UNREGISTERED
                && entry.getCurrentState() != PushEntry.State.UNREGISTERED;
    }


    private boolean obtainGcmToken() {

        Logger.log("obtainGcmToken");

        try {

            // On failure the exception skips this assignment, so the previous token and the
            // refresh flag are both kept.
            gcmRegistrationId = GcmBackendAdapter.getToken(context);
            obtainRefreshedToken = false;

            Logger.log("obtaining GCM token success");
            return true;

        } catch (GcmBackendAdapter.GcmError e) {

            gcmError = System.currentTimeMillis();
            if (Logger.enabled) {
                Logger.error("obtaining GCM token error: %s", e);
            }

            return false;
        }
    }


    private boolean unregisterTmo() {

        Logger.log("unregisterTmoAll");

        try {

            Context ctx = context;
            String reg = gcmRegistrationId;
            SSLContext sslContext = this.sslContext;

            // The device-wide request identifies the device only by pushID and sends no accountId.
            Map<String, String> post = new HashMap<>();
            post.put("appId", TmoBackendAdapter.getPackageName(ctx));
            post.put("appVersion", String.valueOf(TmoBackendAdapter.getVersionName(ctx)));
            post.put("pushID", reg);

            TmoBackendAdapter.postRequest(
                    "https://push-service.example/push/push-rest/device/unregister", post,
                    TmoBackendAdapter.setOf(new String[]{"TS_REMOVED", "TS_INVALID"}), sslContext);

            // Clearing this flag moves the thread on to per-entry work, and save in the loop
            // stores the cleared flag.
            shouldUnregisterFirst = false;

            // Entries confirmed under the current token are marked unconfirmed, so the same pass
            // registers again the ones that are still wanted.
            if (unregisterGcmRegistrationIdInternal(gcmRegistrationId)) {
                Logger.log("some gcm entries were unregistered");
            }

            Logger.log("unregisterTmoAll success");

            return true;

        } catch (TmoBackendAdapter.TmoError e) {

            Logger.log("unregisterTmoAll error: %s", e);
            tmoError = System.currentTimeMillis();

            return false;
        }
    }


    private boolean unregisterTmo(PushEntry entry) {

        try {

            Logger.log("unregisterTmo");
            showToast("unregisterTmo");

            Context ctx = context;
            String reg = gcmRegistrationId;
            String msisdn = entry.getMsisdn();
            SSLContext sslContext = this.sslContext;

            Map<String, String> post = new HashMap<>();
            post.put("appId", TmoBackendAdapter.getPackageName(ctx));
            post.put("appVersion", String.valueOf(TmoBackendAdapter.getVersionName(ctx)));
            // accountId limits this unregister to one number, unlike the device-wide form.
            post.put("accountId", msisdn);
            post.put("pushID", reg);

            TmoBackendAdapter.postRequest(
                    "https://push-service.example/push/push-rest/device/unregister", post,
                    TmoBackendAdapter.setOf(new String[]{"TS_REMOVED+", "TS_INVALID"}), sslContext);

            Logger.log("unregisterTmo success");
            showToast("unregisterTmo success");

            // The confirmed state is set only after postRequest returns, so a failure leaves the
            // entry to be retried.
            entry.setCurrentState(PushEntry.State.UNREGISTERED);

            return true;

        } catch (TmoBackendAdapter.TmoError e) {

            Logger.log("unregisterTmo error: %s", e);
            showToast("unregisterTmo error: %s", e);

            tmoError = System.currentTimeMillis();

            return false;
        }
    }


    private boolean registerTmo(String msisdn, Locale locale, final String money) {

        try {
            showToast("registerTmo");
            Logger.log("registerTmo");

            Context ctx = context;
            String reg = gcmRegistrationId;
            SSLContext sslContext1 = this.sslContext;

            Map<String, String> post = new HashMap<>();
            post.put("appId", TmoBackendAdapter.getPackageName(ctx));
            post.put("pushID", reg);
            post.put("appVersion", String.valueOf(TmoBackendAdapter.getVersionName(ctx)));
            post.put("accountId", msisdn);
            // The tags are locale|msisdn|Android plus the release string|money. For locale en_US,
            // msisdn 123 and money x, the result is "en_US|123|Android" followed by
            // Build.VERSION.RELEASE and "|x".
            post.put("tags", String.format("%s|%s|%s|%s", locale.toString(), msisdn,
                    String.format("Android%s", Build.VERSION.RELEASE), money));

            TmoBackendAdapter.postRequest(
                    "https://push-service.example/push/push-rest/device/register", post,
                    TmoBackendAdapter.setOf(new String[]{"TS_ADDED+", "TS_OK+"}), sslContext1);

            Logger.log("registerTmo success");
            showToast("registerTmo success");

            // The entry is looked up again by msisdn, and its fields are filled with everything
            // shouldBeRegistered compares: app version, token, state and locale.
            PushEntry entry = pushEntries.get(msisdn);

            entry.setAppVersion(appVersionName);
            entry.setGcmRegistrationId(gcmRegistrationId);
            entry.setCurrentState(PushEntry.State.REGISTERED);
            entry.setLocale(locale);

            return true;

        } catch (TmoBackendAdapter.TmoError e) {

            Logger.log("registerTmo error: %s", e);
            showToast("registerTmo error: %s", e);

            tmoError = System.currentTimeMillis();

            return false;
        }
    }


    public boolean isTmoRegistered(String msisdn) {

        PushEntry entry = pushEntries.get(msisdn);
        // This reports the desired state rather than whether the backend has confirmed it.
        return entry != null && entry.getDesiredState() == PushEntry.State.REGISTERED;
    }


    /**
     * A no-op here. Subclasses may override it to show progress messages from the update thread.
     */
    public void showToast(final String toastText, final Object... args) {
    }
}
