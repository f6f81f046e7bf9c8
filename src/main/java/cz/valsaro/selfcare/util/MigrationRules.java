/*
 * Decides migration access from the stored configuration, the customer profile's segment and the
 * per-number record kept in MigrationPreferences. refreshMigration is the main path: it sets up a
 * 30-second repeating refresh on the main thread, checks whether the number sits in an allowed
 * segment, rewrites the stored record with a kept or a new expiry, and reports the outcome to the
 * activity. The other public methods give quick answers for navigation: current state, segment
 * access and whether the migration screen can be skipped. Segment enum values map to numeric ids
 * checked against a fixed list and a configured list.
 */
package cz.valsaro.selfcare.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cz.valsaro.core.api.common.data.MigrationClass;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Migration rules
 */
public final class MigrationRules {

    /**
     * True for any type other than A, or for type A whose status is "restricted" (any case). With
     * no stored configuration it is false, as refreshMigration reports type A, inactive, then.
     */
    public static boolean isMigrationRestricted(MigrationPreferences prefs) {
        if (prefs.getMigration() == null) {
            return false;
        }
        // getMigration is served from its cached field after the first read, so these repeated
        // calls return the same object.
        boolean isTypeA = "A".equalsIgnoreCase(prefs.getMigration().getMigrationtype());
        boolean migrationRestricted = "restricted".equalsIgnoreCase(prefs.getMigration().getMigrationTypeA().getMigrationStatus());
        return !isTypeA || migrationRestricted;
    }

