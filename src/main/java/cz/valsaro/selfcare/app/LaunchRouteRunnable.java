/*
 * Posted to the UI thread by WidgetSplashStarter, routes a widget launch according to the splash
 * activity's action, reading its sessionId and category fields. The switch and usage actions first
 * check login: logged out opens the login screen, logged in without user data for that session
 * resets the login state, and otherwise the session's screen or usage page opens. The login action
 * shows a re-login dialog, top-up and spending defer to the activity's redirect methods, and any
 * other action does nothing.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.NavigationHelper;

final class LaunchRouteRunnable implements Runnable {
    private final WidgetSplashActivity activity;

    @Override
    public final void run() {
        final WidgetSplashActivity activity = this.activity;
        // A null action throws NullPointerException here, since switching on a String calls its
        // hashCode.
        switch (activity.action) {
            case "launch_switch":
                final SessionId switchTarget = activity.sessionId;
                final SelfcareSessionManager switchSessionManager = App.getSessionManager();
                // Not logged in opens login. Logged in with a session that has no user data
                // logs out to the login screen.
                if (switchSessionManager.isLoggedIn()) {
                    if (switchSessionManager.hasUserData(switchTarget)) {
                        switchSessionManager.openScreen(switchTarget, null, null);
                    } else {
                        switchSessionManager.setLoginState(null, null, false);
                    }
                } else {
                    NavigationHelper.openLoginScreen(activity.getApplicationContext());
                }
                break;
            case "launch_usage":
                final SessionId usageTarget = activity.sessionId;
                final Category usageCategory = activity.category;
                final SelfcareSessionManager usageSessionManager = App.getSessionManager();
                // Same login checks as the switch case; only the final redirect differs.
                if (usageSessionManager.isLoggedIn()) {
                    if (usageSessionManager.hasUserData(usageTarget)) {
                        final Bundle args = new Bundle();
                        if (usageCategory != null) {
                            // A null category leaves the key out instead of storing null, and the
                            // bundle is passed even when empty.
                            args.putSerializable("usage_category", usageCategory);
                        }
                        usageSessionManager.redirectTo(usageTarget, 1, args);
                    } else {
                        usageSessionManager.setLoginState(null, null, false);
                    }
                } else {
                    NavigationHelper.openLoginScreen(activity.getApplicationContext());
                }
                break;
            case "launch_login":
                final SessionId loginTarget = activity.sessionId;
                App.getSessionManager().showReloginDialog(loginTarget, true);
                break;
            case "launch_top_up":
                activity.redirectToHome(activity.sessionId);
                break;
            case "launch_spending":
                activity.redirectToLogin(activity.sessionId);
                break;
            default:
                break;
        }
    }

    LaunchRouteRunnable(WidgetSplashActivity activity) {
        this.activity = activity;
    }
}
