/*
 * Builds the configuration intent action as the package id plus ".digitalwatchface.CONFIG" and
 * matches intents against it; a null intent never matches.
 */
package cz.valsaro.selfcare.wear.common;

import android.content.Intent;

/**
 * Intent actions used for configuration.
 */
public final class ConfigActions {

    public static String configAction(String packageId) {
        return packageId + ".digitalwatchface.CONFIG";
    }
    
    public static boolean isConfigIntent(String packageId, Intent intent) {
        return intent != null && configAction(packageId).equals(intent.getAction());
    }
}
