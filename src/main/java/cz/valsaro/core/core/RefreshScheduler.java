package cz.valsaro.core.core;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds a Timer and its task. RefreshScheduler$1 reads the context from here.
 */
public final class RefreshScheduler {

    public Timer timer;
    Context context;
    public TimerTask task;

    /**
     * Pause of the app after which the next campaign banner is shown.
     */
    private static final long ROTATE_DELAY_MS = 60000L;

    public RefreshScheduler(Context context) {
        this.context = context;
    }

    /**
     * Starts the timer anew (BaseActivity calls it on every pause and cancels it on resume). When
     * it runs out, RefreshScheduler$1 flags the campaign to rotate.
     */
    public final void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new RefreshScheduler$1(this);
        timer.schedule(task, ROTATE_DELAY_MS);
    }
}
