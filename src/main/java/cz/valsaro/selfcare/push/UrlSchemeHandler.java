/*
 * A stateless singleton handler that ignores the context, msisdn and resolver, and returns
 * whatever UrlSchemeService.handleDismiss reports for the segment list.
 */
package cz.valsaro.selfcare.push;

import android.content.Context;

import java.util.List;

final class UrlSchemeHandler implements UrlSchemeService.UrlHandler {
    static final UrlSchemeService.UrlHandler INSTANCE = new UrlSchemeHandler();

    private UrlSchemeHandler() {
    }

    @Override
    public final boolean handle(Context context, String msisdn, List list, UriResolver uriResolver) {
        return UrlSchemeService.handleDismiss(list);
    }
}
