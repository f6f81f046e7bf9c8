// Stand-in for Google Play services' gcm Task (play-services-gcm is not served): what a scheduled task is.
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String tag;
    private final boolean updateCurrent;

    Task(String tag, boolean updateCurrent) {
        this.tag = tag;
        this.updateCurrent = updateCurrent;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
