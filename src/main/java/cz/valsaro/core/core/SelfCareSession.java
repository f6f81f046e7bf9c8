/*
 * Keeps one subscriber's self-care data current. It builds API requests, queues them through the
 * shared account helper, caches the Cacheable responses and posts each result to listeners on an
 * event bus. A cached security check lists the API methods the subscriber may call. autoUpdate
 * requests that check first; once it is cached, it requests each permitted method whose cache
 * entry is stale and whose request is neither running nor pending. Subclasses supply the required
 * and optional method sets. Each delivered response or error updates the pending-request records
 * and the cache, then runs another autoUpdate round and posts a ResultEvent, so rounds repeat
 * until nothing more is stale.
 */
package cz.valsaro.core.core;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.ServiceCategory;
import cz.valsaro.core.api.selfcare.data.Subscriber;
import cz.valsaro.core.api.selfcare.data.SubscriberList;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.data.TargetType;
import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.exponea.Exponea;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignsRequest;
import cz.valsaro.core.api.selfcare.request.APIResponseData;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.CallViewerListRequest;
import cz.valsaro.core.api.selfcare.request.CurrentTariffRequest;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.DataLimitRequest;
import cz.valsaro.core.api.selfcare.request.FavoriteDataWeekdayRequest;
import cz.valsaro.core.api.selfcare.request.InternetBundlesStatusRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryRequest;
import cz.valsaro.core.api.selfcare.request.LastBillRequest;
import cz.valsaro.core.api.selfcare.request.ListOfRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.MenuRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinStatusRequest;
import cz.valsaro.core.api.selfcare.request.RechargingHistoryRequest;
import cz.valsaro.core.api.selfcare.request.RechargingInfoRequest;
import cz.valsaro.core.api.selfcare.request.SecurityCheckRequest;
import cz.valsaro.core.api.selfcare.request.ServiceOverviewRequest;
import cz.valsaro.core.api.selfcare.request.SubscriptionProfileListRequest;
import cz.valsaro.core.api.selfcare.request.TopUpOfferRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.state.ResourceSource;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.CallViewerListCacheEntry;
import cz.valsaro.core.cache.CurrentTariffCacheEntry;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.DataLimitCacheEntry;
import cz.valsaro.core.cache.FavoriteDataWeekdayCacheEntry;
import cz.valsaro.core.cache.InternetBundlesStatusCacheEntry;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.cache.ListOfRechargingOrdersCacheEntry;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.cache.RechargingHistoryCacheEntry;
import cz.valsaro.core.cache.RechargingInfoCacheEntry;
import cz.valsaro.core.cache.SecurityCheckCacheEntry;
import cz.valsaro.core.cache.ServiceOverviewCacheEntry;
import cz.valsaro.core.cache.SubscriptionProfileListCacheEntry;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.MainThreadBus;
import cz.valsaro.core.util.StringUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own ResponseDelivery: every request it queues passes this session to the account, so
 * the results come back to postResponse, postError or postCanceled.
 */
public abstract class SelfCareSession implements ResponseDelivery {

    public SessionId subscriber;
    public String msisdn;
    /**
     * Shared helper that holds the HTTP manager, the pending-request records, the account-wide
     * data cache and the Android context; several sessions can use it.
     */
    public SelfcareSessionHelper account;
    /**
     * Per-subscriber cache, obtained from the helper in the constructor. The subscription profile
     * list is read from account.dataCache instead, not from here.
     */
    public ApiDataCache cache;
    /**
     * Extra data sources; the API methods they report through getApiUrls are merged into the
     * optional methods on each auto-update round.
     */
    public List<ResourceSource> handlers;
    /**
     * Starts true, and nothing in this class clears it, so needsProfileUpdate blocks autoUpdate
     * and refreshCustomerProfile until other code sets it to false.
     */
    public boolean updatesPaused;
    /**
     * Lazily computed SHA-1 hex of msisdn, used to key the shared-preference flag per number.
     */
    private String msisdnHash;
    /**
     * Filled by getTargetContext. buildAutoUpdateRequests reads the field directly after calling
     * it, so the call must come first.
     */
    private TargetContext targetContext;
    private Bus eventBus;

