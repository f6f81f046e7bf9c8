/*
 * Manages an app PIN and the logged-in user it guards, keeping every setting in the
 * SharedPreferences given to the constructor. The constructor loads the PIN, the protection flags
 * and the stored login, and moves an older permanent-login key to a new one. setPin, clearPin and
 * the protection setters change both the fields and the stored values together. checkPassword
 * counts wrong entries and, on every third, starts a 30 second lockout that getRemainingLockMillis
 * reports. The class also acts as a ServiceConnection that keeps the bound SessionService, and it
 * schedules an inactivity broadcast through AlarmManager.
 */
package cz.valsaro.core.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import cz.valsaro.core.receiver.DeviceStateReceiver;
import cz.valsaro.core.service.SessionService;

public final class PinManager implements ServiceConnection {

    private static final String PREF_PIN_PASSWORD = "PinManager_password";
    private static final String PREF_PIN_ENTER = "PinManager_enter";
    private static final String PREF_PIN_USERS = "PinManager_users";
    private static final String PREF_PIN_PERMANENT = "permanent";
    private static final String PREF_PIN_PERMANENT_LOGIN = "PinManager_permanent_login";
    private static final String PREF_PIN_OPERATIONS = "PinManager_active_operations";
    private static final String PREF_PIN_LOGGED_USER_ID = "PinManager_logged_user_id";
    private static final String PREF_PIN_LOGGED_SESSION_ID = "PinManager_logged_session_id";
    private static final String PREF_PIN_LOCK_VALIDITY = "PinManager_lock_validity";
    private static final String PREF_PIN_LOCK_ATTEMPT_NO = "PinManager_lock_atempts_no";
    private static final String PREF_PIN_LOCK_ATTEMPT_STAMP = "PinManager_lock_atempts_stamp";

    /**
     * Wrong entries allowed per cycle: the third failure in a row locks input for
     * PIN_LOCK_SECONDS.
     */
    private static final int PIN_LOCK_TRIES = 3;
    private static final int PIN_LOCK_SECONDS = 30;

    /**
     * When false, the constructor deletes the stored user and session ids, and logout removes them
     * even without force.
     */
    public boolean permanentLogin;
    public SessionId loggedSession;
    public UserId loggedUserId;
    /**
     * Set by callers after a correct PIN; isUnlockRequired and isUsersUnlockRequired read it,
     * while logout and clearPin reset it.
     */
    public boolean unlocked;

    public SessionService sessionService;

    public boolean activityVisible;

    private AlarmManager alarmManager;
    private boolean enterProtection;
    private Context context;
    private boolean usersProtection;
    private String password;
    SharedPreferences prefs;
    private boolean operationsProtection;
    private int lockValidity;

    public PinManager(Context context, SharedPreferences prefs) {
        if (context == null)
            throw new IllegalArgumentException("context cannot be null");
        if (prefs == null)
            throw new IllegalArgumentException("preferences cannot be null");
        this.prefs = prefs;
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        this.context = context;
        try {
            this.password = this.prefs.getString(PREF_PIN_PASSWORD, null);
            this.enterProtection = this.prefs.getBoolean(PREF_PIN_ENTER, false);
            // With no stored flag, users and operations protection default to on exactly when a
            // password exists, while enter protection defaults to off.
            this.usersProtection = this.prefs.getBoolean(PREF_PIN_USERS, this.password != null);
            this.operationsProtection = this.prefs.getBoolean(PREF_PIN_OPERATIONS, this.password != null);
            this.lockValidity = this.prefs.getInt(PREF_PIN_LOCK_VALIDITY, 1);

            SharedPreferences.Editor editor = this.prefs.edit();
            boolean changed = false;
            // An older string value under "permanent" is moved to the new key: "PERMANENT" becomes
            // true and anything else becomes false. The boolean is written under the new key and
            // the old key is removed. With neither key present, permanent login defaults to true.
            if (this.prefs.contains(PREF_PIN_PERMANENT)) {
                this.permanentLogin = "PERMANENT".equals(this.prefs.getString(PREF_PIN_PERMANENT, null));
                editor.putBoolean(PREF_PIN_PERMANENT_LOGIN, this.permanentLogin);
                editor.remove(PREF_PIN_PERMANENT);
                changed = true;
            } else {
                this.permanentLogin = this.prefs.getBoolean(PREF_PIN_PERMANENT_LOGIN, true);
            }
            String userId = this.prefs.getString(PREF_PIN_LOGGED_USER_ID, null);
            String sessionId = this.prefs.getString(PREF_PIN_LOGGED_SESSION_ID, null);
            // A session id stored without its user id still yields the user, taken from the parsed
            // session.
            if (sessionId != null && userId == null) {
                userId = SessionId.fromSessionId(sessionId).userId.toString();
            }
            if (this.permanentLogin) {
                if (userId != null) {
                    this.loggedUserId = UserId.fromUserIdString(userId);
                    if (sessionId != null) {
                        this.loggedSession = SessionId.fromSessionId(sessionId);
                    }
                }
            } else {
                // Without permanent login, a stored user or session from an earlier run is deleted
                // rather than loaded, so every new instance starts logged out.
                if (userId != null) {
                    editor.remove(PREF_PIN_LOGGED_USER_ID);
                    changed = true;
                }
                if (sessionId != null) {
                    editor.remove(PREF_PIN_LOGGED_SESSION_ID);
                    changed = true;
                }
            }
            if (changed) {
                editor.apply();
            }
            return;
        } catch (Throwable e) {
            // Any failure while reading or parsing, such as a stored value of the wrong type,
            // drops the whole PIN configuration; fields already assigned, like loggedUserId, are
            // kept.
            clearPin();
        }
    }

