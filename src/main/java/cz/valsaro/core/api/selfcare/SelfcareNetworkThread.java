/*
 * Dispatches selfcare HTTP requests from a request queue and adds three behaviours around the base
 * dispatcher: analytics logging of each attempt, one relogin-and-retry on relogin errors, and
 * outage reporting. handleRequest logs the request and then hands the base class a wrapper
 * delivery. The wrapper passes responses and cancellations straight through. On a relogin error it
 * asks the HTTP manager to relogin, logs again and resubmits once through the base handler with
 * the caller's own delivery. handleError reports OutageError to the same manager before normal
 * error handling, and logRequest maps request classes to analytics actions.
 */
package cz.valsaro.core.api.selfcare;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.gang.request.LoginRequest;
import cz.valsaro.core.api.gang.request.SMSLoginRequest;
import cz.valsaro.core.api.gang.request.SMSObtainRequest;
import cz.valsaro.core.api.gangaa.AADisableRequest;
import cz.valsaro.core.api.gangaa.AAEnableRequest;
import cz.valsaro.core.api.gangaa.AAStatusRequest;
import cz.valsaro.core.api.selfcare.request.CreateRechargingOrdersGroupRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderRequest;
import cz.valsaro.core.api.selfcare.request.CurrentTariffRequest;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.DataLimitRequest;
import cz.valsaro.core.api.selfcare.request.DeleteRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryRequest;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentRequest;
import cz.valsaro.core.api.selfcare.request.LastBillRequest;
import cz.valsaro.core.api.selfcare.request.ListOfRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.MySpendingPhoneNumberRequest;
import cz.valsaro.core.api.selfcare.request.OrderDataLimitTopUpRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinActivateRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinStatusRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinUpdateRequest;
import cz.valsaro.core.api.selfcare.request.RechargingHistoryRequest;
import cz.valsaro.core.api.selfcare.request.RechargingInfoRequest;
import cz.valsaro.core.api.selfcare.request.SecurityCheckRequest;
import cz.valsaro.core.api.selfcare.request.TopUpOfferRequest;
import cz.valsaro.core.api.selfcare.request.TransferCreditRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkDispatcher;
import cz.valsaro.core.http.RequestQueue;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.AnalyticsTracker;

import java.util.Map;

public class SelfcareNetworkThread extends NetworkDispatcher {
    public SelfcareNetworkThread(final RequestQueue requestQueue) {
        super(requestQueue);
    }

    /**
     * Narrows the base manager by a cast, so the dispatcher must be given a SelfcareHttpManager or
     * each call here throws ClassCastException.
     */
    @Override
    public SelfcareHttpManager getHttpManager() {
        return (SelfcareHttpManager) super.getHttpManager();
    }

    @Override
    public <Data> void handleRequest(final HttpRequest<Data> request, final ResponseDelivery<Data> delivery,
                    final HttpNetwork network) {
        // Logging happens before dispatch, so every attempt is counted, including the relogin
        // retry below.
        onRequestStarted(request);
        super.handleRequest(request,
                        new ResponseDelivery<Data>() {
                            @Override
                            public void postResponse(final HttpRequest<Data> request, final Response<Data> response) {
                                delivery.postResponse(request, response);
                            }

                            @Override
                            public void postError(final HttpRequest<Data> request, final HttpError error) {
                                // Only relogin errors are intercepted; every other error reaches
                                // the caller's delivery unchanged.
                                if (Gang.isReloginError(error)) {
                                    SelfcareNetworkThread.this.getHttpManager().onReloginNeeded();
                                    // Retried once, with the caller's delivery, so a second relogin
                                    // error reaches the caller instead of starting another relogin.
                                    onRequestStarted(request);
                                    // Calls the base handler directly rather than this override,
                                    // because the override would wrap the delivery again and allow
                                    // repeated relogins.
                                    SelfcareNetworkThread.super.handleRequest(request, delivery, network);
                                } else {
                                    delivery.postError(request, error);
                                }
                            }

                            // Cancellations are not retried or logged; they pass straight to the
                            // caller.
                            @Override
                            public void postCanceled(final HttpRequest<Data> request) {
                                delivery.postCanceled(request);
                            }
                        }, network
        );
    }

    @Override
    public <Data> void handleError(final HttpRequest<Data> request, final ResponseDelivery<Data> delivery,
                    final HttpError error) {
        // The outage is reported to the manager first, and then the base handling below still
        // runs, so the caller still receives the error.
        if (error instanceof OutageError) {
            getHttpManager().onOutage((OutageError) error);
        }
        super.handleError(request, delivery, error);
    }

    /**
     * Overridable hook used for both the first attempt and the retry, so a subclass can change or
     * suppress the per-attempt logging in one place.
     */
    protected void onRequestStarted(HttpRequest request) {
        logRequest(request);
    }

