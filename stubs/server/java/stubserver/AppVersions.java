package stubserver;

/**
 * Part of the server replacement's config file stand-in (app-android-aktualizace.txt): the lowest
 * app version the operator still serves, appVersion.android in the state seeded from seed.json.
 */
public final class AppVersions {
    private AppVersions() {
    }

    /** Sets the Android versionCode that the config file names from now on. */
    public static void setAndroid(StubServer server, int versionCode) {
        server.state.getAsJsonObject("config").getAsJsonObject("appVersion").addProperty("android", versionCode);
    }
}
