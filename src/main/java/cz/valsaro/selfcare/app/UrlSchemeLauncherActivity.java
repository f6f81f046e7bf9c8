/*
 * Handles a URL-scheme launch without showing any UI of its own. If the current session's cached
 * customer profile is prepaid or postpaid, it opens the migration screen instead. Otherwise it
 * finishes and hands the intent's data URI to UrlSchemeService, started as a foreground service.
 */
package cz.valsaro.selfcare.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.push.UrlSchemeService;
import cz.valsaro.selfcare.util.NavigationHelper;

import java.util.EnumSet;

public class UrlSchemeLauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResponseCacheHandler responseCache = App.getSessionManager().getCurrentSession2();
        if (responseCache != null) {
            CustomerProfileCacheEntry entry = responseCache.getCacheEntry(CustomerProfileCacheEntry.class);
            // With no session, no cached profile entry or another segment, the code falls through
            // to the service.
            if (entry != null && DashboardHelper.isSegmentIn(EnumSet.of(CustomerProfile.Segment.PREPAID, CustomerProfile.Segment.POSTPAID), entry.getServiceData().getCustomerProfile().getSegment())) {
                NavigationHelper.openMigrationScreen(this);
                finish();
                return;
            }
        }

        // finish only schedules the close, so the lines below still run and start the service.
        finish();

        // Let the service handle the deep link
        Intent intent = new Intent(this, UrlSchemeService.class);
        intent.setData(getIntent().getData());
        ContextCompat.startForegroundService(this, intent);
    }
}
