package cz.valsaro.selfcare.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.valsaro.selfcare.R;

/**
 * Web view of the self-care web modules. It reports the page load, load errors, SSL errors, an
 * expired login (HTTP 401) and an overloaded server (HTTP 503) to its WebViewCallbacks.
 */
public class TMWebView extends WebView {

    /**
     * Set once the current page has finished loading; the owner resets it before a new load.
     */
    public boolean pageLoaded;

    public TMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public final void setWebViewCallBacks(final WebViewCallbacks callbacks) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callbacks.onPageLoadStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                callbacks.onPageLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callbacks.showError(getContext().getString(R.string.error), description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                // Only the page itself counts, not its images or scripts.
                if (!request.isForMainFrame()) {
                    return;
                }
                if (response.getStatusCode() == 401) {
                    callbacks.onReloginNeeded();
                } else if (response.getStatusCode() == 503) {
                    callbacks.onSystemOverload();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                callbacks.onReceivedSslError(error);
            }
        });
    }

    public final void cancelLoading() {
        stopLoading();
    }

    public interface WebViewCallbacks {
        void onPageLoadStarted();

        void onPageLoadFinished();

        void onReloginNeeded();

        void onSystemOverload();

        void showError(String title, String message);

        void onReceivedSslError(SslError error);
    }
}
