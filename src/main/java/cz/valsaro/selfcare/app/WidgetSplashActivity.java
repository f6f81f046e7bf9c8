/*
 * Full-screen splash opened with widget extras. If the current session's cached customer profile
 * is in the prepaid or postpaid segment, it goes straight to the migration screen. Otherwise it
 * reads action, session id and category from the extras and, after one second, hands off to
 * WidgetSplashStarter, which can use the two redirect methods.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.NavigationHelper;

import java.util.EnumSet;

public class WidgetSplashActivity extends AppCompatActivity {

	String action = "";
	SessionId sessionId = null;
	Category category = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the full-screen style applies to the window.
		setTheme(R.style.AppTheme_FullScreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);

		Bundle bundle = getIntent().getExtras();
		ResponseCacheHandler currentSession2 = App.getSessionManager().getCurrentSession2();
		if(currentSession2 != null){
			CustomerProfileCacheEntry customerProfile = currentSession2.getCacheEntry(CustomerProfileCacheEntry.class);
			if(customerProfile != null) {
				if (DashboardHelper.isSegmentIn(EnumSet.of(CustomerProfile.Segment.PREPAID, CustomerProfile.Segment.POSTPAID), customerProfile.getServiceData().getCustomerProfile().getSegment())) {
					NavigationHelper.openMigrationScreen(this);
					// Returning here skips the delayed starter, so no second navigation follows
					// the migration screen.
					return;
				}
			}
		}

		if (bundle != null){
			action = bundle.getString("action");
			sessionId = (SessionId)bundle.getParcelable("session_id");
			category = (Category) bundle.get("category");
		}

		// Missing extras, a null action or a null session id all force "launch_login". Example:
		// extras with an action but no session_id still become launch_login.
		if (action == null || sessionId == null){
			action = "launch_login";
		}

		// Hands off to WidgetSplashStarter 1000 ms later on this thread's looper.
		new Handler().postDelayed(new WidgetSplashStarter(this), 1000L );
	}

	/**
	 * Differs from redirectToLogin only in the code passed to redirectTo. A logged-in user with an
	 * unknown session is logged out to the login screen.
	 */
	public final void redirectToHome(SessionId sessionId) {
		SelfcareSessionManager sessionManager = App.getSessionManager();
		if (sessionManager.isLoggedIn()) {
			if (sessionManager.hasUserData(sessionId)) {
				sessionManager.redirectTo(sessionId, 9, new Bundle());
			} else {
				sessionManager.setLoginState(null, null, false);
			}
		} else {
			NavigationHelper.openLoginScreen(this.getApplicationContext());
		}
	}

	public final void redirectToLogin(SessionId sessionId) {
		SelfcareSessionManager sessionManager = App.getSessionManager();
		if (sessionManager.isLoggedIn()) {
			if (sessionManager.hasUserData(sessionId)) {
				sessionManager.redirectTo(sessionId, 11, new Bundle());
			} else {
				sessionManager.setLoginState(null, null, false);
			}
		} else {
			NavigationHelper.openLoginScreen(this.getApplicationContext());
		}
	}
}