    public static void refreshMigration(DrawerBaseActivity activity, ResponseCacheHandler responseCacheHandler) {
        // Without a cache handler nothing runs, not even the periodic refresh setup.
        if (responseCacheHandler == null) return;

        App app = (App) App.getInstance();
        // The handler is stored on the App, so only the first call schedules the loop; the
        // runnable reposts itself every 30000 ms and refreshes with the App's bannerHost and the
        // current session's cache handler.
        if (app.uiHandler == null) {
            app.uiHandler = new Handler(Looper.getMainLooper());
            Runnable uiRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshMigration(app.bannerHost, App.getSessionManager().getCurrentSession2());
                    app.uiHandler.postDelayed(this, 30000L);
                }
            };
            app.uiHandler.postDelayed(uiRunnable, 30000L);
        }

        MigrationPreferences preferences = MigrationPreferences.getInstance(activity);
        String msisdn = responseCacheHandler.msisdn;

        StoredMigrationEntry record = preferences.findRecord(msisdn);

        MigrationTypeResolver migrationTypeResolver = new MigrationTypeResolver(activity);
        // Grouping: a record exists, the mode is type A, and either the device runs KitKat or
        // older, or the state is not restricted and the record has not expired (expiresAt >= now).
        boolean isStoredInAllowedSegment = record != null && migrationTypeResolver.getMigrationMode() == MigrationTypeResolver.MigrationMode.MODE_TYPE_A && (isKitKatOrOlder() || Boolean.valueOf(migrationTypeResolver.getMigrationState() != MigrationTypeResolver.MigrationState.STATE_RESTRICTED) && (record.expiresAt >= System.currentTimeMillis()));

        CustomerProfileCacheEntry entry = responseCacheHandler.getCacheEntry(CustomerProfileCacheEntry.class);
        if (entry != null && entry.getServiceData() != null) {
            CustomerProfile customerProfile = entry.getServiceData().getCustomerProfile();
            MigrationClass migration = preferences.getMigration();
            // With no configuration the activity is told type A, inactive, allowed segment and no
            // info to show, and the stored record is left unchanged.
            if (migration == null) {
                if (activity != null) {
                    activity.onMigrationResult(null, MigrationTypeResolver.MigrationMode.MODE_TYPE_A, MigrationTypeResolver.MigrationState.STATE_INACTIVE, true, false);
                }
                return; // no migration configuration
            }

            CustomerProfile.Segment customerSegment = customerProfile.getSegment();
            int siebelSegmentId = segmentId(customerSegment);
            long now = System.currentTimeMillis();
            boolean residingInAllowedSegment = isAllowedSegment(siebelSegmentId, migration, customerProfile.getSiebelMastered());

            record = preferences.findRecord(msisdn);
            // An existing record keeps its expiry when it is still valid or the state is not INFO;
            // otherwise the expiry restarts. Example: validity 86400000 at time T stores T +
            // 86400000, and the flag passed as the last argument below becomes true.
            if (record != null && (record.expiresAt > System.currentTimeMillis() || migrationTypeResolver.getMigrationState() != MigrationTypeResolver.MigrationState.STATE_INFO)) {
                preferences.saveRecord(msisdn, residingInAllowedSegment, record.expiresAt, siebelSegmentId);
            } else {
                preferences.saveRecord(msisdn, residingInAllowedSegment, now + migration.getValidity(), siebelSegmentId);
                isStoredInAllowedSegment = false;
            }

            if (activity != null) {
                // The last argument is true when the stored record did not already place the
                // number in an allowed segment, which includes every case where the expiry was
                // just renewed.
                activity.onMigrationResult(migration, migrationTypeResolver.getMigrationMode(), migrationTypeResolver.getMigrationState(), residingInAllowedSegment, !isStoredInAllowedSegment);
            }
        } else {
            LogCategory.log.logInfo("CustomerProfileError null ");
        }
    }

    public static int getMigrationStatus2(DrawerBaseActivity activity) {
        // With no configuration the state is reported as inactive and MigrationTypeResolver is not
        // constructed.
        if (MigrationPreferences.getInstance(activity).getMigration() == null) {
            return MigrationTypeResolver.MigrationState.STATE_INACTIVE;
        }
        MigrationTypeResolver migrationTypeResolver = new MigrationTypeResolver(activity);
        return migrationTypeResolver.getMigrationState();
    }

    public static boolean hasMigrationAccess(Context context, CustomerProfileCacheEntry entry) {
        // Missing profile data means no access; a null configuration is passed on, and
        // isAllowedSegment then applies only the fixed list.
        if (entry != null && entry.getServiceData() != null) {
            CustomerProfile profile = entry.getServiceData().getCustomerProfile();
            MigrationPreferences preferences = MigrationPreferences.getInstance(context);
            MigrationClass migrationClass = preferences.getMigration();
            int segmentId = segmentId(profile.getSegment());
            return isAllowedSegment(segmentId, migrationClass, profile.getSiebelMastered());
        }
        return false;
    }

    private static int segmentId(CustomerProfile.Segment customerSegment) {
        // PREPAID through EMPLOYEE map to 1–6; any other segment gives 0, which the fixed list
        // does not block. A null segment throws NullPointerException in the switch.
        switch (customerSegment) {
            case PREPAID:
                return 1;
            case POSTPAID:
                return 2;
            case VSE:
                return 3;
            case SME:
                return 4;
            case LE:
                return 5;
            case EMPLOYEE:
                return 6;
        }

        return 0;
    }

    /**
     * On KitKat or older, and for profiles not flagged by getSiebelMastered, every segment is
     * allowed. Flagged profiles are checked against ids 1–3 and then the configured list, where
     * a missing configuration or list means no extra restrictions.
     */
    private static boolean isAllowedSegment(Integer segment, MigrationClass migration, Boolean isSiebelMaster) {
        if (isKitKatOrOlder()) return true;

        if (isSiebelMaster != null && isSiebelMaster) {
            // Known but restricted segments
            if (getNotAllowedSegments().contains(segment)) {
                return false;
            }

            // Configured restricted segments
            return migration == null || migration.getNotAllowedSegment() == null || !migration.getNotAllowedSegment().contains(segment);
        }

        return true;
    }

    // Android 4.4 (API 19) and older
    private static boolean isKitKatOrOlder() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    /**
     * With no stored configuration isMigrationRestricted returns false, so this returns true.
     */
    public static boolean canSkipMigration(Context context, CustomerProfileCacheEntry profileCacheEntry) {
        // allowed segment, or migration not restricted
        return hasMigrationAccess(context, profileCacheEntry) || !isMigrationRestricted(MigrationPreferences.getInstance(context));
    }

    public static List<Integer> getNotAllowedSegments() {
        // A new list on each call, so callers may change it without affecting later results; ids
        // 1–3 are PREPAID, POSTPAID and VSE as mapped by segmentId.
        List<Integer> notAllowed = new ArrayList<>();
        notAllowed.add(1);
        notAllowed.add(2);
        notAllowed.add(3);
        return notAllowed;
    }

}
