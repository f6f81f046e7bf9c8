/*
 * Starts the app's main screens as new tasks through Navigation.startActivityNewTask and chooses
 * where to go after login or a migration check. The post-login routes combine MigrationRules
 * answers (state, segment access, whether migration can be skipped) with the stored per-number
 * record to pick the migration screen, the dashboard, or the dashboard with the migration info
 * flag. openStore opens a Play listing, falling back from the market scheme to the web address.
 */
package cz.valsaro.selfcare.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.core.app.fragment.BaseFragment;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.MigrationActivity;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

public final class NavigationHelper {

    public static void openMigrationScreen(Context context) {
        Navigation.startActivityNewTask(context, MigrationActivity.class, null, null, null, null);
    }

    public static void openLoginScreen(Context context) {
        Navigation.startActivityNewTask(context, LoginActivity.class, null, null, null, null);
    }

    public static void openLoginWithMessage(Context context, CharSequence reason, CharSequence displayMessage) {
        AlertDialogFragment.Builder dialog = null;
        // A dialog is built only for a non-empty message, titled with reason and cancelable by
        // back or an outside touch; otherwise null is passed and the login screen opens without
        // one.
        if (!StringUtils.isEmpty(displayMessage)) {
            dialog = new AlertDialogFragment.Builder(context, -1)
                    .setTitle(reason)
                    .setMessage(displayMessage)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        Navigation.startActivityNewTask(context, LoginActivity.class, null, null, null, dialog);
    }

    public static void openLoginWithRedirect(Context context, Class<? extends BaseFragment> fragment, Bundle arguments) {
        // The fragment class and its arguments go to Navigation in the slots that the other calls
        // fill with null.
        Navigation.startActivityNewTask(context, LoginActivity.class, null, fragment, arguments, null);
    }

    public static void openDashboard(Context context) {
        Navigation.startActivityNewTask(context, DashboardActivity.class, null, null, null, null);
    }

    private static void openDashboardWithMigrationInfo(Context context) {
        Bundle args = new Bundle();
        // Only this route sets SHOW_MIGRATION_INFO_DIALOG, in the extras slot that openDashboard
        // leaves null.
        args.putBoolean("SHOW_MIGRATION_INFO_DIALOG", true);
        Navigation.startActivityNewTask(context, DashboardActivity.class, args, null, null, null);
    }

    public static void openAfterLogin(DrawerBaseActivity context, CustomerProfileCacheEntry entry, boolean fromMigration) {
        int migrationStatus = MigrationRules.getMigrationStatus2(context);
        boolean accessToMigration = MigrationRules.hasMigrationAccess(context, entry);
        // Info is shown only in INFO state, for a number without segment access, and when arriving
        // from migration; INFO with access goes straight to the plain dashboard.
        boolean shouldShowInfo = (migrationStatus == MigrationTypeResolver.MigrationState.STATE_INFO) && !accessToMigration && fromMigration;

        if (shouldShowInfo) {
            openDashboardWithMigrationInfo(context);
        } else {
            openDashboard(context);
        }
    }

    /**
     * Opens Migration if necessary;
     * Opens Dashboard if other cases
     *
     * @param activity where all data are available
     */
    public static void openAfterMigrationCheck(DrawerBaseActivity activity, ResponseCacheHandler cacheHandler, CustomerProfileCacheEntry customerProfile) {
        // Missing profile data skips every migration check.
        if (customerProfile == null || customerProfile.getServiceData() == null) {
            openDashboard(activity);
            return;
        }

        // Skipping is refused only when the segment is refused and the configuration is restricted
        // (not type A, or type A with restricted status).
        if (!MigrationRules.canSkipMigration(activity, customerProfile)) {
            openMigrationScreen(activity);
            return;
        }

        // get migration state
        int migrationStatus = MigrationRules.getMigrationStatus2(activity);
        boolean hasMigrationAccess = MigrationRules.hasMigrationAccess(activity, customerProfile);

        StoredMigrationEntry entry = MigrationPreferences.getInstance(activity).findRecord(cacheHandler.msisdn);
        // A missing record counts as out of validity, as does one whose expiry is at or before
        // now.
        boolean isOutOfValidity = entry == null || entry.expiresAt <= System.currentTimeMillis();
        boolean shouldShowInfo = (migrationStatus == MigrationTypeResolver.MigrationState.STATE_INFO) && !hasMigrationAccess && isOutOfValidity;

        if (shouldShowInfo) {
            openDashboardWithMigrationInfo(activity);
        } else {
            openDashboard(activity);
        }
    }

    /**
     * If you have a URL from a web and you want to launch the marketplace just for that application,
     * you need to specify it passing the whole URL including id=COM_APP_PACKAGE_NAME
     *
     * @param context Current context
     * @param uri     String with uri
     */
    public static void openStore(Context context, String uri) {
        // The 46 characters cut off are exactly this prefix, so the rest is the package id plus
        // any further query text: ".../details?id=com.example.app" gives "com.example.app". The
        // cut assumes the prefix starts the string; a bare package id passes unchanged.
        if (uri.contains("https://play.google.com/store/apps/details?id=")) {
            uri = uri.substring(46);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


}
