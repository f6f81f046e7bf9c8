/*
 * Displays a web page of offers in a WebView that uses the app's user agent. A progress view shows
 * while each page loads, and the content view shows once the page finishes. The URL comes from the
 * fragment arguments or from a layout attribute, and onActivityCreated loads it. After each page
 * finishes, an injected style changes the page layout, and the back key steps through the WebView
 * history when enabled.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.valsaro.core.app.state.FlipperHolder;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.OutageAwareRequest;
import cz.valsaro.selfcare.resources.Styleable;

public class WebViewOffersFragment extends BaseFragment {

    private WebView webView;

    private String url;
    private String title;
    private FlipperHolder loadingTracker;
    private boolean enableBack;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that onViewCreated can bind it and the web client can flip it.
        loadingTracker = new FlipperHolder();
        final Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            title = args.getString("title");
            // Back navigation inside the page defaults to on when the argument is absent.
            enableBack = args.getBoolean("enable_back", true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_offers, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingTracker.bindViews(view);

        webView = (WebView)view.findViewById(R.id.lay_content);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Uses the same user agent string that OutageAwareRequest builds.
        settings.setUserAgentString(OutageAwareRequest.buildUserAgent(getContext()));

        webView.setWebViewClient(new WebViewClient(){

            // Links are loaded in this same WebView rather than handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation flips back to the progress view here, and onPageFinished flips
                // to the content view.
                loadingTracker.flipToProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hide the page header and navigation bar and resize the banner
                webView.loadUrl("javascript:(function(){" +
                        "var node = document.createElement('style');" +
                        "node.innerHTML = 'div.banner {padding:0px; margin:0px; height:300px} " +
                        "div.navbar.navbar-default.navbar-fixed-top {display: none} " +
                        "div.header.scrolled {display:none}';" +
                        "document.body.appendChild(node);" +
                        "})()");
                loadingTracker.flipToContent();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

            };

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

            };

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public final void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Runs only when the fragment is declared in a layout, before onCreate. If arguments are
        // present, onCreate then replaces url with the argument value.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.WebViewFragment);
        // index 1: url attribute
        url = a.getString(1);
        a.recycle();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By this point the URL must have come from the arguments or the layout attribute.
        if(url == null) throw new RuntimeException("url cannot be null");

        webView.loadUrl(url);
    }

    @Override
    public final boolean shouldHandleBack() {
        // With enableBack set, the back key first walks the WebView history. The base class
        // decides only when there is no history or back navigation is disabled.
        if (enableBack && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.shouldHandleBack();
    }

    @Override
    public final CharSequence getTitleText() {
        // Comes only from the arguments and is null when none was given. The page's received title
        // is not used.
        return title;
    }
}
