/*
 * Base per-widget state holding the widget id, chosen session, theme and provider class, the last
 * wrapped in a Gson type adapter holder; subclasses add their selection and set all fields through
 * the protected update.
 */
package cz.valsaro.selfcare.app.widget;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.GsonTypeAdapters;

public class WidgetState {
    private String msisdn;
    private int appWidgetId;
    private SessionId sessionId;
    private int theme;
    private GsonTypeAdapters.ClassHolder classHolder;

    /**
     * Moves a legacy msisdn into a session id and clears it, so a second call does nothing.
     */
    public void cpMsisdnToSessionId() {
        if (msisdn != null) {
            sessionId = SessionId.ofLegacy(msisdn);
            msisdn = null;
        }
    }

    public WidgetState(int appWidgetId, Class<? extends BaseWidgetProvider> providerClass) {
        this.appWidgetId = appWidgetId;
        this.sessionId = null;
        this.theme = 0;
        this.classHolder = new GsonTypeAdapters.ClassHolder(providerClass);
    }

    protected void update(SessionId newSessionId, int newTheme) {
        this.sessionId = newSessionId;
        this.theme = newTheme;
    }

    /**
     * Changes only the session, leaving theme and any selection as they were.
     */
    public void update(SessionId newSessionId) {
        this.sessionId = newSessionId;
    }

    public SessionId getSessionId() {
        return sessionId;
    }

    public int getTheme() {
        return theme;
    }

    public Class<? extends BaseWidgetProvider> getProvider() {
        return classHolder.clazz;
    }


    public int getAppWidgetId() {
        return appWidgetId;
    }
}
