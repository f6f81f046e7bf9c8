/*
 * Shows the page whose address and title come from the fragment arguments in a TMWebView. A
 * FlipperHolder flips between progress and content as the WebView reports load callbacks. Loading
 * waits until updateTitleIfNeeded and is tracked by needsLoad. needsLoad is set for every new
 * view, cleared when a page finishes, and left set by a pause so the next update reloads. While a
 * login request is active, a progress dialog is shown instead, and a successful relogin loads the
 * page. SSL and server problems end the load with an error dialog, and back presses move through
 * the WebView history first.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import cz.valsaro.core.app.state.FlipperHolder;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.core.OutageAwareRequest;
import cz.valsaro.selfcare.web.TMWebView;

public class WebFragment extends BaseFragment implements TMWebView.WebViewCallbacks {

    private String url;
    private CharSequence title;

    private boolean needsLoad;

    private FlipperHolder loadingHelper;
    private TMWebView webView;

    @Override
    public final void onCreate( final Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        url = getArguments().getString("url");
        title = getArguments().getCharSequence("title");

        loadingHelper = new FlipperHolder();

        // Creates the cookie sync singleton before any page can load.
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public final View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.fragment_selfcare_web_module, container, false);
    }

    @Override
    public final void onViewCreated( final View view, final Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        loadingHelper.bindViews(view);

        webView = view.findViewById(R.id.lay_content);
        webView.requestFocus(android.view.View.FOCUS_DOWN);

        // Focuses the WebView on touch down or up so that page inputs can take keyboard focus;
        // returning false leaves the touch to the WebView itself.
        webView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if ( !v.hasFocus() )
                        v.requestFocus();
                    break;
            }
            return false;
        });

        // Each new view starts empty, after a state restore as well, so its load is pending.
        needsLoad = true;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clients are detached and the view destroyed so that no callback reaches this fragment
        // after its view is gone; the field is nulled to drop the reference.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    private void loadPage() {
        if ( url != null ) {
            // Session cookies are synced into the WebView first, so the page request carries the
            // current login.
            getSessionComponent().account.syncCookies();
            // Resets the page state and registers this fragment for callbacks before each load.
            webView.pageLoaded = false;
            webView.setWebViewCallBacks(this);
            WebSettings settings = webView.getSettings();
            // external pages keep the default user agent
            if ( !url.contains("operator.example/external") )
                settings.setUserAgentString(OutageAwareRequest.buildUserAgent(webView.getContext()));
            webView.loadUrl(url);
        }
        else {
            // With no address in the arguments, an error dialog is shown instead of loading.
            showErrorDialog(getString(R.string.error), getString(R.string.webview_dlg_unavailable_page_message));
        }
    }

    private void showErrorDialog( final String title, final String message ) {
        newDialogBuilderWithoutRequest()
                .setTitle(title)
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setPositiveButton(R.string.close)
                .showFromHost();

        // Every error path stops the current load, so the WebView does not keep loading behind the
        // dialog.
        webView.cancelLoading();

        // TODO skontrolovat, ci je potrebne volat
        dismissProgressDialog();
    }

    @Override
    public final CharSequence getTitleText() {
        return title;
    }

    @Override
    public final void onPageLoadStarted() {
        loadingHelper.flipToProgress();
    }

    @Override
    public final void onPageLoadFinished() {
        // Clearing the flag makes later updateTitleIfNeeded calls only flip to content instead of
        // reloading.
        needsLoad = false;
        loadingHelper.flipToContent();
    }

    @Override
    public final void onReloginNeeded() {
        // Starts a login request. While that request is active, updateTitleIfNeeded shows
        // progress, and onReloginState loads the page when the login succeeds.
        getSessionComponent().execute(getSessionComponent().account.createLoginRequest());
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();

        // Order matters: an active login wins over a pending load, and the load waits for
        // onReloginState to report SUCCESS.
        if ( dataManager.isRequestActive(RequestInfoActions.LOGIN) )
            showProgressDialog();
        else if ( needsLoad )
            loadPage();
        else
            loadingHelper.flipToContent();
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();

        // Only a load that has not finished is cancelled; needsLoad stays set, so the next update
        // loads the page again.
        if ( needsLoad )
            webView.cancelLoading();
    }

    @Override
    public final void onSystemOverload() {
        showErrorDialog(
                getString(R.string.webview_dlg_system_overload_dlg_title),
                getString(R.string.webview_dlg_system_overload_dlg_message)
        );
    }

    @Override
    public final void showError( final String title, final String message ) {
        showErrorDialog(title, message);
    }

    @Override
    public final void onReceivedSslError( final SslError error ) {
        int errorCode = error.getPrimaryError();

        // For an invalid certificate, the positive button sends an ACTION_VIEW intent to the store
        // page of the system WebView package. Every other SSL error gets the generic dialog with
        // the numeric error code.
        if (errorCode == android.net.http.SslError.SSL_INVALID) {
            newDialogBuilderWithoutRequest()
                    .setTitle(getString(R.string.error))
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setMessage(getString(R.string.webview_dlg_ssl_invalid))
                    .setPositiveButton(R.string.webview_dlg_ssl_invalid_btn)
                    .setPositiveIntent(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.webview")
                    ))
                    .showFromHost();

            webView.cancelLoading();

            // TODO skontrolovat, ci je potrebne volat
            dismissProgressDialog();
        }
        else
            showErrorDialog(getString(R.string.error), getString(R.string.webview_dlg_ssl_other, errorCode));
    }

    @Override
    public final boolean shouldHandleBack() {
        boolean result;
        // Back steps through the WebView history first and reaches the base fragment only when no
        // earlier page remains.
        if ( webView.canGoBack() ) {
            webView.goBack();
            result = true;
        }
        else
            result = super.shouldHandleBack();

        return result;
    }

    @Override
    public final void onReloginState( final EventDispatcher.RequestStatus status ) {
        // Only SUCCESS acts; STARTED, NEEDED and FAILED are ignored, and any other state throws.
        switch (status.state) {
            case STARTED:
            case NEEDED:
                break;
            case SUCCESS: {
                // TODO skontrolovat, ci je potrebne volat
                dismissProgressDialog();
                loadPage();
                break;
            }
            case FAILED:
                break;
            default:
                throw new IllegalStateException("unknown relogin state: " + status.state);
        }
    }

}