    public final boolean hasPin() {
        return password != null;
    }

    public final boolean isEnterProtected() {
        return this.hasPin() && this.enterProtection;
    }

    public final boolean isUsersProtected() {
        return this.hasPin() && this.usersProtection;
    }

    public final boolean isOperationsProtected() {
        return this.hasPin() && this.operationsProtection;
    }

    public final boolean isUnlockRequired() {
        return this.isEnterProtected() && !this.unlocked;
    }

    public final boolean isUsersUnlockRequired() {
        return this.isUsersProtected() && !this.unlocked;
    }

    /**
     * Each protection setter throws IllegalStateException when no PIN exists, so protection flags
     * can change only after setPin.
     */
    public final void setEnterProtection(boolean enabled) {
        if(!this.hasPin()) {
            throw new IllegalStateException("cannot set additional protection if pin is not set");
        } else {
            this.enterProtection = enabled;
            this.prefs.edit().putBoolean(PREF_PIN_ENTER, enabled).apply();
        }
    }

    public final void setUsersProtection(boolean enabled) {
        if(!this.hasPin()) {
            throw new IllegalStateException("cannot set additional protection if pin is not set");
        } else {
            this.usersProtection = enabled;
            this.prefs.edit().putBoolean(PREF_PIN_USERS, enabled).apply();
        }
    }

    public final void setOperationsProtection(boolean enabled) {
        if(!this.hasPin()) {
            throw new IllegalStateException("cannot set additional protection if pin is not set");
        } else {
            this.operationsProtection = enabled;
            this.prefs.edit().putBoolean(PREF_PIN_OPERATIONS, enabled).apply();
        }
    }

    /**
     * The same intent and request code 0 always resolve to one PendingIntent, so a new call
     * replaces the earlier alarm and a negative delay cancels it. ELAPSED_REALTIME_WAKEUP counts
     * time spent asleep and wakes the device when due: a delay of 60000 fires after one minute of
     * elapsed real time.
     */
    public final void scheduleInactivity(long delayMillis) {
        Intent intent = new Intent(this.context, DeviceStateReceiver.class);
        intent.setAction("cz.valsaro.selfcare.action.INACTIVITY");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if(delayMillis < 0L) {
            this.alarmManager.cancel(pendingIntent);
        } else {
            this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
        }
    }

    /**
     * Always clears the unlocked flag. The login itself is dropped only when forced or when
     * permanent login is off, and the return value tells whether a logged user was actually
     * removed. With permanent login on and force false, it returns false and keeps the user.
     */
    public final boolean logout(boolean force) {
        this.unlocked = false;
        if(force || !this.permanentLogin) {
            if(this.loggedUserId == null) {
                return false;
            }

            this.loggedUserId = null;
            this.loggedSession = null;
            this.prefs.edit().remove(PREF_PIN_LOGGED_USER_ID).remove(PREF_PIN_LOGGED_SESSION_ID).apply();
            return true;
        }

        return false;
    }

    /**
     * A stored 1 maps to 15000 ms. A stored 0 maps to zero, which the floor raises to 750 ms, so
     * the result is never below 750. Any other stored value throws.
     */
    public final long getValidityMillis() {
        long validity;
        switch(this.lockValidity) {
            case 0:
                validity = 0L;
                break;
            case 1:
                validity = 15000L;
                break;
            default:
                throw new IllegalStateException("malformed validity: " + this.lockValidity);
        }

        return Math.max(750L, validity);
    }