    public SelfCareSession(SelfcareSessionHelper account, SessionId subscriber) {
        this.subscriber = subscriber;
        this.msisdn = subscriber.msisdn;
        this.account = account;
        this.cache = account.getDataCache(subscriber);

        this.eventBus = new MainThreadBus(ThreadEnforcer.ANY);

        handlers = new ArrayList<>();

        updatesPaused = true;

        // the security check is refreshed once per msisdn
        Context context = account.context;
        // The flag key includes the hashed number, so each msisdn gets its own once-only flag. The
        // security check is marked outdated the first time a number is seen and the flag is then
        // persisted.
        String hash = getMsisdnHash();
        if (!(context != null && context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("get_usage2_security_heck_refreshed_" + hash, false))) {
            // Marking the entry outdated makes ApiDataCache.shouldUpdate report it stale, so the
            // next autoUpdate requests a fresh security check before anything else.
            this.cache.markAsOutdated(SecurityCheckCacheEntry.class);
            account.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("get_usage2_security_heck_refreshed_" + getMsisdnHash(), true)
                    .apply();
        }
    }


    /**
     * Methods sent to the server in the security check request, which answers with the subset this
     * subscriber is entitled to.
     */
    protected abstract Set<ApiMethod> getRequiredMethods();

    /**
     * Candidates for automatic refresh; only those also present in the cached security check are
     * requested.
     */
    protected abstract Set<ApiMethod> getOptionalMethods();

    /**
     * Memoised: for non-LEGACY accounts it scans the cached profile list for the entry whose
     * msisdn matches this session and wraps its subscriber id. It throws IllegalStateException
     * when the list is not cached and IllegalArgumentException when no profile matches. LEGACY
     * accounts get null, which is stored, so the null check repeats the cheap branch on every
     * call.
     */
    protected final TargetContext getTargetContext() {
        if (targetContext == null) {
            TargetContext context;
            if (account.userType != AccountType.LEGACY) {
                SubscriptionProfileListCacheEntry profileListEntry = account.dataCache.get(SubscriptionProfileListCacheEntry.class);
                if (profileListEntry == null) {
                    throw new IllegalStateException("cannot check for target context if SubscriptionProfileList cache entry is null");
                }
                String subscriberId = null;
                for (Subscriber profile : ((SubscriberList) profileListEntry.getServiceData()).getSubscriptionProfileList()) {
                    // The first match wins; duplicate msisdns in the list after it are ignored.
                    if (profile.getMsisdn().equals(this.msisdn)) {
                        subscriberId = profile.getSubscriberId();
                        break;
                    }
                }
                if (subscriberId == null) {
                    throw new IllegalArgumentException("subscriber not found for msisdn:" + this.msisdn);
                }
                context = new TargetContext(TargetType.SUBSCRIBER, subscriberId);
            } else {
                context = null;
            }
            targetContext = context;
        }
        return targetContext;
    }

    public final void execute(HttpRequest<?> i) {
        account.enqueueRequest(i, this);
    }

    /**
     * Same precondition that getTargetContext needs to avoid its IllegalStateException: the
     * account is LEGACY or the profile list is cached.
     */
    public final boolean isSessionReady() {
        return (account.userType == AccountType.LEGACY
                ||
                account.dataCache.get(SubscriptionProfileListCacheEntry.class) != null);
    }

