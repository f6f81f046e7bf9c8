package cz.valsaro.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.valsaro.core.app.CoreApplication;

/**
 * Receives the inactivity alarm that PinManager.scheduleInactivity sets: the app locks again and a
 * login that is not permanent ends.
 */
public class DeviceStateReceiver extends BroadcastReceiver {

    public static final String ACTION_INACTIVITY = "cz.valsaro.selfcare.action.INACTIVITY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_INACTIVITY.equals(intent.getAction()) && CoreApplication.getSession() != null) {
            CoreApplication.getSession().pinManager.logout(false);
        }
    }
}
