package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;

import java.net.URISyntaxException;

public class WebViewFragment extends BaseFragment {
	
    private boolean backEnabled;
    private String url;
    private WebView webView;
    private String title;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the URL must come from onInflate, and backEnabled stays false; an
        // argument bundle without the flag gives true.
        if (arguments != null) {
            url = arguments.getString("url");
            title = arguments.getString("title");
            backEnabled = arguments.getBoolean("enable_back", true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // A recreated view brings a new WebView, so the old one is destroyed first to release it.
        if (webView != null) {
            webView.destroy();
        }

        webView = (WebView) view.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Clients and child views are detached before destroy, so the WebView drops its references
        // to these callbacks.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public final void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.WebViewFragment);
        // The URL is read from index 1 of the WebViewFragment styleable array.
        url = typedArray.getString(1);
        typedArray.recycle();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both ways of supplying the URL have run by this point, so a missing URL is a setup
        // error.
        if (url == null) {
            throw new RuntimeException("url cannot be null");
        }

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("intent://")) {

                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            // Adding the browsable category and clearing component and selector
                            // means the link can only start an activity found through normal
                            // implicit resolution, not one it names directly.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            view.stopLoading();

                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            if(info != null) {
                                context.startActivity(intent);
                            } else {
                                // No app can handle the intent, so load its fallback URL instead
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                                // The fallback is loaded only for http or https; a missing
                                // fallback or any other scheme leaves the stopped page as it is.
                                String scheme = fallbackUrl != null ? Uri.parse(fallbackUrl).getScheme() : null;
                                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                                    view.loadUrl(fallbackUrl);
                                }
                            }

                            return true;
                        }
                    } catch (URISyntaxException e) {
                        return true;
                    }
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public final boolean shouldHandleBack() {
        // With back enabled and page history present, back steps one page back; otherwise the base
        // class decides.
        if(backEnabled) {
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }
        }
        return super.shouldHandleBack();
    }

    @Override
    public final CharSequence getTitleText() {
        return title;
    }
}
