/*
 * Acts as the per-subscriber self-care session: it declares which API methods the session needs
 * and reacts to the data that comes back. The public request methods build a request, mostly with
 * the session's target context, and pass it to the inherited execute; results return through
 * handleResponseData, cacheData and onError. Those callbacks push usage summaries to a paired
 * wearable, refresh widgets, keep the stored user name in step with the profile, and mark related
 * cache entries outdated after actions. Before the inherited caching runs, they merge usage data
 * and append invoice history pages. handleResponseData and onError call the superclass first;
 * cacheData calls it last.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;
import cz.valsaro.core.api.selfcare.data.PaymentData;
import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignsRequest;
import cz.valsaro.core.api.selfcare.request.CreateRechargingOrdersGroupRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderRequest;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.CustomerProfileResponseData;
import cz.valsaro.core.api.selfcare.request.DeleteRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.InternetBundlesActivateRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceDetailBillRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceDetailRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryNextPageRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryResponseData;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentRequest;
import cz.valsaro.core.api.selfcare.request.OrderDataLimitTopUpRequest;
import cz.valsaro.core.api.selfcare.request.PaymentPreloadRequest;
import cz.valsaro.core.api.selfcare.request.PdfAccountStatementRequest;
import cz.valsaro.core.api.selfcare.request.PdfRequest;
import cz.valsaro.core.api.selfcare.request.PdfServicesOverviewRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinActivateRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.api.selfcare.request.UsageResponseData2;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;
import cz.valsaro.core.cache.ListOfRechargingOrdersCacheEntry;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.cache.RechargingInfoCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.core.ApiRequests;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SelfcareSessionHelper;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataStore;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.RequestBase;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.parcel.Record;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.util.BannersUtils;
import cz.valsaro.selfcare.wear.UsageSummary;
import cz.valsaro.selfcare.wear.WearCommunicationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ResponseCacheHandler extends SelfCareSession {
    /**
     * Nine status requests form the primary set; it is public and immutable, and primaryUrls is
     * built from it.
     */
    public static final Set<CachedRequestBase> primaryStatuses = ImmutableSet.<CachedRequestBase>builder().add(new CachedRequestBase[]{RequestInfoStatuses.CURRENT_TARIFF, RequestInfoStatuses.LAST_BILL, RequestInfoStatuses.MENU, RequestInfoStatuses.CUSTOMER_PROFILE, RequestInfoStatuses.PREPAID_CREDIT, RequestInfoStatuses.USAGE_2, RequestInfoStatuses.RECHARGE_AND_WIN_STATUS, RequestInfoStatuses.TOP_UP_OFFER, RequestInfoStatuses.EXPONEA}).build();
    /**
     * Built once at class load and shared by every instance; getRequiredMethods hands out this
     * same set.
     */
    private static final Set<ApiMethod> primaryUrls = new HashSet(Api.obtainUrls(primaryStatuses));
    /**
     * Holds every primary request plus the remaining status requests and the action requests such
     * as payments, top-ups and recharging orders, so it is a superset of primaryUrls.
     */
    private static final Set<ApiMethod> allUrls = new HashSet(Api.obtainUrls(ImmutableSet.<RequestBase>builder().add(new RequestBase[]{RequestInfoStatuses.INVOICE_HISTORY, RequestInfoStatuses.LIST_RECHARGING_ORDERS, RequestInfoStatuses.RECHARGING_INFO, RequestInfoStatuses.RECHARGING_HISTORY, RequestInfoStatuses.CURRENT_TARIFF, RequestInfoStatuses.LAST_BILL, RequestInfoStatuses.PREPAID_CREDIT, RequestInfoStatuses.MY_SPENDING_PHONE_NUMBER, RequestInfoStatuses.USAGE, RequestInfoStatuses.USAGE_2, RequestInfoStatuses.DATA_LIMIT, RequestInfoStatuses.RECHARGE_AND_WIN_STATUS, RequestInfoStatuses.SERVICE_OVERVIEW, RequestInfoStatuses.CUSTOMER_PROFILE, RequestInfoStatuses.MENU, RequestInfoStatuses.TOP_UP_OFFER, RequestInfoStatuses.CALL_VIEWER_LIST, RequestInfoStatuses.INTERNET_BUNDLES_FAVORITE_WEEKDAY, RequestInfoStatuses.INTERNET_BUNDLES_STATUS, RequestInfoActions.ORDER_DATA_LIMIT_TOP_UP, RequestInfoActions.INVOICE_PAYMENT, RequestInfoActions.CREATE_TOP_UP_ORDER, RequestInfoActions.CREATE_RECHARGING_ORDERS_GROUP, RequestInfoActions.DELETE_RECHARGING_ORDERS, RequestInfoActions.ACTIVATE_RECHARGE_AND_WIN, RequestInfoActions.UPDATE_RECHARGE_AND_WIN, RequestInfoStatuses.EXPONEA}).build()));
    /**
     * Looked up in the constructor for this account's context and subscriber.
     */
    private BannersUtils.BannerManager bannerManager;

    @Override
    public final Set<ApiMethod> getOptionalMethods() {
        return allUrls;
    }

    @Override
    public final Set<ApiMethod> getRequiredMethods() {
        return primaryUrls;
    }

    public ResponseCacheHandler(SelfcareSessionHelper account, SessionId subscriber) {
        // The superclass must run first, because the banner lookup reads account and subscriber.
        super(account, subscriber);
        this.bannerManager = BannersUtils.getInstance(account.context, subscriber);
    }

    @Override
    protected final void handleResponseData(HttpRequest request, Response response) {
        super.handleResponseData(request, response);
        Object responseData = response.data;
        Context context = this.account.context;
        if (request instanceof UsageRequest2) {
            WearPrefs wearPrefs = new WearPrefs(context);
            // only push usage to the wearable for the session it is paired with
            if (PinPreferences.isWearConnected(context) && this.subscriber.toString().equals(wearPrefs.getSessionId(App.getSessionManager().getLoggedSessionId()))) {
                // Relies on a UsageRequest2 response always carrying UsageResponseData2 as its
                // data.
                UsageResponseData2 usageResponseData = (UsageResponseData2) responseData;
                // With an empty usage list nothing is sent to the wearable, but the widgets below
                // are still refreshed.
                if (!((UsageResponseServiceData2) usageResponseData.getServiceData()).getUsages().isEmpty()) {
                    Record.Builder summary = new UsageSummary(((UsageResponseServiceData2) usageResponseData.getServiceData()).getUsages()).summary;
                    // The summary is marked active while the device is roaming.
                    summary.setActive(PackageUtil.isRoaming(context));
                    // ContextCompat starts the service in foreground mode on newer Android
                    // versions and as a plain service on older ones.
                    ContextCompat.startForegroundService(context, WearCommunicationService.newUsageDataIntent(context, "cz.valsaro.selfcare.ACTION_SEND_DATA", summary.mRecord));
                }
            }
            // Runs for every usage response, whether or not a wearable is connected.
            WidgetIntents.updateAllWidgetsForSession(this.account.context, this.subscriber);
        } else if (request instanceof PrepaidCreditRequest) {
            WidgetIntents.updateAllWidgetsForSession(this.account.context, this.subscriber);
        } else if (request instanceof CampaignsRequest) {
            // Any campaigns response resets the stored current campaign id to null.
            AppPreferences.setCurrentCampaignId(this.account.context, null);
        } else if (request instanceof CustomerProfileRequest) {
            CustomerProfileResponseData profileResponseData = (CustomerProfileResponseData) responseData;
            // The names are read before the userId check, so a null userId still throws only after
            // this point.
            String firstName = profileResponseData.getServiceData().getCustomerProfile().getFirstname();
            String lastName = profileResponseData.getServiceData().getCustomerProfile().getLastname();
            SelfcareSessionHelper selfcareSessionHelper = this.account;
            SessionBaseManager sessionBaseManager = selfcareSessionHelper.sessionManager;
            UserId userId = selfcareSessionHelper.userId;
            UserDataStore userDataManager = sessionBaseManager.userDataManager;
            if (userId == null) {
                // Fails loudly instead of looking up or saving user data without an id.
                throw new IllegalArgumentException("userId cannot be null");
            }
            UserData userData = userDataManager.findByUserId(userId);
            boolean z = false;
            // Updates only when a user record exists and the first or last name differs;
            // Objects.equal treats two nulls as equal, so a null-to-null name counts as unchanged.
            if (!(userData == null || (Objects.equal(userData.getFirstName(), firstName) && Objects.equal(userData.getLastName(), lastName)))) {
                userData.setFirstName(firstName);
                userData.setLastName(lastName);
                // Saves all users after the change so the new names persist.
                userDataManager.saveUsers();
                z = true;
            }
            if (z) {
                // The refresh is posted only when a name changed, so repeated identical profiles
                // trigger no refresh.
                this.account.postRefresh();
            }
        } else if (request instanceof OrderDataLimitTopUpRequest) {
            // After a data limit top-up response, the cached usage entry is flagged as outdated.
            this.cache.markAsOutdated(UsageCacheEntry2.class);
        } else if (request instanceof RechargeAndWinActivateRequest) {
            this.cache.markAsOutdated(RechargeAndWinStatusCacheEntry.class);
        } else if (request instanceof DeleteRechargingOrdersRequest) {
            // Deleting recharging orders affects both the order list and the recharging info, so
            // both entries are flagged.
            this.cache.markAsOutdated(ListOfRechargingOrdersCacheEntry.class);
            this.cache.markAsOutdated(RechargingInfoCacheEntry.class);
        }
    }

    @Override
    protected final void cacheData(HttpRequest request, Cacheable data) {
        if (data instanceof UsageResponseData2) {
            UsageCacheEntry2 existingCacheEntry = (UsageCacheEntry2) getCacheEntry(UsageCacheEntry2.class);
            if (existingCacheEntry != null) {
                // Without an existing usage entry, the new data is cached exactly as received.
                DashboardHelper.mergeUsages((UsageResponseData2) data, existingCacheEntry);
            }
        }
        // Only next-page requests append; any other invoice history response replaces the cached
        // list.
        if ((request instanceof InvoiceHistoryNextPageRequest) && (data instanceof InvoiceHistoryResponseData)) {
            InvoiceHistoryCacheEntry existingCacheEntry2 = (InvoiceHistoryCacheEntry) getCacheEntry(InvoiceHistoryCacheEntry.class);
            if (existingCacheEntry2 != null) {
                InvoiceHistoryResponseData appendedResponseData = (InvoiceHistoryResponseData) data;
                InvoiceHistoryResponseServiceData serviceData = existingCacheEntry2.getServiceData();
                List<InvoiceEntry> existingInvoices = serviceData.getInvoiceHistory();
                InvoiceHistoryResponseServiceData serviceData2 = appendedResponseData.getServiceData();
                List<InvoiceEntry> appendedInvoices = serviceData2.getInvoiceHistory();
                // the next page is cached together with all invoices loaded so far
                if (!(existingInvoices == null || appendedInvoices == null)) {
                    // Existing invoices come first and the new page follows: 6 cached plus 6 new
                    // gives 12, stored into the new response's service data. If either list is
                    // null, the new page is cached alone.
                    Collection arrayList = new ArrayList();
                    arrayList.addAll(existingInvoices);
                    arrayList.addAll(appendedInvoices);
                    ((InvoiceHistoryResponseServiceData) appendedResponseData.getServiceData()).setInvoices((List) arrayList);
                }
            }
        }
        // Must stay last, or the unmerged data would be stored.
        super.cacheData(request, data);
    }

    @Override
    protected final void onError(HttpRequest request, HttpError error) {
        // The superclass handles the error before the type-specific handling below.
        super.onError(request, error);
        if ((request instanceof UsageRequest2) || (request instanceof PrepaidCreditRequest)) {
            // Widgets refresh on failure as well as on success for usage and prepaid credit
            // requests.
            WidgetIntents.updateAllWidgetsForSession(this.account.context, this.subscriber);
        } else if (request instanceof PdfRequest) {
            ((PdfRequest) request).deleteFile();
        }
    }

    /**
     * Sends a top-up order with ocp set to false and validateOnly left null. The outcome arrives
     * later through the callbacks, not as a return value.
     */
    public final void requestTopUpOrder(Double amount, String email, String msisdn, String redirectUrl, String notifMsisdn) {
        TargetContext targetContext = getTargetContext();
        CreateTopUpOrderRequest request = new CreateTopUpOrderRequest(ApiRequests.defaultConfig(), targetContext);
        request.setAmount(amount);
        request.setEmail(email);
        request.setMsisdn(msisdn);
        request.setOcp(false);
        request.setNotifMsisdn(notifMsisdn);
        request.setRedirectUrl(redirectUrl);
        request.setValidateOnly(null);
        execute(request);
    }

    /**
     * Pays a single invoice, identified by its record number, for the given amount.
     */
    public final void requestInvoicePayment(Double amount, String recordNumber, String email, String redirectUrl) {
        TargetContext targetContext = getTargetContext();
        InvoicePaymentRequest request = new InvoicePaymentRequest(ApiRequests.defaultConfig(), targetContext);
        request.addInvoice(amount, recordNumber);
        request.setEmail(email);
        request.setRedirectUrl(redirectUrl);
        request.setOcp(false);
        request.setValidateOnly(null);
        execute(request);
    }

    /**
     * A successful response marks cached usage as outdated in handleResponseData.
     */
    public final void requestDataLimitTopUp(TopUpAmountToOffer amountToOffer, long requestedUnits) {
        TargetContext targetContext = getTargetContext();
        OrderDataLimitTopUpRequest request = new OrderDataLimitTopUpRequest(ApiRequests.defaultConfig(), targetContext);
        request.setTopUpAmountToOffer(amountToOffer);
        request.setRequestedUnits(requestedUnits);
        execute(request);
    }

    /**
     * True while an error of the last usage request is on record for this subscriber; a later
     * success clears it.
     */
    public final boolean isFailed() {
        return this.account.pendingRequests.getError(RetryPolicy.buildKey(this.msisdn, UsageRequest2.class)) != null;
    }

    /**
     * Delegates to requestUsage with no day change and no show case, and returns whether a usage
     * request was sent.
     */
    public final boolean needsProfileUpdate() {
        return requestUsage(false, null);
    }

    public final boolean requestUsage(boolean dayChanged, String showCase) {
        // Returns false without sending anything when the session is not ready or shouldRequest
        // declines for the usage cache entry. dayChanged is passed straight to shouldRequest.
        if (!isSessionReady() || !shouldRequest(UsageCacheEntry2.class, UsageRequest2.class, dayChanged)) {
            return false;
        }
        UsageRequest2 usageRequest2 = ApiRequests.UsageRequests.createUsageRequest(getTargetContext());
        if (showCase != null) {
            // A null showCase leaves the request's app part unset.
            usageRequest2.setAppPart(showCase);
        }
        execute(usageRequest2);
        return true;
    }

    public final boolean getMsisdnHash() {
        // Delegates to requestPrepaidCredit with no day change and no show case, and returns
        // whether a request was sent.
        return requestPrepaidCredit(false, null);
    }

    public final boolean requestPrepaidCredit(boolean dayChanged, String showCase) {
        // Uses the same gate as requestUsage, checked against the prepaid credit cache entry and
        // request type.
        if (!isSessionReady() || !shouldRequest(PrepaidCreditCacheEntry.class, PrepaidCreditRequest.class, dayChanged)) {
            return false;
        }
        PrepaidCreditRequest prepaidCreditRequest = ApiRequests.UsageRequests.createPrepaidCreditRequest(getTargetContext());
        if (showCase != null) {
            prepaidCreditRequest.setAppPart(showCase);
        }
        execute(prepaidCreditRequest);
        return true;
    }

    public final void requestPaymentPreload(PaymentData paymentData, String key) {
        getTargetContext();
        // Built from the payment data and key alone, without the default config.
        execute(new PaymentPreloadRequest(paymentData, key));
    }

    public final void createRechargingOrdersGroup(RechargingOrder rechargingOrder, String registeredPhone, boolean validateOnly, String verificationId) {
        // The group request takes a list, so the single order is wrapped in a list of size one.
        List<RechargingOrder> orders = new ArrayList(1);
        orders.add(rechargingOrder);
        TargetContext targetContext = getTargetContext();
        CreateRechargingOrdersGroupRequest request = new CreateRechargingOrdersGroupRequest(ApiRequests.defaultConfig(), targetContext);
        request.setRechargingOrders(orders);
        // registeredPhone goes to setOneTimePassword and verificationId to setOtpCode, with OTP
        // use always switched on.
        request.setOneTimePassword(registeredPhone);
        request.setValidateOnly(validateOnly);
        request.setUseOtp(true);
        request.setOtpCode(verificationId);
        execute(request);
    }

    public final void deleteRechargingOrder(String rechargingOrderId) {
        TargetContext targetContext = getTargetContext();
        // A successful response flags both the recharging order list and the recharging info cache
        // entries as outdated.
        DeleteRechargingOrdersRequest request = new DeleteRechargingOrdersRequest(ApiRequests.defaultConfig(), targetContext);
        request.setRechargingOrderId(rechargingOrderId);
        execute(request);
    }

    public final void requestInvoiceDetailBill(String invoiceId) {
        TargetContext targetContext = getTargetContext();
        // Passes the invoice id and target context straight into the bill request.
        execute(new InvoiceDetailBillRequest(invoiceId, targetContext));
    }

    public final void requestInvoiceDetail(String invoiceId) {
        TargetContext targetContext = getTargetContext();
        // Same pattern as the bill request, but for the invoice detail.
        execute(new InvoiceDetailRequest(invoiceId, targetContext));
    }

    public final void requestInvoiceHistoryNextPage(int page) {
        // pages of 6 invoices, 1-based inclusive range
        Integer invoiceFrom = Integer.valueOf((Integer.valueOf(6).intValue() * page) + 1);
        // For page 1 the range is 7 to 12, and for page 0 it is 1 to 6.
        Integer invoiceTo = Integer.valueOf(invoiceFrom.intValue() + 6);
        invoiceTo = Integer.valueOf(invoiceTo.intValue() - 1);
        TargetContext targetContext = getTargetContext();
        InvoiceHistoryNextPageRequest request = new InvoiceHistoryNextPageRequest(ApiRequests.defaultConfig(), targetContext);
        request.setInvoiceFrom(invoiceFrom);
        request.setInvoiceTo(invoiceTo);
        // cacheData appends the response to the invoice history already cached.
        execute(request);
    }

    public final void requestPdfServicesOverview(String outputFile, File destinationFile) {
        // PDF requests are built without a target context; if one fails, onError calls its
        // deleteFile.
        execute(new PdfServicesOverviewRequest(outputFile, destinationFile));
    }

    public final void requestPdfAccountStatement(PdfAccountStatementRequest request) {
        // The caller builds the request, and it is executed unchanged.
        execute(request);
    }

    public final void activateInternetBundle(String offeringCode) {
        TargetContext targetContext = getTargetContext();
        // Uses the default config and target context, with the offering code as the only
        // parameter.
        InternetBundlesActivateRequest request = new InternetBundlesActivateRequest(ApiRequests.defaultConfig(), targetContext);
        request.setOfferingCode(offeringCode);
        execute(request);
    }
}
