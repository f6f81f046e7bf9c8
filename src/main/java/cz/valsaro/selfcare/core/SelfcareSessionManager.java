/*
 * Central session manager that adds app-specific wiring to the base: the HTTP client, the session
 * handlers, the default server config and the screens opened on login, relogin and errors. The
 * constructor loads cached matrix tables for Czech and English from the cache preferences. onInit
 * then schedules background loaders for the server config and both matrices on the shared HTTP
 * client. Session lookups go through the base and are cast to ResponseCacheHandler. Login problems
 * become setLoginState calls with a title and message, and watch and widget updates follow
 * roaming, validity and session id changes.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;

import cz.valsaro.core.api.common.data.MtmLite;
import cz.valsaro.core.api.common.data.OneApp;
import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.app.fragment.BaseFragment;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SelfcareSessionHelper;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.util.DebugUtils;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.fragments.DashboardFragment;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.core.config.MatrixLoader;
import cz.valsaro.selfcare.core.config.ServerConfigLoader;
import cz.valsaro.selfcare.util.MigrationPreferences;
import cz.valsaro.selfcare.util.NavigationHelper;
import cz.valsaro.selfcare.wear.WearCommunicationService;

import java.util.HashMap;
import java.util.Map;

public final class SelfcareSessionManager extends SessionBaseManager {
  /**
   * Keyed by language code. It holds only the languages whose cached matrix parsed at
   * construction, so lookups can miss.
   */
  public Map<String, MatrixTable> matrices;

  /**
   * The PIN prompt built when an account is added (its dialog arguments), until the dashboard that
   * the added session leads to shows it.
   */
  public Bundle pinPrompt;

  @Override
  public final SelfCareSession openSession(SessionId sessionId) {
    // Delegates to getSession for the narrower type; this does not recurse, because getSession
    // calls the base openSession.
    return getSession(sessionId);
  }

  /**
   * Reads JSON stored under matrix_ plus the language code, for example matrix_en for English. A
   * missing key returns null. A parse or table-building failure deletes the key so the bad value
   * is not read again, then returns null.
   */
  private static MatrixTable loadMatrix(SharedPreferences prefs, String lang) {
    final String name = String.format("matrix_%s", lang);
    try {
      final String json = prefs.getString(name, null);
      if (json != null) {
        final String[][] table = GsonTypeAdapters.gson.fromJson(json, String[][].class);
        return new MatrixTable(table);
      }
    } catch (Throwable ignored) {
      prefs.edit().remove(name).apply();
    }

    return null;
  }

  @Override
  public final HttpNetwork createHttpManager(Context context) {
    // Every request from this manager goes through the 503 outage check.
    return new OutageAwareRequest(OutageAwareRequest.buildUserAgent(context), context);
  }

  @Override
  public final void onInit(Context context, SharedPreferences prefs, SharedPreferences cache) {
    super.onInit(context, prefs, cache);
    // Each loader gets its own first schedule argument. Both matrix loaders take a URL resource
    // and the same language code that loadMatrix keys by.
    this.sessionManager.schedule(3, new ServerConfigLoader(this.httpManager));
    this.sessionManager.schedule(1, new MatrixLoader(this.httpManager, this.context.getString(R.string.url_csv_cz), LanguageManager.Language.CZECH.locale.getLanguage()));
    this.sessionManager.schedule(2, new MatrixLoader(this.httpManager, this.context.getString(R.string.url_csv_en), LanguageManager.Language.ENGLISH.locale.getLanguage()));
  }

  @Override
  public final void updateServerConfig(ServerConfigResponseData response) {
    final MigrationPreferences prefs = MigrationPreferences.getInstance(this.context);
    final OneApp app = response.getOneApp();
    final MtmLite mtmLite = response.getMtmLite();
    // A missing part is only logged, so the previously stored value stays in memory and in
    // preferences. Both parts are saved before the base applies the rest of the response.
    if (app != null) {
      prefs.oneApp = app;
      prefs.savePreference("ONE_APP", new Gson().toJson(app));
    } else {
      LogCategory.logInfo("oneapp null error");
    }

    if (mtmLite != null) {
      prefs.mtmLite = mtmLite;
      prefs.savePreference("MTM_LITE", prefs.gson.toJson(mtmLite));
    } else {
      LogCategory.logInfo("mtmlite null error");
    }

    super.updateServerConfig(response);
  }

  @Override
  public final void onManualValidityDecreased() {
    super.onManualValidityDecreased();
    // Widgets refresh after the base has handled the validity drop.
    WidgetIntents.refreshAllWidgets(this.context);
  }

  public final ServerConfig getServerConfig2() {
    return (ServerConfig)super.getServerConfig();
  }

  @Override
  public final Class<ServerConfig> getServerConfigClass() {
    // Tells the base which server config class to use, matching the cast in getServerConfig2.
    return ServerConfig.class;
  }

  @Override
  public final void onRoamingChanged(boolean nowRoaming) {
    super.onRoamingChanged(nowRoaming);
    // The watch gets RO when roaming starts and RF when it ends, and only while a watch is
    // connected.
    if (PinPreferences.isWearConnected(this.context)) {
      final Intent roamingIntent = WearCommunicationService.newMessageIntent(this.context, nowRoaming ? "RO" : "RF");
      ContextCompat.startForegroundService(this.context, roamingIntent);
    }
  }

  public final MatrixTable getMatrix() {
    // Returns null when the current language code has no entry. That happens for any language
    // other than Czech or English, or for one whose cached matrix was missing or unreadable.
    return this.matrices.get(this.appState.currentLanguage.locale.getLanguage());
  }

  @Override
  public final cz.valsaro.core.core.ServerConfig createDefaultServerConfig() {
    return new ServerConfig(600000L, 1800000L, -1);
  }

  @Override
  public final SelfcareSessionHelper createSessionHandler(Context context, UserId userId) {
    return new SelfcareSession(context, userId, this);
  }

  public SelfcareSessionManager(Context context, SharedPreferences prefs, SharedPreferences cache) {
    super(context, prefs, cache);
    // Only these two languages are tried; a missing or broken cache for one leaves it out of the
    // map without affecting the other.
    final LanguageManager.Language[] languages = new LanguageManager.Language[] {LanguageManager.Language.CZECH, LanguageManager.Language.ENGLISH};
    final Map<String, MatrixTable> matrices = new HashMap<>();

    for (int index = 0; index < 2; index++) {
      final LanguageManager.Language language = languages[index];
      final String languageCode = language.locale.getLanguage();
      final MatrixTable matrix = loadMatrix(cache, languageCode);
      if (matrix != null) {
        matrices.put(languageCode, matrix);
      }
    }
    this.matrices = matrices;
  }

  public final ResponseCacheHandler getSession(SessionId sessionId) {
    // The cast expects ResponseCacheHandler, the type that SelfcareSession.createSessionHelper
    // builds.
    return (ResponseCacheHandler)super.openSession(sessionId);
  }

  public final void redirectTo(SessionId sessionId, int redirect, Bundle bundle) {
    // The arguments always carry redirect, and carry redirect_args only when the bundle is not
    // null.
    final Bundle b = new Bundle();
    b.putInt("redirect", redirect);
    if (bundle != null) {
      b.putBundle("redirect_args", bundle);
    }
    this.openScreen(sessionId, DashboardFragment.class, b);
  }

  public final void restoreSession(Context context, String ngUuid, String legacyUuid, String authToken) {
    super.registerGangUser(ngUuid, legacyUuid, authToken);
    // When the NG uuid is present, the session id is an NG one built from both uuids; otherwise it
    // is a legacy one. The id is saved as the logged session before the migration screen opens.
    final SessionId id = (ngUuid != null) ? SessionId.ofNg(ngUuid, legacyUuid) : SessionId.ofLegacy(legacyUuid);

    super.saveLoggedSession(id);
    NavigationHelper.openMigrationScreen(context);
  }

  @Override
  public final void login(UserId userId, String ngUuid, String legacyUuid, String authToken) {
    super.login(userId, ngUuid, legacyUuid, authToken);
    // The dashboard opens only for the logged user while a screen of the app is visible.
    if (userId.equals(this.pinManager.loggedUserId) && this.pinManager.activityVisible) {
      NavigationHelper.openDashboard(this.context);
    }
  }

  @Override
  protected final void onSessionIdChanged(SessionId previousSessionId, SessionId newSessionId) {
    super.onSessionIdChanged(previousSessionId, newSessionId);
    WidgetIntents.updateWidgetsForSessionChange(this.context, previousSessionId, newSessionId);
  }

  @Override
  public final void onSessionExpired(SessionId sessionId) {
    // Expiry always passes relogged as false.
    this.showReloginDialog(sessionId, false);
  }

  public final void showReloginDialog(SessionId sessionId, boolean relogged) {
    final Context context = this.context;
    String message;
    // Without a session id the generic message is used; otherwise the session's msisdn is put into
    // the message.
    if (sessionId == null) {
      message = context.getString(R.string.dlg_relogin_message);
      this.setLoginState(context.getText(R.string.dlg_relogin_title), message, relogged);
    } else {
      final String contactId = sessionId.msisdn;
      message = context.getString(R.string.dlg_relogin_message_msisdn, contactId);
      this.setLoginState(context.getText(R.string.dlg_relogin_title), message, relogged);
    }
  }

  @Override
  public final void onHttpError(HttpError error) {
    final Context context = this.context;
    // The checks run in order: a missing msisdn first, then the gang error with code 738. Any
    // other error asks for relogin, naming the logged user's contact id when a user is logged in.
    if (Gang.isNoMsisdnError(error)) {
      this.setLoginState(context.getText(R.string.no_msisdn_error_title), context.getText(R.string.no_msisdn_error_message), false);
    } else if (Gang.isGangError(error, "738")) {
      this.setLoginState(context.getText(R.string.gang_err_token_not_allowed_title), context.getText(R.string.gang_err_token_not_allowed_message), false);
    } else {
      final UserId activeUserId = this.pinManager.loggedUserId;
      final CharSequence title = context.getText(R.string.dlg_relogin_title);
      String message;
      if (activeUserId == null) {
        message = context.getString(R.string.dlg_relogin_message);
        this.setLoginState(title, message, false);
      } else {
        final String contactId = activeUserId.getContactId();
        message = context.getString(R.string.dlg_relogin_message_msisdn, contactId);
        this.setLoginState(title, message, false);
      }
    }
  }

  @Override
  public final void onLogin(CharSequence title, CharSequence message, boolean relogged) {
    // Nothing opens unless relogged or a screen of the app is visible. An empty message opens the
    // plain login screen.
    if (relogged || this.pinManager.activityVisible) {
      if (TextUtils.isEmpty(message)) {
        NavigationHelper.openLoginScreen(this.context);
      } else {
        NavigationHelper.openLoginWithMessage(this.context, title, message);
      }
    }
  }

  @Override
  public final void setPin(String pin) {
    super.setPin(pin);
    final Context context = this.context;
    DebugUtils.checkThread();
    // The thread check runs before prefs2 is edited. All three ask flags become false and pin_ask
    // is removed, with apply writing asynchronously.
    final SharedPreferences prefs = context.getSharedPreferences("prefs2", Context.MODE_PRIVATE);
    prefs.edit().putBoolean("pin_ask_users", false).putBoolean("pin_ask_active_operations", false).putBoolean("pin_ask_enter", false).remove("pin_ask").apply();
  }

  public final ResponseCacheHandler getCurrentSession2() {
    return (ResponseCacheHandler) super.getCurrentSession();
  }

  public final void openScreen(SessionId sessionId, Class<? extends BaseFragment> fragmentClass, Bundle fragmentArgs) {
    // A null session id opens the dashboard without changing the logged session.
    if (sessionId != null) {
      super.saveLoggedSession(sessionId);
    }

    Navigation.startActivityNewTask(this.context, DashboardActivity.class, null, fragmentClass, fragmentArgs, null);
  }
}
