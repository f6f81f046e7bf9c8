package cz.valsaro.core.registration;

import cz.valsaro.core.app.CoreApplication;

/**
 * Per-number push notifications: whether one MSISDN wants pushes, and turning them on and off.
 * The app's PushRegistrar carries each change to the push backend.
 */
public final class MsisdnRegistry {

    public static boolean isRegistered(String msisdn) {
        return CoreApplication.getPushRegistry().isTmoRegistered(msisdn);
    }

    public static void register(String msisdn) {
        CoreApplication.getPushRegistry().registerMsisdn(msisdn);
    }

    public static void unregister(String msisdn) {
        CoreApplication.getPushRegistry().unregisterMsisdn(msisdn);
    }
}