    private static void logRequest(final HttpRequest<?> request) {
        // A null request fails fast here instead of matching no branch and being silently skipped.
        if (request == null) throw new IllegalArgumentException("request cannot be null");
        // Stays null for request types not listed below, and such requests send no analytics at
        // all.
        Analytics.PushAction action = null;
        // The first matching instanceof wins, so a subclass of a type checked earlier gets that
        // earlier action; keep more specific types above their supertypes.
        if (request instanceof LoginRequest) {
            action = Analytics.PushAction.API_LOGIN;
        } else if (request instanceof SecurityCheckRequest) {
            action = Analytics.PushAction.API_SECURITY_CHECK;
        } else if (request instanceof CustomerProfileRequest) {
            action = Analytics.PushAction.API_CUSTOMER_PROFILE;
        } else if (request instanceof CurrentTariffRequest) {
            action = Analytics.PushAction.API_CURRENT_TARIFF;
        } else if (request instanceof MySpendingPhoneNumberRequest) {
            action = Analytics.PushAction.API_MY_SPENDING_PHONE_NUMBER;
        } else if (request instanceof PrepaidCreditRequest) {
            action = Analytics.PushAction.API_PREPAID_CREDIT;
        } else if (request instanceof UsageRequest) {
            action = Analytics.PushAction.API_USAGE;
        } else if (request instanceof UsageRequest2) {
            action = Analytics.PushAction.API_USAGE_2;
        } else if (request instanceof DataLimitRequest) {
            action = Analytics.PushAction.API_DATA_LIMIT;
        } else if (request instanceof LastBillRequest) {
            action = Analytics.PushAction.API_LAST_BILL;
        } else if (request instanceof TransferCreditRequest) {
            action = Analytics.PushAction.API_TRANSFER_CREDIT;
        } else if (request instanceof OrderDataLimitTopUpRequest) {
            action = Analytics.PushAction.API_ORDER_DATA_LIMIT_TOP_UP;
        } else if (request instanceof InvoicePaymentRequest) {
            action = Analytics.PushAction.API_EXPRESS_PAYMENT_INVOICE_PAYMENT;
        } else if (request instanceof CreateTopUpOrderRequest) {
            action = Analytics.PushAction.API_EXPRESS_PAYMENT_CREATE_TOP_UP_ORDER;
        } else if (request instanceof AAStatusRequest) {
            action = Analytics.PushAction.API_GET_AUTOMATIC_AUTHENTICATION_STATUS;
        } else if (request instanceof AAEnableRequest || request instanceof AADisableRequest) {
            action = Analytics.PushAction.API_SET_AUTOMATIC_AUTHENTICATION_STATUS;
        } else if (request instanceof SMSObtainRequest) {
            action = Analytics.PushAction.API_OTP_GET_SMS;
        } else if (request instanceof SMSLoginRequest) {
            action = Analytics.PushAction.API_OTP_LOGIN;
        } else if (request instanceof RechargeAndWinStatusRequest) {
            action = Analytics.PushAction.API_RECHARGE_AND_WIN_STATUS;
        } else if (request instanceof RechargeAndWinActivateRequest) {
            action = Analytics.PushAction.API_RECHARGE_AND_WIN_ACTIVATE;
        } else if (request instanceof RechargeAndWinUpdateRequest) {
            action = Analytics.PushAction.API_RECHARGE_AND_WIN_UPDATE;
        } else if (request instanceof CreateRechargingOrdersGroupRequest) {
            action = Analytics.PushAction.API_CREATE_RECHARGING_ORDERS_GROUP;
        } else if (request instanceof DeleteRechargingOrdersRequest) {
            action = Analytics.PushAction.API_DELETE_RECHARGING_ORDERS;
        } else if (request instanceof ListOfRechargingOrdersRequest) {
            action = Analytics.PushAction.API_LIST_OF_RECHARGING_ORDERS;
        } else if (request instanceof RechargingHistoryRequest) {
            action = Analytics.PushAction.API_RECHARGING_HISTORY;
        } else if (request instanceof RechargingInfoRequest) {
            action = Analytics.PushAction.API_RECHARGING_INFO;
        } else if (request instanceof TopUpOfferRequest) {
            action = Analytics.PushAction.API_TOP_UP_OFFER;
        } else if (request instanceof InvoiceHistoryRequest) {
            action = Analytics.PushAction.API_INVOICE_HISTORY;
        }
        if (action != null) {
            // First sink: the app-wide analytics tracker, with every request under the API push
            // type.
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.API, action);
        }
        if (action != null) {
            // Second sink: the session monitor gets its default properties plus "action" set to
            // the enum constant's name, stamped with the current time in epoch milliseconds; for
            // example an AAEnableRequest sends action "API_SET_AUTOMATIC_AUTHENTICATION_STATUS".
            AnalyticsTracker sessionMonitor = CoreApplication.getSessionMonitor();
            String actionName = action.name();
            Map<String, Object> params = sessionMonitor.defaultProperties();
            params.put("action", actionName);
            sessionMonitor.client.track("", params, Long.valueOf(System.currentTimeMillis()));
        }
    }
}
