package cz.valsaro.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * An event bus guaranteeing the delivery of events on the Android main thread.
 */
public final class MainThreadBus extends com.squareup.otto.Bus
{
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MainThreadBus() {
	}

	public MainThreadBus(com.squareup.otto.ThreadEnforcer enforcer) {
		super(enforcer);
	}

	/**
	 * Calls off the main thread are posted to the main looper and re-enter here, so super.post runs
	 * only on the main thread, after such a caller has returned.
	 */
	@Override
	public final void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			mainHandler.post(new Runnable()
							 {
								 @Override
								 public final void run() {
									 post(event);
								 }
							 });
		}
	}
}