    /**
     * Requires non-null input, a set PIN and no running lockout; otherwise it throws
     * IllegalStateException. A match clears the failure counter.
     */
    public final boolean checkPassword(String input) {
        try {
            if (input == null) {
                throw new IllegalStateException("password is null");
            } else if (!this.hasPin()) {
                throw new IllegalStateException("password is not set");
            } else {
                long remaining = this.getRemainingLockMillis();
                if (remaining != -1L) {
                    throw new IllegalStateException("cannot check password if in waiting lock: " + remaining);
                } else if (input.equals(this.password)) {
                    this.prefs.edit().remove(PREF_PIN_LOCK_ATTEMPT_NO).apply();
                    return true;
                } else {
                    // The counter wraps at PIN_LOCK_TRIES. A stored 0 becomes 1 and a stored 1
                    // becomes 2, and both return false. A stored 2 becomes 3 % 3 = 0, which stamps
                    // the lock time, removes the counter and throws PinLockedException.
                    int attempts = (this.prefs.getInt(PREF_PIN_LOCK_ATTEMPT_NO, 0) + 1) % PIN_LOCK_TRIES;
                    boolean locked = false;
                    SharedPreferences.Editor editor = this.prefs.edit();
                    if (attempts == 0) {
                        editor.putLong(PREF_PIN_LOCK_ATTEMPT_STAMP, SystemClock.uptimeMillis()).remove(PREF_PIN_LOCK_ATTEMPT_NO);
                        locked = true;
                    } else {
                        editor.putInt(PREF_PIN_LOCK_ATTEMPT_NO, attempts);
                    }

                    editor.apply();
                    if (locked) {
                        throw new PinLockedException();
                    } else {
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            // Every throwable, checked or not, leaves unchanged; the throw keyword only satisfies
            // the compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns -1 when no lock is active, otherwise the milliseconds left of the 30 second lock.
     * Time is counted on uptimeMillis, which restarts at boot and stops in deep sleep. Example: a
     * stamp of 100000 and a current time of 110000 give 20000.
     */
    public final long getRemainingLockMillis() {
        long stamp = this.prefs.getLong(PREF_PIN_LOCK_ATTEMPT_STAMP, -1L);
        if(stamp == -1L) {
            return -1L;
        } else {
            long now = SystemClock.uptimeMillis();
            long remaining = stamp + (long)(PIN_LOCK_SECONDS * 1000) - now;
            // A clock reading earlier than the stamp, as after a reboot, or an expired lock
            // removes the stamp so the next check starts unlocked; exactly 0 remaining still
            // counts as locked.
            if(now >= stamp && remaining >= 0L) {
                return remaining;
            } else {
                this.prefs.edit().remove(PREF_PIN_LOCK_ATTEMPT_STAMP).apply();
                return -1L;
            }
        }
    }

    /**
     * Storing a PIN switches all three protections on; lock validity and the failure counter are
     * left as they were.
     */
    public final void setPin(String pin) {
        this.password = pin;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(PREF_PIN_PASSWORD, pin);
        this.enterProtection = true;
        editor.putBoolean(PREF_PIN_ENTER, true);
        this.usersProtection = true;
        editor.putBoolean(PREF_PIN_USERS, true);
        this.operationsProtection = true;
        editor.putBoolean(PREF_PIN_OPERATIONS, true);
        editor.apply();
    }

    /**
     * Resets everything tied to the PIN, including lockout data, and sets validity back to 1; the
     * logged user and session are left untouched.
     */
    public final void clearPin() {
        this.unlocked = false;
        this.password = null;
        this.lockValidity = 1;
        this.operationsProtection = false;
        this.enterProtection = false;
        this.usersProtection = false;
        this.prefs.edit().remove(PREF_PIN_PASSWORD).remove(PREF_PIN_ENTER).remove(PREF_PIN_USERS).remove(PREF_PIN_OPERATIONS).remove(PREF_PIN_LOCK_VALIDITY).remove(PREF_PIN_LOCK_ATTEMPT_NO).remove(PREF_PIN_LOCK_ATTEMPT_STAMP).apply();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Only a SessionBinder updates the service; any other binder leaves the previous value in
        // place.
        if(binder instanceof SessionService.SessionBinder) {
            this.sessionService = ((SessionService.SessionBinder)binder).service;
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.sessionService = null;
    }

    // Rethrows any throwable unchanged, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
