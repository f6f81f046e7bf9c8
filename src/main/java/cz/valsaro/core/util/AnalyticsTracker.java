package cz.valsaro.core.util;

import android.content.Context;

import cz.valsaro.core.api.selfcare.exponea.ExponeaConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics tracking client
 */
public final class AnalyticsTracker
{
	public com.b.a.a.m client;
	public String msisdn;

	public AnalyticsTracker(Context context, ExponeaConfig config) {
		client = com.b.a.a.m.a(context, config.getProjectToken(), config.getTargetUrl());
		synchronized (client.e) {
			// This value is later passed as the delay in endSession.
			client.d = 300L;
		}
	}

	/**
	 * Returns properties which are added to all events
	 * @return
	 */
	public final Map<String, Object> defaultProperties() {
		// A fresh map on each call, so callers may add keys. msisdn is present only after
		// trackLogin.
		Map<String, Object> result = new HashMap<>();
		result.put("area", "app");
		result.put("os", "Android");

		if (msisdn != null) {
			result.put("msisdn", msisdn);
		}

		return result;
	}

	/**
	 * Updates the Exponea registration attribute and sends an identification event when it changes.
	 * @param state
	 */
	public final void updateRegistration(String state) {
		Map<String, Object> properties = new HashMap<>();
		properties.put("registered", state);
		HashMap<String, Object> emptyProperties = new HashMap<>();
		synchronized (client.e) {
			if (properties.containsKey("registered")) {
				((Map) client.a).put("registered", properties.get("registered"));
				String registered = (String) properties.get("registered");
				com.b.a.a.n storage = client.c;
				// Nothing is sent unless the state differs from the stored one. A missing stored
				// value reads as "", and a null state throws on equals.
				if (!registered.equals(storage.b(storage.a).getString("registered", ""))) {
					com.b.a.a.n storageToUpdate = client.c;
					String newRegistered = (String) properties.get("registered");
					// Stored before the event is sent, so a repeated call with the same state
					// sends nothing.
					storageToUpdate.b(storageToUpdate.a).edit().putString("registered", newRegistered).commit();
					Map identification = com.b.a.a.g.a(client.c);
					identification.put("registered", properties.get("registered"));
					client.b("identification", identification, null);
					client.a(emptyProperties);
				}
			}
		}
	}

	public final void endSession()
	{
		int remaining;
		synchronized (client.e) {
			// The count never drops below zero. A call with the count already at zero still
			// schedules the end.
			if (client.h > 0) {
				client.h--;
			}
			remaining = client.h;
		}

		// Schedule the session end once the last user has left
		if (remaining == 0) {
			synchronized (client.e) {
				client.c.b(new Date().getTime());
				client.f.postDelayed(client.g_3, client.d);
			}
		}
	}

	public final void trackClick(String category, String action, String actionDetail, String actionDetail2)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("category", category);
		properties.put("action", action);

		if (actionDetail != null)
			properties.put("action_detail", actionDetail);
		if (actionDetail2 != null)
			properties.put("action_detail_2", actionDetail2);

		client.a("click", properties, System.currentTimeMillis());
	}

	public final void trackLogin(String action, String msisdn)
	{
		// Store the number now so we can use it for all other requests
		this.msisdn = msisdn;

		// Built after the field is set, so this event already carries the new msisdn.
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.a("login", properties, System.currentTimeMillis());
	}

	public final void trackMsisdn(String action)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.a("msisdn", properties, System.currentTimeMillis());
	}

	public final void trackPersonalisation(String action, String actionDetail, String actionDetail2)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);
		// Both details are put even when null, unlike trackClick and trackWear.
		properties.put("action_detail", actionDetail);
		properties.put("action_detail_2", actionDetail2);

		client.a("personalisation", properties, System.currentTimeMillis());
	}

	public final void trackAppWidget(String action)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.a("app_widget", properties, System.currentTimeMillis());
	}

	public final void trackPush(String action)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.a("push", properties, System.currentTimeMillis());
	}

	public final void trackPushWithMsisdn(String action, String msisdn)
	{
		Map<String, Object> properties = defaultProperties();
		// Overrides any msisdn taken from defaultProperties.
		properties.put("msisdn", msisdn);
		properties.put("action", action);

		client.a("push", properties, System.currentTimeMillis());
	}

	public final void trackWear(String action, String actionDetail)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		if (actionDetail != null)
			properties.put("action_detail", actionDetail);

		client.a("wear", properties, System.currentTimeMillis());
	}
}
