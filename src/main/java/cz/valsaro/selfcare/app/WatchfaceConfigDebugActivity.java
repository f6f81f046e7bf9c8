/*
 * Debug screen opened from WatchfaceConfigActivity.showDebugActivity: it sets the shared activity
 * layout and a toolbar with an up arrow, and names AnalogWatchfaceConfigDebugFragment as its root
 * fragment.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.AnalogWatchfaceConfigDebugFragment;
import cz.valsaro.selfcare.app.fragments.BaseFragment;

public class WatchfaceConfigDebugActivity extends DrawerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return AnalogWatchfaceConfigDebugFragment.class;
    }
}
