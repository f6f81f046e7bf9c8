/*
 * Per-number push registration record that GcmManager persists as JSON. It holds the state the
 * backend has confirmed, the state the user wants, and the app version, token and locale sent at
 * the last successful register. GcmManager compares these fields to decide whether a register or
 * unregister is needed.
 */
package cz.valsaro.push;

import java.util.Locale;

public class PushEntry {


    /**
     * The number is also this entry's key in GcmManager's map.
     */
    private final String msisdn;

    private String gcmRegistrationId = null;
    private String appVersion;

    /**
     * Changed only after the backend call succeeds, or when a device-wide unregister marks the
     * entry unconfirmed.
     */
    private State currentState;
    /**
     * The state the caller asked for. registerMsisdn and unregisterMsisdn change this field, never
     * the confirmed state.
     */
    private State desiredState;

    private Locale locale;


    public State getCurrentState() {
        return currentState;
    }


    public void setCurrentState(State currentState) {
        this.currentState = currentState;
    }


    public PushEntry(String msisdn) {

        this.msisdn = msisdn;

        this.appVersion = null;
        // A new entry is wanted but not yet confirmed, so it is registered on the next pass.
        this.currentState = State.UNREGISTERED;
        this.desiredState = State.REGISTERED;
    }


    public boolean isSafeToDelete() {

        // Only entries that are unregistered both by wish and in fact can be dropped. Dropping one
        // that still needed a backend call would lose that call.
        return currentState == State.UNREGISTERED && desiredState == State.UNREGISTERED;
    }


    public State getDesiredState() {
        return desiredState;
    }


    public void setDesiredState(State desiredState) {
        this.desiredState = desiredState;
    }


    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }


    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }


    public String getMsisdn() {
        return msisdn;
    }


    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    public String getRegisteredAppVersion() {
        return appVersion;
    }


    public Locale getLocale() {
        return locale;
    }


    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    public enum State {
        REGISTERED,
        UNREGISTERED
    }


    @Override
    public String toString() {
        return "PushEntry{" +
                "msisdn='" + msisdn + '\'' +
                ", gcmRegistrationId='" + gcmRegistrationId + '\'' +
                ", appVersion=" + appVersion +
                ", currentState=" + currentState +
                ", desiredState=" + desiredState +
                '}';
    }
}
