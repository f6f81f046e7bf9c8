package cz.valsaro.push.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app's package and about Google Play services on the device.
 */
public final class PackagesUtils {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * versionName from the manifest, or null when the package cannot be read.
     */
    public static String getApplicationVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True when Google Play services, which delivers the pushes, is installed on the device.
     */
    public static boolean checkPlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
