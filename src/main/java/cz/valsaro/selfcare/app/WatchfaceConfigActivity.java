/*
 * onCreate puts a watch preview into an enlarged toolbar, starts a Wearable GoogleApiClient and
 * applies the stored theme, accent and date preferences to the preview. While the activity is
 * resumed, a repeating task redraws the preview once a second. The client's connection callbacks
 * enable or disable the config fragment's controls. The fragment reports the user's choices back
 * through the callback methods, which update the preview, and onUserSelected also saves the chosen
 * session id in the wear preferences.
 */
package cz.valsaro.selfcare.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.WatchfaceConfigFragment;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.wear.common.ConfigActions;
import cz.valsaro.selfcare.wear.common.WearDataSync;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.parcel.Record;
import cz.valsaro.selfcare.widget.AbstractWatchView;
import cz.valsaro.selfcare.widget.AnalogWatchView;
import cz.valsaro.selfcare.widget.DigitalWatchView;
import cz.valsaro.selfcare.wear.UsageSummary;

/**
 * Settings screen for the watch face. It shows a live preview inside the toolbar and sends usage
 * data and the chosen session id to connected wear nodes. Client callbacks arrive through the
 * connection methods further down.
 */
public class WatchfaceConfigActivity extends DrawerBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, WatchfaceConfigFragment.GoogleApiClientActivity, WatchfaceConfigFragment.WatchfaceConfigCallback {
    private AbstractWatchView watchfaceView;
    private WearPrefs prefs;
    private Handler handler;
    private GoogleApiClient apiClient;
    /**
     * Redraws the preview once a second. The finally block reposts even if invalidate throws, so
     * the loop stops only when onPause removes the callback.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            try {
                watchfaceView.invalidate();
            } finally {
                handler.postDelayed(refreshTask, 1000L);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);

        prefs = new WearPrefs(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setContentInsetsAbsolute takes pixels, so these insets and the 15 margins below are raw
        // pixels, not dp.
        toolbar.setContentInsetsAbsolute(16, 16);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.action_bar_height_watchface_config);
        toolbar.setLayoutParams(lp);
        // The client connects asynchronously; the fragment's controls are enabled only once
        // onConnected runs.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this).addApi(Wearable.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        apiClient = builder.build();
        apiClient.connect();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(15, 15, 15, 15);

        // The analog preview is the default, replaced by the digital one when the launch intent is
        // a wear config intent.
        watchfaceView = new AnalogWatchView(this);
        if (ConfigActions.isConfigIntent(getPackageName(), getIntent())) {
            watchfaceView = new DigitalWatchView(this);
        }
        watchfaceView.setLayoutParams(params);
        toolbar.addView(watchfaceView);
        // This fixed record stays in the preview until onUserSelected sets the data map again.
        Record data = new Record.Builder()
                .setPriority(75)
                .setStart(50)
                .setEnd(25)
                .mRecord;
        watchfaceView.setUsagesDataMap(data);

        watchfaceView.setTheme(prefs.getThemeColor());
        watchfaceView.setAccent(prefs.getAccentColor());
        watchfaceView.setShowDate(prefs.isShowDate());

        // Created last in onCreate, before onResume first runs refreshTask, which posts to this
        // handler.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the task directly draws at once and starts the one-second chain.
        refreshTask.run();

    }

    @Override
    public void onPause() {
        // Stops the redraw chain before the activity pauses.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public final void prepareRefresh() {
        super.prepareRefresh();
        // Sets the controls to match the current connection state on each refresh.
        getConfigFragment().setControlsEnabled(apiClient.isConnected());
    }

    private WatchfaceConfigFragment getConfigFragment() {
        return (WatchfaceConfigFragment) getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return WatchfaceConfigFragment.class;
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client created in onCreate.
        apiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Passes on the current intent's action, so the debug screen sees the same launch action.
     */
    public void showDebugActivity(View view) {
        Intent intent = new Intent(this, WatchfaceConfigDebugActivity.class);
        intent.setAction(getIntent().getAction());
        startActivity(intent);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        getConfigFragment().setControlsEnabled(true);
    }

    @Override
    public final void onConnectionSuspended(int i) {
        getConfigFragment().setControlsEnabled(false);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure's error message is shown in a long toast, and then the controls are
        // disabled.
        Toast.makeText(this, "Wear connection error:\n" + connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();

        getConfigFragment().setControlsEnabled(false);
    }

    /**
     * The record is a usage summary built from the session's cached usage data. It falls back to
     * an empty builder when there is no session or the cache state is NONE. The roaming flag goes
     * into setActive in both cases. Without a session, an empty string is sent and stored as the
     * id.
     */
    @Override
    public final void onUserSelected(SessionId sessionId) {
        UsageCacheEntry2 usageData;
        Record.Builder usages;

        if (sessionId != null) {
            ResponseCacheHandler responseCache = getSessionManager().getSession(sessionId);
            usageData = responseCache.getCacheEntry(UsageCacheEntry2.class);
            if (ApiDataCache.getCacheState(usageData) != ApiDataCache.DataState.NONE) {
                UsageResponseServiceData2 responseServiceData = (UsageResponseServiceData2) usageData.getServiceData();
                UsageSummary usageSummary = new UsageSummary(responseServiceData.getUsages());
                usages = usageSummary.summary;
            } else {
                usages = null;
            }
        } else {
            usages= null;
        }

        if (usages == null) {
            usages = new Record.Builder();
        }
        usages.setActive(PackageUtil.isRoaming(this));

        String sessionIdString = sessionId != null ? sessionId.toString() : "";

        Record data = usages.mRecord;
        watchfaceView.setUsagesDataMap(data);

        // Sends the record as watch data and the session id string through sendToAllNodes under a
        // fixed path, then records analytics and saves the id as WEAR_SESSION_ID.
        WearDataSync.sendWatchData(apiClient, data);
        WearDataSync.sendToAllNodes(apiClient, "/STQU", sessionIdString);

        CoreApplication.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_DATA);
        CoreApplication.getSessionMonitor().trackWear(PushAction.WEAR_SEND_DATA.name(), null);

        prefs.prefs.edit().putString("WEAR_SESSION_ID", sessionIdString).apply();
    }

    @Override
    public final GoogleApiClient getApiClient() {
        return apiClient;
    }


    /**
     * The three preference callbacks only change the preview; none of them writes preferences
     * here.
     */
    @Override
    public final void onAccentColorChanged(int color) {
        watchfaceView.setAccent(color);
    }

    @Override
    public final void onThemeColorChanged(int color) {
        watchfaceView.setTheme(color);
    }

    @Override
    public final void onShowDateChanged(boolean show) {
        watchfaceView.setShowDate(show);
    }

    @Override
    @SuppressLint("NewApi")
    public final void onBackgroundChanged(int iconId) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Does nothing when there is no support action bar.
        if (actionBar != null) {
            // Context.getDrawable(int) exists only since Lollipop
            boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            if (hasLollipop) {
                actionBar.setIcon(getDrawable(iconId));
            } else {
                //noinspection deprecation
                actionBar.setIcon(getResources().getDrawable(iconId));
            }
        }
    }

    @Override
    public final void onLoginClicked() {
        // Clears the login state with null values and false.
        getSessionManager().setLoginState(null, null, false);
    }
}
