package cz.valsaro.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread checks around preference writes: in a debug build checkThread throws when it does not run
 * on the main thread; handler posts work to the main thread.
 */
public final class DebugUtils {
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void checkThread() {
		if (PackageUtil.isDebugBuild() && !isMainThread()) {
			throw new IllegalStateException("must run on the main thread, not on " + Thread.currentThread().getName());
		}
	}
}