    /**
     * Answers whether a request should be sent now: requests must be allowed, the request must be
     * neither running nor pending, and the entry must be stale or shouldRefresh must be true. A
     * forced check that fails falls through to the normal staleness check, which also fails
     * because it is strictly narrower. The two calls therefore act as a single check.
     */
    protected final <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>, ResponseData extends APIResponseData<ServiceData>>
    boolean shouldRequest(
            Class<Entry> entryKey,
            Class<? extends ApiRequest<ResponseData>> requestKey,
            boolean shouldRefresh) {


        if (!account.isRequestAllowed()) {
            return false;
        }

        if (shouldRefresh && isUpdateNeeded(entryKey, requestKey, true)) {
            return true;
        }
        if (isUpdateNeeded(entryKey, requestKey, false)) {
            return true;
        }

        return false;

    }

    /**
     * Gate for autoUpdate and refreshCustomerProfile. It is false while updatesPaused is true,
     * while requests are disallowed, or while session storage is empty. LEGACY accounts pass once
     * past these checks. Other accounts pass only once the profile list is cached and not being
     * fetched.
     */
    private boolean needsProfileUpdate() {
        if (updatesPaused || !account.isRequestAllowed() || account.sessionManager.storage.isEmpty()) {
            return false;
        }
        boolean result = true;
        // Non-LEGACY sessions need the profile list before getTargetContext can work, so this
        // block either waits for the list or starts fetching it.
        if (account.userType != AccountType.LEGACY) {
            SubscriptionProfileListCacheEntry cacheProfileList = account.dataCache.get(SubscriptionProfileListCacheEntry.class);
            boolean isRequestRunning = account.httpManager.isRequestRunning(SubscriptionProfileListRequest.class, account.userKey);
            boolean hasPendingRequest = account.pendingRequests.isRetryBlocked(account.userKey, SubscriptionProfileListRequest.class);

            // Stale or missing list with no fetch running or blocked: start one with a callback
            // that handles the list, and report false for this round. The caller retries later,
            // because every response or error runs autoUpdate again.
            if (ApiDataCache.shouldUpdate(cacheProfileList) && !isRequestRunning && !hasPendingRequest) {
                ApiRequest profileListRequest = new SubscriptionProfileListRequest(ApiRequests.defaultConfig());
                account.httpManager.addRequest(profileListRequest, account.userKey, new SubscriptionProfileCallback(account));
                result = false;
            } else if (cacheProfileList == null || isRequestRunning) {
                result = false;
            }
        }
        return result;
    }

    public final void registerListener(Object e) {
        eventBus.register(e);
    }

    public final void unregisterListener(Object e) {
        eventBus.unregister(e);
    }

    /**
     * Returns whatever the per-subscriber cache holds, which may be null when nothing has been
     * stored yet.
     */
    public final <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>> Entry getCacheEntry(Class<Entry> cacheEntryClass) {
        return cache.get(cacheEntryClass);
    }

    public final boolean isPending(Class<? extends HttpRequest<?>> class2) {
        return account.hasPendingRequest(class2, this);
    }

    public final boolean isRequestRunning(Class<? extends HttpRequest> class2) {
        return account.isRequestRunning(class2, this);

    }

    /**
     * Clears the retry and pending record for this msisdn and endpoint, so isUpdateNeeded no
     * longer treats that request as pending.
     */
    public final void forgetRequest(Class<? extends HttpRequest> endpointClass) {
        account.pendingRequests.recordSuccess(msisdn, endpointClass);
    }

    /**
     * Lowercase hex SHA-1 of the msisdn's UTF-8 bytes, cached after the first success. Each byte
     * is masked to 0..255 and 0x100 is added, giving three hex digits; substring(1) drops the
     * leading 1 and keeps zero padding. For example, byte 0x0a gives 266, "10a", then "0a", and
     * byte -1 gives 511, "1ff", then "ff". A failure logs a warning, returns an empty string and
     * caches nothing, so the next call tries again.
     */
    private String getMsisdnHash() {
        if (!StringUtils.isEmpty(msisdnHash)) {
            return msisdnHash;
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(msisdn.getBytes("UTF-8"));
            byte[] digest = md.digest();
            String result = "";
            for (int i=0; i < digest.length; i++) {
                result += Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
            }
            msisdnHash = result;
        } catch (Exception e) {
            LogCategory.common.logWarn("Unable to compute msisdn hash");
            return "";
        }
        return msisdnHash;
    }


