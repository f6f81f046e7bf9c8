/*
 * Classifies a campaign link and builds the Android Intent that opens it. The constructor stores
 * the context, URL and open type, then resolves the link type at once; getType, createIntent and
 * isInternalWeb resolve again only if the type is still null. Resolution rejects empty or
 * unparsable URIs, then tests in turn for a market detail link, which also records the package
 * name and checks whether that app is installed, a web URL, the in-app scheme, and anything else.
 * createIntent maps each type to an intent, and isPaid reports the paid open types.
 */
package cz.valsaro.core.api.selfcare.exponea.data;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import cz.valsaro.core.api.selfcare.exponea.data.Platform.OpenType;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CampaignOpenInfo {

    private Context context;
    private String originalUrl;
    private Type type;
    private Platform.OpenType openType;
    private String packageName;

    public CampaignOpenInfo(Context context, String originalUrl, OpenType openType) {
        this.context = context;
        this.originalUrl = originalUrl;
        this.openType = openType;
        resolveType();
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public Type getType() {
        if (type == null) {
            resolveType();
        }
        return type;
    }

    /**
     * The service class is used only for IN_APP links, which are routed to that component with the
     * URL as the intent data.
     */
    public Intent createIntent(Class<? extends IntentService> IntentServiceClass) {
        if (type == null) {
            resolveType();
        }
        switch (type) {
            case MARKET:
                // packageName is set only on the market-pattern branch, which is the only path to
                // MARKET or APP, so both cases have it.
                return PackageUtil.createMarketIntent(context, packageName);
            case APP:
                // PackageManager.getLaunchIntentForPackage returns null when the installed package
                // has no launchable activity.
                return context.getPackageManager().getLaunchIntentForPackage(packageName);
            case WEB:
            case OTHER:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
            case IN_APP:
                Intent intent = new Intent();
                intent.setData(Uri.parse(originalUrl));
                intent.setComponent(new

                        ComponentName(context, IntentServiceClass));
                return intent;
            // Empty or unparsable links yield null, so callers must check the result before
            // starting it.
            case INVALID:
                return null;
        }
        throw new IllegalStateException("unknown type: " + type);
    }

    private void resolveType() {
        try {
            if (StringUtils.isEmpty(originalUrl)) {
                type = Type.INVALID;
                return;
            }
            // Constructing a java.net.URI only checks syntax; a URISyntaxException marks the link
            // INVALID before any pattern is tried.
            new URI(originalUrl);
        } catch (URISyntaxException e) {
            type = Type.INVALID;
            return;
        }
        Pattern pattern = Pattern.compile("^market:\\/\\/details\\?id=([a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)*)$");
        Matcher matcher = pattern.matcher(originalUrl);
        if (matcher.find()) {
            String packageName = matcher.group(1);
            if (matcher.find()) {
                type = Type.INVALID;
                return;
            } else {
                this.packageName = packageName;
            }
            // An installed package is launched directly (APP), otherwise its store page is opened
            // (MARKET).
            if (PackageUtil.isPackageInstalled(context, this.packageName)) {
                type = Type.APP;
            } else {
                type = Type.MARKET;
            }
        } else if (Patterns.WEB_URL.matcher(originalUrl).matches()) {
            type = Type.WEB;
        } else if (Pattern.compile("^selfcare.example:\\/\\/.*$").matcher(originalUrl).find()) {
            type = Type.IN_APP;
        } else {
            type = Type.OTHER;
        }
    }

    public boolean isInternalWeb() {
        if (type == null) {
            resolveType();
        }
        // Because && binds tighter than ||, this is true for a WEB link opened INTERNAL_FREE, or
        // for a link of any type whose open type is INTERNAL_PAID.
        return (type == Type.WEB && openType == OpenType.INTERNAL_FREE || openType == OpenType.INTERNAL_PAID);
    }

    /**
     * Only the three *_PAID open types count as paid; null or UNKNOWN give false.
     */
    public boolean isPaid() {
        return (openType == OpenType.APP_PAID ||
                openType == OpenType.INTERNAL_PAID ||
                openType == OpenType.EXTERNAL_PAID);
    }

    public OpenType getOpenType() {
        return openType;
    }

    public enum Type {
        MARKET,
        APP,
        WEB,
        OTHER,
        IN_APP,
        INVALID
    }

}
