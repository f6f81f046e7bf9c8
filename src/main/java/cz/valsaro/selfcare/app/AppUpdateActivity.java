/*
 * Full-screen update prompt. It shows UpdateFragment with no toolbar and needs neither a login nor
 * the session service. When the fragment asks for an update, it opens the app's store listing.
 */
package cz.valsaro.selfcare.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.UpdateFragment;
import cz.valsaro.selfcare.app.fragments.BaseFragment;

public class AppUpdateActivity extends DrawerBaseActivity implements UpdateFragment.AppUpdateCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        // Hides both the base class's toolbar reference and the toolbar view in the inflated
        // layout. Either one may be absent, hence the separate null checks.
        if(toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        Toolbar toolbarWidget = (Toolbar) findViewById(R.id.toolbar);
        if(toolbarWidget != null)
            toolbarWidget.setVisibility(View.GONE);
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return false;
    }

    @Override
    public final boolean hasSessionService() {
        return false;
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return UpdateFragment.class;
    }

    @Override
    public final void onUpdateRequested() {
        // The listing is opened with ACTION_VIEW, so whichever installed app handles that link, a
        // store or a browser, receives it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=cz.valsaro.selfcare")));
    }
}
