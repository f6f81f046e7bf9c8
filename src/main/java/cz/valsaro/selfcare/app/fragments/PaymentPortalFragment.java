/*
 * Shows the payment portal in a WebView and reports the outcome to the host activity, which must
 * implement PaymentPortalListener. When no requests are pending and the page has not been
 * preloaded, updateTitleIfNeeded asks the listener to preload the portal. The PAYMENT_PRELOAD
 * result then either reports a failure or loads the returned HTML. The web client opens two app
 * URL schemes externally. On the finish URL it hides the page and maps the status query parameter
 * to a result or failure callback, chosen by mode (0 top-up, otherwise invoice).
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.request.PaymentPreloadRequest;
import cz.valsaro.core.api.selfcare.data.PaymentData;
import cz.valsaro.core.api.selfcare.data.TransactionStatus;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;

import java.util.Set;

public class PaymentPortalFragment extends BaseFragment {

    private WebView webView;

    /**
     * The only action this fragment listens to. Its result is handled in onRequestEvent.
     */
    private static final Set<ApiRequestBase> PRELOAD_ACTIONS = ImmutableSet.<ApiRequestBase>builder().add(RequestInfoActions.PAYMENT_PRELOAD).build();

    private PaymentData paymentData;

    private int mode;
    private Double amount;
    /**
     * Set once the preload succeeds and restored from saved state, so updateTitleIfNeeded does not
     * ask for the preload again.
     */
    private boolean preloaded;
    private String paymentUrl;
    private PaymentPortalListener listener;

    public interface PaymentPortalListener {
        void onTopUpPaymentResult(final TransactionStatus status);
        void onTopUpPaymentFailed();
        void onInvoicePaymentFailed();
        void onInvoicePaymentResult(final TransactionStatus status);
        void preloadPayment(final PaymentData paymentData, final String paymentUrl);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paymentData = (PaymentData) getArguments().getParcelable("payment_data");
        mode = getArguments().getInt("mode", -1);
        // getDouble returns a primitive that is boxed into amount. It is -1 when the argument is
        // missing.
        amount = getArguments().getDouble("amount", -1d);
        paymentUrl = getArguments().getString("paymentUrl");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_portal, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView)view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new PaymentPortalWebViewClient());
        webView.requestFocus(View.FOCUS_DOWN);
        // Requests focus on touch down or up when the view lacks it. Returning false leaves the
        // touch to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    break;
                }
                return false;
            }
        });
        // Reads back the WebView history and the flag that createSavedState writes.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            preloaded = savedInstanceState.getBoolean("preloaded");
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Detaches both clients before destroying the WebView and dropping the reference.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public final Set<ApiRequestBase> getHttpRequests() {
        return PRELOAD_ACTIONS;
    }

    private final class PaymentPortalWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Either of the two app schemes is opened in an external app with ACTION_VIEW, and the
            // WebView does not load it. A device with no handler for the scheme is ignored.
            if(url != null && (url.startsWith("com.wnwallet.mcm://") || url.startsWith("cz.csob.mcmobile.era://"))) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    // no app on the device handles this scheme
                }
                return true;

            } else if (url.toLowerCase().contains("http://www.operator.example/finish")) {
                //finish payment, process callback from finish url
                webView.stopLoading();
                // Replaces the finish page with a blank one and hides the view before the listener
                // is told the result.
                webView.loadUrl("about:blank");
                webView.setVisibility(View.GONE);

                // Reads the status query parameter, so a finish URL ending in ?status=X maps to
                // the TransactionStatus named X. An absent or unknown value gives null.
                final TransactionStatus status = parseStatus(url);
                // Only a paid or pending status that is not a failure is reported as a result. A
                // null status, a failure, or any other status calls the failed callback for the
                // current mode.
                if(status != null && !status.isFailure()) {
                    if (!status.isPaid() && !status.isPending()) {
                        if (mode == 0) {
                            listener.onTopUpPaymentFailed();
                        } else {
                            listener.onInvoicePaymentFailed();
                        }
                    } else {
                        final Double paidAmount = amount;
                        if (mode == 0) {
                            listener.onTopUpPaymentResult(status);
                        } else {
                            listener.onInvoicePaymentResult(status);
                        }
                    }
                } else {
                    if (mode == 0) {
                        listener.onTopUpPaymentFailed();
                    } else {
                        listener.onInvoicePaymentFailed();
                    }
                }
                // Returning true stops the WebView from navigating to the finish URL itself.
                return true;

            } else {
                // Other URLs fall through to the default handling, so the WebView loads them
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        private TransactionStatus parseStatus(String url) {
            final Uri uri = Uri.parse(url);
            try {
                // getQueryParameter throws UnsupportedOperationException for a non-hierarchical
                // URI. valueOf throws NullPointerException for a missing name and
                // IllegalArgumentException for an unknown one. Each of these becomes null.
                return TransactionStatus.valueOf(uri.getQueryParameter("status"));
            } catch (final UnsupportedOperationException | IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }
    }

    @Override
    public final void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);

        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<PaymentPreloadRequest, String>() {

            @Override
            public void onError(PaymentPreloadRequest request, HttpError error) {
                // A preload error is reported as a payment failure for the current mode, and the
                // portal page is never loaded.
                if (mode == 0) {
                    final TransactionStatus status = TransactionStatus.ERROR;
                    listener.onTopUpPaymentFailed();
                } else {
                    final TransactionStatus status = TransactionStatus.ERROR;
                    listener.onInvoicePaymentFailed();
                }
            }

            @Override
            public void onSuccess(PaymentPreloadRequest request, Response<String> response) {
                preloaded = true;
                // The trailing slash makes the portal URL a directory base, so a relative link
                // such as img.png in the HTML resolves under that path instead of replacing its
                // last segment.
                webView.loadDataWithBaseURL(paymentUrl + "/", response.data, "text/html", "utf-8", null);
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // The page stays hidden while the progress dialog shows, and dismissProgressDialog makes
        // it visible again.
        webView.setVisibility(View.GONE);
        super.showProgressDialog();
    }

    @Override
    public boolean dismissProgressDialog() {
        webView.setVisibility(View.VISIBLE);
        return super.dismissProgressDialog();
    }
    @Override
    public final Bundle createSavedState() {
        Bundle bundle = new Bundle();
        // Stores the WebView's back/forward list in the same bundle as the preloaded flag.
        webView.saveState(bundle);
        bundle.putBoolean("preloaded", preloaded);
        return bundle;
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();
        // Dismissing the dialog here also makes the WebView visible again.
        dismissProgressDialog();
    }

    @Override
    public void updateTitleIfNeeded() {
        // The preload is requested only when no other request is pending and an earlier preload
        // has not succeeded.
        if (!getActivityComponent().hasPendingRequests() && !preloaded) {
            listener.preloadPayment(paymentData, paymentUrl);
        }
        super.updateTitleIfNeeded();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host must implement PaymentPortalListener, or attaching fails with a
            // ClassCastException.
            this.listener = (PaymentPortalListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PaymentPortalFragmentListener");
        }
    }
    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

}
