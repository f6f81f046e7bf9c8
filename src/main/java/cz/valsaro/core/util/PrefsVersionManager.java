package cz.valsaro.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import cz.valsaro.core.crypto.CryptoUtil;
import cz.valsaro.core.crypto.SecurePreferences;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.SessionBaseManager;

import java.io.UnsupportedEncodingException;

/**
 * 
 * Two handlers for repair state of the app during the upgrade:
 * 
 * 1) {@link #onInit(Context, int, int)} is called from {@link #init(Context)}
 * 2) {@link #onPostInit(Context, SessionBaseManager, int, int)} is called from {@link #postInit(Context, SessionBaseManager)}
 * 
 * Functionality of this class:
 * - persists one version code for first call
 * - persists second version code for second call
 * - if previous version is not same as current, previous version is passed as 'fromVersion' together with current as 'toVersion'
 *   to {@link #onInit(Context, int, int)}, resp. {@link #onPostInit(Context, SessionBaseManager, int, int)} 
 * - both handlers are called only if install is not first (not previous version = -1)
 * - current version code is persisted to prefs for each call when it changed
 *
 */
public abstract class PrefsVersionManager {
	/**
	 * Init and post-init versions are stored under separate keys, so each handler fires once per
	 * version change independently of the other.
	 */
	private static final String PREFS_PREV_VERSION_INIT = "version_init";
	private static final String PREFS_PREV_VERSION_POST_INIT = "version_post_init";
	private static final String PREFS_NAME = "LegacyUtils";
	
	/**
	 * methods handle when version was updated
	 */
	public abstract void onInit(Context ctx, int fromVersion, int toVersion);
	public abstract void onPostInit(Context ctx, SessionBaseManager sessionManager, int fromVersion, int toVersion);
	
	public final void init(Context ctx) {
		SharedPreferences prefs = getSharedPreferences(ctx);
		int curVersion = PackageUtil.getVersionCode(ctx);
		// -1 means nothing is stored yet, i.e. a first install. No handler runs then, but the
		// version is still recorded.
		int prevVersion = prefs.getInt(PREFS_PREV_VERSION_INIT, -1);
		
		// Any difference triggers the handler, including a downgrade, where fromVersion is greater
		// than toVersion.
		if (curVersion != prevVersion) {
			if (prevVersion != -1) {
				onInit(ctx, prevVersion, curVersion);
			}
			// The version is stored only after onInit returns, so if the handler throws it runs
			// again on the next start. commit writes synchronously.
			prefs.edit().putInt(PREFS_PREV_VERSION_INIT, curVersion).commit();
		}
	}
	
	public final void postInit(Context ctx, SessionBaseManager sessionManager) {
		SharedPreferences prefs = getSharedPreferences(ctx);
		int curVersion = PackageUtil.getVersionCode(ctx);
		int prevVersion = prefs.getInt(PREFS_PREV_VERSION_POST_INIT, -1);
		
		if (curVersion != prevVersion) {
			if (prevVersion != -1) {
				onPostInit(ctx, sessionManager, prevVersion, curVersion);
			}
			prefs.edit().putInt(PREFS_PREV_VERSION_POST_INIT, curVersion).commit();
		}
	}
	
	private static SharedPreferences getSharedPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Wipes both stored versions, so the next init and postInit behave like a first install and
	 * skip the handlers.
	 */
	public static void clear(Context ctx) {
		getSharedPreferences(ctx).edit().clear().commit();
	}

    /**
     * Returns the session SharedPreferences wrapped in encryption, with the key derived from the device id
     */
    public static SharedPreferences getCurrentCryptedPrefs(Context context) {
        final String PREFS_SESSION = "PREFS_SESSION";
        try {
            // UTF-8 support is guaranteed on the platform, so the catch cannot be reached.
            return new SecurePreferences(context.getSharedPreferences(PREFS_SESSION, Context.MODE_PRIVATE), CryptoUtil.deriveKey(AppPreferences.getDeviceId(context).getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // should not happend
            throw new RuntimeException("should not happened", e);
        }
    }

}