    /**
     * Synchronized so that overlapping rounds, started by responses and errors, do not build and
     * queue the same requests twice from the same cache state.
     */
    public final synchronized void autoUpdate() {
        if (needsProfileUpdate()) {
            List<HttpRequest> requests = buildAutoUpdateRequests();
            if (!requests.isEmpty()) {
                for (HttpRequest request : requests) {
                    account.enqueueRequest(request, this);
                }
            }
        }
    }

    /**
     * Queues a customer profile request directly, without the staleness or pending checks that
     * autoUpdate applies.
     */
    public final synchronized void refreshCustomerProfile() {
        if (needsProfileUpdate()) {
            CustomerProfileRequest customerProfileRequest = ApiRequests.UsageRequests.createCustomerProfileRequest(getTargetContext());
            account.enqueueRequest(customerProfileRequest, this);
        }
    }

    /**
     * Either asks for the security check alone, or, when a cached check exists and no check is
     * running, requests the stale permitted methods. While a check is running, or while it is
     * missing but pending, the list stays empty.
     */
    private List<HttpRequest> buildAutoUpdateRequests() {
        List<HttpRequest> requests = new ArrayList<>();

        try {
            // Called for its side effect of filling targetContext. On failure the user is sent to
            // re-login, but building continues with whatever targetContext holds.
            getTargetContext();
        } catch (Throwable e){
            this.account.onUserReloginNeeded(new HttpError("cannot obtain target context for this session subscriber handler - logging out", e));
        }

        SecurityCheckCacheEntry securityCache = cache.get(SecurityCheckCacheEntry.class);
        boolean isSecurityRequestRunning = account.isRequestRunning(SecurityCheckRequest.class, this);
        boolean isSecurityRequestPending = account.hasPendingRequest(SecurityCheckRequest.class, this);
        // A stale security check takes priority: nothing else is requested this round, because the
        // permitted set is unknown until the check returns.
        if (ApiDataCache.shouldUpdate(securityCache) && !isSecurityRequestRunning && !isSecurityRequestPending) {
            SecurityCheckRequest securityCheckRequest = new SecurityCheckRequest(ApiRequests.defaultConfig(), targetContext);
            securityCheckRequest.setServices(getRequiredMethods());
            requests.add(securityCheckRequest);
        } else {
            if (!isSecurityRequestRunning && securityCache != null) {
                // any cached entitlement also enables the campaigns method
                final Set<ApiMethod> cachedMethods = new HashSet<>((Collection) securityCache.getServiceData());
                if (cachedMethods.size() > 0) {
                    securityCache.getServiceData().add(Exponea.METHOD_CAMPAIGNS);
                    cachedMethods.add(Exponea.METHOD_CAMPAIGNS);
                }
                // Copied so the filtering below does not change the set the subclass returned.
                final Set<ApiMethod> optionalMethods = new HashSet<>(getOptionalMethods());

                final Set<ApiMethod> serviceHandlerMethods = new HashSet<>();
                for (ResourceSource handler : handlers) {
                    final Set<ApiMethod> methods = handler.getApiUrls();
                    if (methods != null) {
                        serviceHandlerMethods.addAll(methods);
                    }
                }

                if (!serviceHandlerMethods.isEmpty()) {
                    optionalMethods.addAll(serviceHandlerMethods);
                }

                // the predicate matches methods missing from the cached set
                Iterators.removeIf(optionalMethods.iterator(), new Predicate() {
                    @Override
                    public boolean apply(Object input) {
                        final ApiMethod testedMethod = (ApiMethod)input;
                        return !cachedMethods.contains(testedMethod);
                    }
                });

                addRequestsFor(optionalMethods, requests, targetContext);
            }
        }

        LogCategory.api.logDebug("auto update requests:" + requests.toString());
        return requests;
    }



