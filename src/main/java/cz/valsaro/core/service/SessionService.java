package cz.valsaro.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cz.valsaro.core.app.CoreApplication;

/**
 * Bound service that keeps the PIN session while the app is paused. When the app stays paused for
 * the PIN lock validity, the timer locks the app again and the service stops.
 */
public class SessionService extends Service {

    public final class SessionBinder extends Binder {
        public final SessionService service = SessionService.this;
    }

    private final IBinder binder = new SessionBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    /**
     * SystemClock.uptimeMillis() of the last pause.
     */
    public long pauseTime;
    public boolean paused;
    public CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        long validity = CoreApplication.getSession().pinManager.getValidityMillis();
        timer = new CountDownTimer(validity, validity) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                CoreApplication.getSession().pinManager.logout(false);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Stops the service once the lock validity has passed without a resume.
     */
    public void scheduleStop() {
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, CoreApplication.getSession().pinManager.getValidityMillis());
    }

    public void cancelTimer() {
        timer.cancel();
        handler.removeCallbacks(stopRunnable);
        paused = false;
    }
}
