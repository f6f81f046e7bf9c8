/*
 * Shows a full-screen splash and, when prepareRefresh runs, posts a delayed message so the splash
 * stays up at least 1.5 s counted from first creation. The start time survives recreation through
 * the saved state, and onPause removes a pending message. When the message arrives, the handler
 * opens the tutorial on first launch, finishes or opens the migration screen for a logged-in user,
 * and opens the login screen otherwise.
 */
package cz.valsaro.selfcare.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.WeakHandler;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.SplashFragment;
import cz.valsaro.selfcare.util.NavigationHelper;

public class SplashActivity extends DrawerBaseActivity {

    /**
     * Hands each message to dispatch together with this activity as the owner.
     */
    private final Handler handler = new SplashHandler(this);
    private long splashStartTime;

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return SplashFragment.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_without_toolbar);

        if (savedInstanceState == null) {
            splashStartTime = System.currentTimeMillis();
        } else {
            // A missing value gives -1, which makes the time already elapsed huge, so the delay is
            // clamped to 0 and navigation follows at once.
            splashStartTime = savedInstanceState.getLong("splash_timestamp", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("splash_timestamp", splashStartTime);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPause() {
        // Removing the pending message stops navigation from being triggered while the screen is
        // paused.
        if (handler.hasMessages(SplashHandler.MESSAGE_SPLASH_FINISHED)) {
            handler.removeMessages(SplashHandler.MESSAGE_SPLASH_FINISHED);
        }
        super.onPause();
    }

    @Override
    public final void prepareRefresh() {
        super.prepareRefresh();

        // Keep the splash visible for at least 1.5 s in total
        long timeLeft = 1500L - (System.currentTimeMillis() - splashStartTime);
        handler.sendEmptyMessageDelayed(
                SplashHandler.MESSAGE_SPLASH_FINISHED,
                Math.max(0, timeLeft)
        );
    }

    @Override
    public final int getThemeRes() {
        return R.style.AppTheme_FullScreen;
    }

    @Override
    public final boolean hasSessionService() {
        return false;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return false;
    }

    private static final class SplashHandler extends WeakHandler<SplashActivity> {

        private static final int MESSAGE_SPLASH_FINISHED = 1;

        SplashHandler(SplashActivity owner) {
            super(owner);
        }

        @Override
        public final void dispatch(SplashActivity owner, Message msg) {
            switch (msg.what) {
                case MESSAGE_SPLASH_FINISHED:
                    // The flag defaults to true, so a missing preference counts as a first launch;
                    // the tutorial starts in a new task and the method returns.
                    if (owner.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("first_launch", true)) {
                        Navigation.startActivityNewTask(owner, TutorialActivity.class, null, null, null, null);
                        return;
                    }
                    if (owner.getSessionManager().isLoggedIn()) {

                        // A logged-in launch from the launcher that is not the task root only
                        // finishes, bringing back the task already running; the null check keeps
                        // equals from being called on a missing action.
                        if (!owner.isTaskRoot() && owner.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && owner.getIntent().getAction() != null && owner.getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                            owner.finish();
                        } else {
                            // Any other logged-in case records a token login with the session's
                            // number and opens the migration screen.
                            SplashActivity.getAnalytics().trackEvent(Analytics.PushType.LOGIN, Analytics.PushAction.LOGIN_TOKEN);
                            SplashActivity.getSessionMonitor().trackLogin(Analytics.PushAction.LOGIN_TOKEN.name(), owner.getSessionManager().pinManager.loggedSession.msisdn);
                            NavigationHelper.openMigrationScreen(owner);
                        }

                    } else {
                        NavigationHelper.openLoginScreen(owner);
                    }
                    break;

                default:
                    break;
            }
        }

    }

}