    /**
     * Each method is tested against every branch, and a branch adds its request only when that
     * entry is stale and the request is neither running nor pending. Methods with no branch here
     * are ignored silently.
     */
    private void addRequestsFor(Set<ApiMethod> methods, List<HttpRequest> requests, TargetContext targetContext) {

        for (ApiMethod method : methods) {

            if (method.equals(Api.METHOD_MENU) &&
                    isUpdateNeeded(MenuCacheEntry.class, MenuRequest.class, false)) {
                requests.add(new MenuRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_CUSTOMER_PROFILE) &&
                    isUpdateNeeded(CustomerProfileCacheEntry.class, CustomerProfileRequest.class, false)) {
                requests.add(ApiRequests.UsageRequests.createCustomerProfileRequest(targetContext));
            }

            if (method.equals(Api.METHOD_CURRENT_TARIFF) &&
                    isUpdateNeeded(CurrentTariffCacheEntry.class, CurrentTariffRequest.class, false)) {
                requests.add(new CurrentTariffRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_USAGE_2) &&
                    isUpdateNeeded(UsageCacheEntry2.class, UsageRequest2.class, false)) {
                requests.add(ApiRequests.UsageRequests.createUsageRequest(targetContext));
            }

            if (method.equals(Api.METHOD_LAST_BILL) &&
                    isUpdateNeeded(LastBillCacheEntry.class, LastBillRequest.class, false)) {
                requests.add(new LastBillRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_DATA_LIMIT) &&
                    isUpdateNeeded(DataLimitCacheEntry.class, DataLimitRequest.class, false)) {
                requests.add(new DataLimitRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_PREPAID_CREDIT) &&
                    isUpdateNeeded(PrepaidCreditCacheEntry.class, PrepaidCreditRequest.class, false)) {
                requests.add(ApiRequests.UsageRequests.createPrepaidCreditRequest(targetContext));
            }

            if (method.equals(Api.METHOD_RECHARGE_AND_WIN_STATUS) &&
                    isUpdateNeeded(RechargeAndWinStatusCacheEntry.class, RechargeAndWinStatusRequest.class, false)) {
                final RechargeAndWinStatusRequest requestRaw =
                        new RechargeAndWinStatusRequest(ApiRequests.defaultConfig(), targetContext);
                requests.add(requestRaw);
            }

            if (method.equals(Api.METHOD_LIST_OF_RECHARGING_ORDERS) &&
                    isUpdateNeeded(ListOfRechargingOrdersCacheEntry.class, ListOfRechargingOrdersRequest.class, false)) {
                requests.add(new ListOfRechargingOrdersRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_RECHARGING_INFO) &&
                    isUpdateNeeded(RechargingInfoCacheEntry.class, RechargingInfoRequest.class, false)) {
                final RechargingInfoRequest request = new RechargingInfoRequest(ApiRequests.defaultConfig(), targetContext);
                requests.add(request);
            }

            if (method.equals(Api.METHOD_RECHARGING_HISTORY) &&
                    isUpdateNeeded(RechargingHistoryCacheEntry.class, RechargingHistoryRequest.class, false)) {
                requests.add(new RechargingHistoryRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_TOP_UP_OFFER) &&
                    isUpdateNeeded(TopUpOfferCacheEntry.class, TopUpOfferRequest.class, false)) {
                requests.add(new TopUpOfferRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_INVOICES_HISTORY) &&
                    isUpdateNeeded(InvoiceHistoryCacheEntry.class, InvoiceHistoryRequest.class, false)) {
                // Fixed window of invoices 1 to 6, passed to the request as its from and to
                // indexes.
                final Integer invoiceFrom = 1;
                final Integer invoiceTo = 6;
                final InvoiceHistoryRequest request = new InvoiceHistoryRequest(ApiRequests.defaultConfig(), targetContext);
                request.setInvoiceFrom(invoiceFrom);
                request.setInvoiceTo(invoiceTo);
                requests.add(request);
            }

            if (method.equals(Api.METHOD_SERVICE_OVERVIEW) &&
                    isUpdateNeeded(ServiceOverviewCacheEntry.class, ServiceOverviewRequest.class, false)) {
                // Uses the memoised getTargetContext rather than the parameter; both return the
                // same value once targetContext has been set.
                final TargetContext serviceOverviewTargetContext = getTargetContext();
                requests.add(new ServiceOverviewRequest(ApiRequests.defaultConfig(), serviceOverviewTargetContext));
            }

            if (method.equals(Api.METHOD_CALL_VIEWER_LIST) &&
                    isUpdateNeeded(CallViewerListCacheEntry.class, CallViewerListRequest.class, false)) {
                final CallViewerListRequest request =
                        new CallViewerListRequest(ApiRequests.defaultConfig(), targetContext);
                // The window runs from yesterday's ISO date to today's, both taken from
                // DateTimeUtils.now at build time, capped at 100 records across all listed event
                // types.
                final String currentDate = DateTimeUtils.formatIsoDate(DateTimeUtils.now());
                final String yesterdayDate = DateTimeUtils.formatIsoDate(DateTimeUtils.now().plusDays(-1L));

                List<String> eventFilter = new ArrayList<String>();
                eventFilter.add("VOICE");
                eventFilter.add("DATA");
                eventFilter.add("SMS");
                eventFilter.add("MMS");
                eventFilter.add("ROAMING");
                eventFilter.add("AUDIOTEX");
                eventFilter.add("RECHARGING");
                eventFilter.add("OTHER");


                request.setDateFrom(yesterdayDate);
                request.setDateTo(currentDate);
                request.setMaxRecords(100);
                request.setEventFilter(eventFilter);

                requests.add(request);
            }

            if (method.equals(Exponea.METHOD_CAMPAIGNS) &&
                    isUpdateNeeded(CampaignCacheEntry.class, CampaignsRequest.class, false)) {
                final String msisdn = this.msisdn;
                // The project id comes from the application's Exponea configuration, and the
                // request carries this session's msisdn.
                final String projectId = CoreApplication.getInstance().createExponeaConfig().getProjectId();
                final CampaignsRequest campaignsRequest = new CampaignsRequest(targetContext);
                campaignsRequest.setProjectId(projectId);
                campaignsRequest.setMsisdn(msisdn);
                campaignsRequest.setHtmlCampaignName("mobile_app");

                requests.add(campaignsRequest);
            }

            if (method.equals(Api.METHOD_FAVORITE_WEEKDAY) &&
                    isUpdateNeeded(FavoriteDataWeekdayCacheEntry.class, FavoriteDataWeekdayRequest.class, false)) {
                requests.add(new FavoriteDataWeekdayRequest(ApiRequests.defaultConfig(), targetContext));
            }

            if (method.equals(Api.METHOD_INTERNET_BUNDLES_STATUS) &&
                    isUpdateNeeded(InternetBundlesStatusCacheEntry.class, InternetBundlesStatusRequest.class, false)) {
                final InternetBundlesStatusRequest request = new InternetBundlesStatusRequest(ApiRequests.defaultConfig(), targetContext);

                final List<ServiceCategory> categories =
                        Lists.newArrayList(new ServiceCategory[]{new ServiceCategory("dataPackageChristmas2017")});

                request.setCategories(categories);
                request.setOnlyActive(false);

                requests.add(request);
            }
        }
    }

