package cz.valsaro.selfcare.app;

import android.os.Bundle;

import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.util.NavigationHelper;

public class TutorialActivity extends DrawerBaseActivity implements TutorialFragment.TutorialCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_without_toolbar);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return TutorialFragment.class;
    }

    @Override
    protected final int getThemeRes() {
        return R.style.AppTheme_FullScreen;
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    /**
     * Clears the first-launch flag first. Then a valid session opens the dashboard, otherwise the
     * login screen opens.
     */
    @Override
    public final void onTutorialSkipped() {
        AppPreferences.setFirstLaunch(this, false);
        if (getSessionManager().hasValidSession()) {
            NavigationHelper.openDashboard(this);
        } else {
            NavigationHelper.openLoginScreen(this);
        }
    }

}
