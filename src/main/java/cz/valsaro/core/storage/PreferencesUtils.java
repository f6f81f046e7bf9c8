package cz.valsaro.core.storage;

import android.content.SharedPreferences;

/**
 * Helpers for SharedPreferences.
 */
public final class PreferencesUtils {

    private PreferencesUtils() {
    }

    /**
     * Removes every key that starts with the given prefix, and writes at once.
     */
    public static void removeWithPrefix(SharedPreferences preferences, String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