    /**
     * True only when the request is neither running nor pending and either the caller forces a
     * refresh or the cache reports the entry as stale. A missing entry is one that
     * ApiDataCache.shouldUpdate judges, not this method.
     */
    private <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>, ResponseData extends APIResponseData<ServiceData>>
    boolean isUpdateNeeded(
            Class<Entry> entryKey,
            Class<? extends ApiRequest<ResponseData>> requestKey,
            boolean shouldRefresh) {

        Entry cacheEntry = cache.get(entryKey);
        boolean isRequestRunning = account.isRequestRunning(requestKey, this);
        boolean isRequestPending = account.hasPendingRequest(requestKey, this);
        final boolean doRefresh = shouldRefresh || ApiDataCache.shouldUpdate(cacheEntry);
        return !isRequestRunning && !isRequestPending && doRefresh;
    }

    protected void handleResponseData(HttpRequest request, Response response) {
        Object responseData = response.data;
        // Only Cacheable payloads are stored; any other payload reaches listeners through the
        // event but is not kept.
        if (responseData instanceof Cacheable) {
            cacheData(request, (Cacheable) responseData);
        }
    }

    /**
     * Empty hook that subclasses can override; postError calls it after bookkeeping and before the
     * next autoUpdate.
     */
    protected void onError(HttpRequest i, HttpError e) {

    }

