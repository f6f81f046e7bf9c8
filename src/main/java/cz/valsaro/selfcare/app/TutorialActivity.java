/*
 * Hosts the full-screen tutorial without a toolbar or a login requirement, and does not handle app
 * updates. The fragment reports a skip through TutorialCallbacks, and this activity then decides
 * where the user goes next.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;

import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.util.NavigationHelper;

public class TutorialActivity extends DrawerBaseActivity implements TutorialFragment.TutorialCallbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_without_toolbar);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return TutorialFragment.class;
    }

    @Override
    public final int getThemeRes() {
        return R.style.AppTheme_FullScreen;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return false;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    /**
     * Clears the first-launch flag first. Then a logged-in user gets the dashboard, otherwise the
     * login screen opens.
     */
    @Override
    public final void onTutorialSkipped() {
        // SplashActivity reads its first-launch flag from the "prefs" file, where a missing value
        // counts as true.
        AppPreferences.setFirstLaunch(this, false);
        if (getSessionManager().isLoggedIn()) {
            NavigationHelper.openDashboard(this);
        } else {
            NavigationHelper.openLoginScreen(this);
        }
    }

}
