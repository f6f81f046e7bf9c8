/*
 * Lock screen that shows PinEnterFragment. Once the PIN is entered, it marks the session's PIN
 * manager as unlocked and finishes. Back sends the whole task to the background instead of closing
 * the screen.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.PinEnterFragment;

public class PinEnterActivity extends DrawerBaseActivity implements PinEnterFragment.OnPinEnterListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        // With no PIN set there is nothing to unlock, so the activity finishes right after setting
        // its layout.
        if (!CoreApplication.getSession().pinManager.hasPin()) {
            super.finish();
        }
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return PinEnterFragment.class;
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public final void onPinEntered() {
        // The flag is set before finish, so it is already true when the screen underneath resumes.
        getSessionManager().pinManager.unlocked = true;
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return true;
    }
}