    @Override
    public void postResponse(HttpRequest httpRequest, Response httpResponse) {
        LogCategory.api.logDebug("postResponse" + httpRequest.getClass().getSimpleName());
        forgetRequest(httpRequest.getClass());
        handleResponseData(httpRequest, httpResponse);
        autoUpdate();
        eventBus.post(new EventDispatcher.ResultEvent(httpRequest, httpResponse));

    }

    /**
     * The payload builds its own cache entry, and putting it replaces any earlier entry of that
     * type.
     */
    protected void cacheData(HttpRequest httpRequest, Cacheable serviceData) {
        cache.put(serviceData.createCacheEntry());
    }

    @Override
    public void postError(HttpRequest httpRequest, HttpError httpError) {
        LogCategory.api.logDebug("postError" + httpRequest.getClass().getSimpleName());


        Class httpRequestClass = httpRequest.getClass();

        account.pendingRequests.recordError(msisdn, httpRequestClass, httpError);

        boolean shouldUpdateSecurityCheck = false;
        // A no-rights error drops the method from the cached entitlements. Because autoUpdate
        // filters optional methods by that set, the method is no longer requested automatically.
        if (Api.isDoNotHaveRightsError(httpError)) {
            SecurityCheckCacheEntry securityCheck = getCacheEntry(SecurityCheckCacheEntry.class);
            if (securityCheck != null && httpRequest instanceof ApiRequest) {
                ApiMethod method = new ApiMethod(((ApiRequest) httpRequest).getApiMethod());
                // only if we did not remove the served method before
                if (securityCheck.getServiceData().remove(method)) {
                    shouldUpdateSecurityCheck = true;
                }

                // The entry is re-put only when something was actually removed, and the pending
                // record is cleared so the method is not kept blocked for this msisdn.
                if (shouldUpdateSecurityCheck) {
                    cache.put(securityCheck);
                    forgetRequest(httpRequest.getClass());
                }
            }
        }

        onError(httpRequest, httpError);
        autoUpdate();
        eventBus.post(new EventDispatcher.ResultEvent(httpRequest, httpError));

    }

    @Override
    public void postCanceled(HttpRequest httpRequest) {
        // Cancellation only notifies listeners. Pending records, the cache and autoUpdate are
        // untouched.
        eventBus.post(new EventDispatcher.ResultEvent(httpRequest));
    }

    /**
     * Combines the account-wide gate with this session's running and pending checks for a single
     * request type.
     */
    public final boolean isRequestAllowed(Class<? extends HttpRequest<?>> class1) {
        return account.isRequestAllowed() && (!isRequestRunning(class1) && !isPending(class1));
    }


}
