/*
 * Wraps an Infinario client, built from the Exponea project token and target URL, and sends
 * analytics events through it. Each track method starts from defaultProperties (area, OS and the
 * stored msisdn once known), adds its own keys and sends a named event stamped with the current
 * time. trackLogin stores the msisdn that later events carry. updateRegistration and endSession
 * work directly on the client's customer properties, preferences, activity counter and handler,
 * holding client.lock while they touch that shared state.
 */
package cz.valsaro.core.util;

import android.content.Context;

import com.infinario.android.infinariosdk.Infinario;
import com.infinario.android.infinariosdk.Preferences;

import cz.valsaro.core.api.selfcare.exponea.ExponeaConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics tracking client
 */
public final class AnalyticsTracker
{
	/**
	 * Shared Infinario client; the session and registration methods below reach into its fields
	 * under client.lock.
	 */
	public Infinario client;
	public String msisdn;

	public AnalyticsTracker(Context context, ExponeaConfig config) {
		client = Infinario.getInstance(context, config.getProjectToken(), config.getTargetUrl());
		synchronized (client.lock) {
			// A 300 000 ms (five minute) timeout, which endSession later uses as the delay before
			// the session end task runs.
			client.sessionTimeout = 300L * 1000L;
		}
	}

	/**
	 * Returns properties which are added to all events
	 * @return
	 */
	public final Map<String, Object> defaultProperties() {
		// A new map on every call, so each event can add its own keys without affecting other
		// events.
		Map<String, Object> result = new HashMap<>();
		result.put("area", "app");
		result.put("os", "Android");

		// Stays null until trackLogin stores a number, so events sent before login carry no
		// msisdn.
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
		synchronized (client.lock) {
			if (properties.containsKey("registered")) {
				client.customerProperties.put("registered", properties.get("registered"));
				String registered = (String) properties.get("registered");
				Preferences storage = client.preferences;
				// Compares with the stored value, or "" if none is stored; an unchanged state only
				// updates customerProperties and sends nothing.
				if (!registered.equals(storage.getPreferences(storage.context).getString("registered", ""))) {
					Preferences storageToUpdate = client.preferences;
					String newRegistered = (String) properties.get("registered");
					// commit writes synchronously, so the new value is stored before the
					// identification event is tracked.
					storageToUpdate.getPreferences(storageToUpdate.context).edit().putString("registered", newRegistered).commit();
					Map<String, Object> identification = client.preferences.getCustomerIds();
					identification.put("registered", properties.get("registered"));
					// Passes a null timestamp, unlike the track methods, which pass the current
					// time.
					client.track("identification", identification, null);
					client.update(emptyProperties);
				}
			}
		}
	}

	public final void endSession()
	{
		int remaining;
		synchronized (client.lock) {
			// The counter never goes below zero; a call at zero leaves it at zero and still
			// schedules the session end.
			if (client.activityCounter > 0) {
				client.activityCounter--;
			}
			// The count is read inside the lock, so the check below uses the value this call
			// produced.
			remaining = client.activityCounter;
		}

		// Schedule the session end once the last user has left
		if (remaining == 0) {
			synchronized (client.lock) {
				// Records the end time now and runs sessionEndTask after sessionTimeout, five
				// minutes with the constructor's value.
				client.preferences.setSessionEnd(new Date().getTime());
				client.handler.postDelayed(client.sessionEndTask, client.sessionTimeout);
			}
		}
	}

	public final void trackClick(String category, String action, String actionDetail, String actionDetail2)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("category", category);
		properties.put("action", action);

		// Null details are left out rather than sent as null values.
		if (actionDetail != null)
			properties.put("action_detail", actionDetail);
		if (actionDetail2 != null)
			properties.put("action_detail_2", actionDetail2);

		client.track("click", properties, System.currentTimeMillis());
	}

	public final void trackLogin(String action, String msisdn)
	{
		// Store the number now so we can use it for all other requests
		this.msisdn = msisdn;

		// The msisdn is stored before defaultProperties runs, so the login event itself already
		// carries it.
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.track("login", properties, System.currentTimeMillis());
	}

	public final void trackMsisdn(String action)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.track("msisdn", properties, System.currentTimeMillis());
	}

	public final void trackPersonalisation(String action, String actionDetail, String actionDetail2)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);
		// Unlike trackClick, both details are put even when null.
		properties.put("action_detail", actionDetail);
		properties.put("action_detail_2", actionDetail2);

		client.track("personalisation", properties, System.currentTimeMillis());
	}

	public final void trackAppWidget(String action)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.track("app_widget", properties, System.currentTimeMillis());
	}

	public final void trackPush(String action)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		client.track("push", properties, System.currentTimeMillis());
	}

	public final void trackPushWithMsisdn(String action, String msisdn)
	{
		Map<String, Object> properties = defaultProperties();
		// Overrides any stored msisdn for this event only; the stored field is left unchanged.
		properties.put("msisdn", msisdn);
		properties.put("action", action);

		client.track("push", properties, System.currentTimeMillis());
	}

	public final void trackWear(String action, String actionDetail)
	{
		Map<String, Object> properties = defaultProperties();
		properties.put("action", action);

		if (actionDetail != null)
			properties.put("action_detail", actionDetail);

		client.track("wear", properties, System.currentTimeMillis());
	}
}
