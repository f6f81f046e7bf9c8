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

    public RefreshScheduler(Context context) {
        this.context = context;
    }
}
