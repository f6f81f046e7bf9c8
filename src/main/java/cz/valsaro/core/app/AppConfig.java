package cz.valsaro.core.app;

/**
 * Holds the runtime configuration that the application module supplies (CoreApplication sets it from
 * createRuntimeConfig at start): themes, the app's own URIs, the server URLs, the HTTP trust level
 * and the client id.
 */
public final class AppConfig {
    public static ThemeResolver config;

    public interface ThemeResolver {
        int getThemeResId(boolean hasNavigation);

        String getDismissUri();

        String getAppUri();

        String getGangUrl();

        String getAaGangUrl();

        String getApiUrl();

        String getTrustLevel();

        String getClientId();
    }
}
