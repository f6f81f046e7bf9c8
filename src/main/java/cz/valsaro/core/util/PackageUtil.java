package cz.valsaro.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.LanguageManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Facts about the installed app, the device and the build.
 */
public final class PackageUtil {
	/**
	 * The build type this code was built as.
	 */
	private static final String BUILD_TYPE = "release";

	/**
	 * Whether the build offers one language only; this one offers Czech and English.
	 */
	private static final boolean SINGLE_LANGUAGE = false;

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getTargetSdkVersion(Context context) {
		return context.getApplicationInfo().targetSdkVersion;
	}

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isDebugBuild() {
		return "debug".equals(BUILD_TYPE);
	}

	public static boolean isSingleLanguage() {
		return SINGLE_LANGUAGE;
	}

	/**
	 * True when the user chose the system language, so formats follow the system locale.
	 */
	public static boolean useSystemLocale() {
		return CoreApplication.getCurrentLanguage() == LanguageManager.Language.SYSTEM;
	}

	public static boolean isRoaming(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.isNetworkRoaming();
	}

	public static boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return powerManager.isInteractive();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The store page of the package.
	 */
	public static Intent createMarketIntent(Context context, String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	/**
	 * The permissions of the list for which the fragment should show a rationale first.
	 */
	public static List<String> getPermissionsNeedingRationale(Fragment fragment, List<String> permissions) {
		List<String> result = new ArrayList<>();
		for (String permission : permissions) {
			if (fragment.shouldShowRequestPermissionRationale(permission)) {
				result.add(permission);
			}
		}
		return result;
	}

	/**
	 * The device's Android version is at least the minimum the server config allows payments from.
	 */
	public static boolean isAndroidVersionSupported() {
		return CoreApplication.getSession().getServerConfig().isAllowedAndroidPaymentVersion(Build.VERSION.RELEASE);
	}

	/**
	 * TLS 1.2 is enabled by default on this device.
	 */
	public static boolean isTlsSupported() {
		return Arrays.asList(getDefaultSslParameters().getProtocols()).contains("TLSv1.2");
	}

	/**
	 * One of the cipher suites the server config lists is enabled on this device (no list allows
	 * any).
	 */
	private static boolean isCipherSupported() {
		List<String> supported = CoreApplication.getSession().getServerConfig().getSupportedEncryption();
		if (supported == null) {
			return true;
		}
		for (String cipherSuite : getDefaultSslParameters().getCipherSuites()) {
			if (supported.contains(cipherSuite)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The payment gate can be opened: a supported Android version, TLS 1.2 and a common cipher.
	 */
	public static boolean isPaymentGateAvailable() {
		return isAndroidVersionSupported() && isTlsSupported() && isCipherSupported();
	}

	private static SSLParameters getDefaultSslParameters() {
		try {
			return SSLContext.getDefault().getDefaultSSLParameters();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
