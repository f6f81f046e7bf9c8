/*
 * Per-user session handler that layers app side effects over the base session logic. It refreshes
 * widgets after errors, relogin results and outages. It sends a freshly built Record to a
 * connected watch when the watch's session is removed, and logs out when subscriptions are
 * missing. A relogin for a different user is handed to the manager for a full login. Sessions are
 * created as ResponseCacheHandler, which the manager casts back to.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SelfcareSessionHelper;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.DateRange;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.parcel.Record;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.wear.WearCommunicationService;

import java.net.URI;

public final class SelfcareSession extends SelfcareSessionHelper {

  public SelfcareSession(Context context, UserId userId, SelfcareSessionManager manager) {
    super(context, userId, manager);
  }

  @Override
  protected final void removeSession(SessionId sessionId) {
    super.removeSession(sessionId);
    Context context = this.context;
    WearPrefs prefs = new WearPrefs(context);
    // Only a watch whose stored session matches this one gets the new empty-builder Record; the
    // widgets for the session are updated in every case.
    if (PinPreferences.isWearConnected(context) && sessionId.toString().equals(prefs.getSessionId(sessionId.toString()))) {
      Intent intent = WearCommunicationService.newUsageDataIntent(context, "cz.valsaro.selfcare.ACTION_SEND_DATA", new Record.Builder().mRecord);
      ContextCompat.startForegroundService(context, intent);
    }
    WidgetIntents.updateAllWidgetsForSession(context, sessionId);
  }

  @Override
  protected final ApiDataCache getDataCache(SessionId sessionId) {
    ApiDataCache cache = super.getDataCache(sessionId);
    if (cache != null) {
      UsageCacheEntry2 entry = cache.get(UsageCacheEntry2.class);
      // The cast assumes the usage entry holds UsageResponseServiceData2. When
      // removeDuplicateUsages returns true, the entry is flagged outdated but the cache is still
      // returned.
      if (entry != null && DashboardHelper.removeDuplicateUsages(((UsageResponseServiceData2) entry.getServiceData()).getUsages())) {
        cache.markAsOutdated(entry);
      }
    }
    return cache;
  }

  @Override
  protected final String getCookieUrl() {
    final URI uri = URI.create(this.context.getString(R.string.url_web_selfcare));
    // Only scheme and authority are kept, so a port or user info in the authority stays, while
    // path, query and fragment are dropped.
    return uri.getScheme() + "://" + uri.getAuthority();
  }

  @Override
  public final void onReloginSuccess(String ngUuid, String legacyUuid, String authToken) {
    // The user id is built from the NG uuid when present, otherwise from the legacy uuid. If it
    // differs from this session's user, pending requests are cancelled and a manager login
    // replaces the plain relogin.
    if (!(userId.equals(ngUuid != null ? UserId.fromNG(ngUuid) : UserId.fromLegacy(legacyUuid)))) {
      httpManager.cancelAll();
      final SelfcareSessionManager sessionManager = (SelfcareSessionManager)super.getSessionManager();
      sessionManager.login(userId, ngUuid, legacyUuid, authToken);
    } else {
      super.onReloginSuccess(ngUuid, legacyUuid, authToken);
    }
  }

  @Override
  public final void onEmptySubscriptionList() {
    super.onEmptySubscriptionList();
    // A refresh is posted only when logoutUser returns false.
    if (!((SelfcareSessionManager) super.getSessionManager()).logoutUser(userId, this.context.getText(R.string.empty_sus_title), this.context.getText(R.string.empty_sus_message))) {
      postRefresh();
    }
  }

  @Override
  public final void onNoSubscriptions() {
    super.onNoSubscriptions();
    ((SelfcareSessionManager) super.getSessionManager()).logoutUser(userId, this.context.getText(R.string.too_many_sus_title), this.context.getText(R.string.too_many_sus_message));
  }

  @Override
  protected final void postError(HttpError httpError) {
    super.postError(httpError);
    // Widgets for this user are refreshed after the base has posted the error; the relogin and
    // outage posts below do the same.
    WidgetIntents.updateAllWidgetsForUser(context, userId);
  }

  @Override
  protected final void postReloginSuccess() {
    super.postReloginSuccess();
    WidgetIntents.updateAllWidgetsForUser(context, userId);
  }

  @Override
  protected final void postReloginFailed() {
    super.postReloginFailed();
    WidgetIntents.updateAllWidgetsForUser(context, userId);
  }

  @Override
  protected final void postOutage(DateRange dateRange) {
    super.postOutage(dateRange);
    WidgetIntents.updateAllWidgetsForUser(context, userId);
  }

  @Override
  protected final SelfCareSession createSessionHelper(SessionId sessionId) {
    return new ResponseCacheHandler(this, sessionId);
  }
}
