/*
 * Stores a "has_wear_connected" flag in the private "prefs2" preferences; WearListenerService
 * posts it to DebugUtils.handler, and run calls DebugUtils.checkThread before writing.
 */
package cz.valsaro.selfcare.wear;

import android.content.Context;

import cz.valsaro.core.util.DebugUtils;

/**
 * Helper to set wear connected in async way.
 */
final class MarkWearConnectedTask implements Runnable {
    private final Context listenerService;

    @Override
    public final void run() {
        Context context = listenerService;
        DebugUtils.checkThread();
        // apply() writes to disk asynchronously, and the flag is only ever set to true here.
        context.getSharedPreferences("prefs2", Context.MODE_PRIVATE).edit().putBoolean("has_wear_connected", true).apply();
    }

    MarkWearConnectedTask(WearListenerService listenerService) {
        this.listenerService = listenerService;
    }
}
