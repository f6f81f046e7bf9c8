/*
 * Declares one static CachedRequestBase descriptor per remote query. Each ties together four
 * types: the request class, the service data carried in the response, the cache entry class that
 * stores it, and the full response data class. All descriptors are built once at class
 * initialization and shared by all callers. Besides the method constant, each constructor call
 * passes both the cache entry class and the request class, so those two types exist as Class
 * objects and not only as erased type arguments. Three entries are marked deprecated, and one
 * takes its method constant from a holder other than Api.
 */
package cz.valsaro.selfcare.api;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.CallViewerListResponseServiceData;
import cz.valsaro.core.api.selfcare.data.CustomerProfileResponseServiceData;
import cz.valsaro.core.api.selfcare.data.DataLimitResponseServiceData;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekdayServiceData;
import cz.valsaro.core.api.selfcare.data.InternetBundlesStatusServiceData;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;
import cz.valsaro.core.api.selfcare.data.LastBillResponseServiceData;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.api.selfcare.data.MySpendingPhoneNumberResponseServiceData;
import cz.valsaro.core.api.selfcare.data.PrepaidCreditResponseServiceData;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;
import cz.valsaro.core.api.selfcare.data.RechargingHistoryResponseServiceData;
import cz.valsaro.core.api.selfcare.data.RechargingInfoResponseServiceData;
import cz.valsaro.core.api.selfcare.data.RechargingOrdersResponseServiceData;
import cz.valsaro.core.api.selfcare.data.ServiceOverviewResponseServiceData;
import cz.valsaro.core.api.selfcare.data.SubscriberList;
import cz.valsaro.core.api.selfcare.data.TariffResponseServiceData;
import cz.valsaro.core.api.selfcare.data.TopUpOfferResponseServiceData;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.exponea.Exponea;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignResponseServiceData;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignsRequest;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignsResponseData;
import cz.valsaro.core.api.selfcare.request.CallViewerListRequest;
import cz.valsaro.core.api.selfcare.request.CallViewerListResponseData;
import cz.valsaro.core.api.selfcare.request.CurrentTariffRequest;
import cz.valsaro.core.api.selfcare.request.CurrentTariffResponseData;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.CustomerProfileResponseData;
import cz.valsaro.core.api.selfcare.request.DataLimitRequest;
import cz.valsaro.core.api.selfcare.request.DataLimitResponseData;
import cz.valsaro.core.api.selfcare.request.FavoriteDataWeekdayRequest;
import cz.valsaro.core.api.selfcare.request.FavoriteDataWeekdayResponseData;
import cz.valsaro.core.api.selfcare.request.InternetBundlesStatusRequest;
import cz.valsaro.core.api.selfcare.request.InternetBundlesStatusResponseData;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryResponseData;
import cz.valsaro.core.api.selfcare.request.LastBillRequest;
import cz.valsaro.core.api.selfcare.request.LastBillResponseData;
import cz.valsaro.core.api.selfcare.request.ListOfRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.ListOfRechargingOrdersResponseData;
import cz.valsaro.core.api.selfcare.request.MenuRequest;
import cz.valsaro.core.api.selfcare.request.MenuResponseData;
import cz.valsaro.core.api.selfcare.request.MySpendingPhoneNumberRequest;
import cz.valsaro.core.api.selfcare.request.MySpendingPhoneNumberResponseData;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditResponseData;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinStatusRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinStatusResponseData;
import cz.valsaro.core.api.selfcare.request.RechargingHistoryRequest;
import cz.valsaro.core.api.selfcare.request.RechargingHistoryResponseData;
import cz.valsaro.core.api.selfcare.request.RechargingInfoRequest;
import cz.valsaro.core.api.selfcare.request.RechargingInfoResponseData;
import cz.valsaro.core.api.selfcare.request.ServiceOverviewRequest;
import cz.valsaro.core.api.selfcare.request.ServiceOverviewResponseData;
import cz.valsaro.core.api.selfcare.request.SubscriptionProfileListRequest;
import cz.valsaro.core.api.selfcare.request.SubscriptionProfileListResponseData;
import cz.valsaro.core.api.selfcare.request.TopUpOfferRequest;
import cz.valsaro.core.api.selfcare.request.TopUpOfferResponseData;
import cz.valsaro.core.api.selfcare.request.UsageRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.api.selfcare.request.UsageResponseData;
import cz.valsaro.core.api.selfcare.request.UsageResponseData2;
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
import cz.valsaro.core.cache.MySpendingPhoneNumberCacheEntry;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.cache.RechargingHistoryCacheEntry;
import cz.valsaro.core.cache.RechargingInfoCacheEntry;
import cz.valsaro.core.cache.ServiceOverviewCacheEntry;
import cz.valsaro.core.cache.SubscriptionProfileListCacheEntry;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.http.CachedRequestBase;

import java.util.List;

/**
 * Serves only as a holder for the constants below and declares no instance fields or methods.
 */
public class RequestInfoStatuses {
    /**
     * The type arguments run request, service data, cache entry, response data. The constructor
     * arguments come in a different order: method constant, cache entry class, request class. Each
     * Class argument must name the same type as its matching type argument. Here, for example,
     * ListOfRechargingOrdersCacheEntry appears both as the third type argument and as the second
     * constructor argument. The service data type need not share the request's prefix: this one is
     * RechargingOrdersResponseServiceData. As with the action descriptors, the empty braces create
     * an anonymous subclass that keeps all four type arguments visible through
     * getGenericSuperclass.
     */
    public static final CachedRequestBase<ListOfRechargingOrdersRequest, RechargingOrdersResponseServiceData, ListOfRechargingOrdersCacheEntry, ListOfRechargingOrdersResponseData> LIST_RECHARGING_ORDERS = new CachedRequestBase<ListOfRechargingOrdersRequest, RechargingOrdersResponseServiceData, ListOfRechargingOrdersCacheEntry, ListOfRechargingOrdersResponseData>(Api.METHOD_LIST_OF_RECHARGING_ORDERS, ListOfRechargingOrdersCacheEntry.class, ListOfRechargingOrdersRequest.class) {};
    /**
     * Follows the same four-type pattern, with every type sharing the RechargingInfo prefix.
     */
    public static final CachedRequestBase<RechargingInfoRequest, RechargingInfoResponseServiceData, RechargingInfoCacheEntry, RechargingInfoResponseData> RECHARGING_INFO = new CachedRequestBase<RechargingInfoRequest, RechargingInfoResponseServiceData, RechargingInfoCacheEntry, RechargingInfoResponseData>(Api.METHOD_RECHARGING_INFO, RechargingInfoCacheEntry.class, RechargingInfoRequest.class) {};
    public static final CachedRequestBase<RechargingHistoryRequest, RechargingHistoryResponseServiceData, RechargingHistoryCacheEntry, RechargingHistoryResponseData> RECHARGING_HISTORY = new CachedRequestBase<RechargingHistoryRequest, RechargingHistoryResponseServiceData, RechargingHistoryCacheEntry, RechargingHistoryResponseData>(Api.METHOD_RECHARGING_HISTORY, RechargingHistoryCacheEntry.class, RechargingHistoryRequest.class) {};
    /**
     * The service data type here is TariffResponseServiceData, not a CurrentTariff-prefixed class,
     * while the request, cache entry and response types all keep the CurrentTariff prefix.
     */
    public static final CachedRequestBase<CurrentTariffRequest, TariffResponseServiceData, CurrentTariffCacheEntry, CurrentTariffResponseData> CURRENT_TARIFF = new CachedRequestBase<CurrentTariffRequest, TariffResponseServiceData, CurrentTariffCacheEntry, CurrentTariffResponseData>(Api.METHOD_CURRENT_TARIFF, CurrentTariffCacheEntry.class, CurrentTariffRequest.class) {};
    public static final CachedRequestBase<LastBillRequest, LastBillResponseServiceData, LastBillCacheEntry, LastBillResponseData> LAST_BILL = new CachedRequestBase<LastBillRequest, LastBillResponseServiceData, LastBillCacheEntry, LastBillResponseData>(Api.METHOD_LAST_BILL, LastBillCacheEntry.class, LastBillRequest.class) {};
    /**
     * The request, cache entry and response types and the method constant all use the
     * PrepaidCredit prefix, and the Class arguments match the first and third type arguments.
     */
    public static final CachedRequestBase<PrepaidCreditRequest, PrepaidCreditResponseServiceData, PrepaidCreditCacheEntry, PrepaidCreditResponseData> PREPAID_CREDIT = new CachedRequestBase<PrepaidCreditRequest, PrepaidCreditResponseServiceData, PrepaidCreditCacheEntry, PrepaidCreditResponseData>(Api.METHOD_PREPAID_CREDIT, PrepaidCreditCacheEntry.class, PrepaidCreditRequest.class) {};
    @Deprecated
    public static final CachedRequestBase<MySpendingPhoneNumberRequest, MySpendingPhoneNumberResponseServiceData, MySpendingPhoneNumberCacheEntry, MySpendingPhoneNumberResponseData> MY_SPENDING_PHONE_NUMBER = new CachedRequestBase<MySpendingPhoneNumberRequest, MySpendingPhoneNumberResponseServiceData, MySpendingPhoneNumberCacheEntry, MySpendingPhoneNumberResponseData>(Api.METHOD_MY_SPENDING_PHONE_NUMBER, MySpendingPhoneNumberCacheEntry.class, MySpendingPhoneNumberRequest.class) {};
    /**
     * This descriptor is deprecated and stays separate from USAGE_2 below. Its request, service
     * data, cache entry and response classes are all distinct types, so results stored for one are
     * held in a different cache entry class from those of the other.
     */
    @Deprecated
    public static final CachedRequestBase<UsageRequest, UsageResponseServiceData, UsageCacheEntry, UsageResponseData> USAGE = new CachedRequestBase<UsageRequest, UsageResponseServiceData, UsageCacheEntry, UsageResponseData>(Api.METHOD_USAGE, UsageCacheEntry.class, UsageRequest.class) {};
    /**
     * The suffixed types, UsageRequest2, UsageResponseServiceData2, UsageCacheEntry2 and
     * UsageResponseData2, pair with their own method constant, METHOD_USAGE_2, and none of them
     * are shared with USAGE.
     */
    public static final CachedRequestBase<UsageRequest2, UsageResponseServiceData2, UsageCacheEntry2, UsageResponseData2> USAGE_2 = new CachedRequestBase<UsageRequest2, UsageResponseServiceData2, UsageCacheEntry2, UsageResponseData2>(Api.METHOD_USAGE_2, UsageCacheEntry2.class, UsageRequest2.class) {};
    /**
     * Deprecated like the two entries above, with its own DataLimit-prefixed request, service
     * data, cache entry and response classes.
     */
    @Deprecated
    public static final CachedRequestBase<DataLimitRequest, DataLimitResponseServiceData, DataLimitCacheEntry, DataLimitResponseData> DATA_LIMIT = new CachedRequestBase<DataLimitRequest, DataLimitResponseServiceData, DataLimitCacheEntry, DataLimitResponseData>(Api.METHOD_DATA_LIMIT, DataLimitCacheEntry.class, DataLimitRequest.class) {};
    /**
     * The service data type is RechargeAndWinStatus directly, not a class ending in
     * ResponseServiceData, so callers receive that status object as the payload type.
     */
    public static final CachedRequestBase<RechargeAndWinStatusRequest, RechargeAndWinStatus, RechargeAndWinStatusCacheEntry, RechargeAndWinStatusResponseData> RECHARGE_AND_WIN_STATUS = new CachedRequestBase<RechargeAndWinStatusRequest, RechargeAndWinStatus, RechargeAndWinStatusCacheEntry, RechargeAndWinStatusResponseData>(Api.METHOD_RECHARGE_AND_WIN_STATUS, RechargeAndWinStatusCacheEntry.class, RechargeAndWinStatusRequest.class) {};
    /**
     * Follows the standard pattern, with all four types and the method constant sharing the
     * ServiceOverview prefix.
     */
    public static final CachedRequestBase<ServiceOverviewRequest, ServiceOverviewResponseServiceData, ServiceOverviewCacheEntry, ServiceOverviewResponseData> SERVICE_OVERVIEW = new CachedRequestBase<ServiceOverviewRequest, ServiceOverviewResponseServiceData, ServiceOverviewCacheEntry, ServiceOverviewResponseData>(Api.METHOD_SERVICE_OVERVIEW, ServiceOverviewCacheEntry.class, ServiceOverviewRequest.class) {};
    public static final CachedRequestBase<CustomerProfileRequest, CustomerProfileResponseServiceData, CustomerProfileCacheEntry, CustomerProfileResponseData> CUSTOMER_PROFILE = new CachedRequestBase<CustomerProfileRequest, CustomerProfileResponseServiceData, CustomerProfileCacheEntry, CustomerProfileResponseData>(Api.METHOD_CUSTOMER_PROFILE, CustomerProfileCacheEntry.class, CustomerProfileRequest.class) {};
    /**
     * The service data type is a List<MenuItem>. A plain generic argument would erase to List at
     * runtime, so the anonymous subclass is the only place the MenuItem element type survives in
     * reflection. Removing the braces would lose it.
     */
    public static final CachedRequestBase<MenuRequest, List<MenuItem>, MenuCacheEntry, MenuResponseData> MENU = new CachedRequestBase<MenuRequest, List<MenuItem>, MenuCacheEntry, MenuResponseData>(Api.METHOD_MENU, MenuCacheEntry.class, MenuRequest.class) {};
    /**
     * Follows the standard pattern, with all four types and the method constant sharing the
     * TopUpOffer prefix.
     */
    public static final CachedRequestBase<TopUpOfferRequest, TopUpOfferResponseServiceData, TopUpOfferCacheEntry, TopUpOfferResponseData> TOP_UP_OFFER = new CachedRequestBase<TopUpOfferRequest, TopUpOfferResponseServiceData, TopUpOfferCacheEntry, TopUpOfferResponseData>(Api.METHOD_TOP_UP_OFFER, TopUpOfferCacheEntry.class, TopUpOfferRequest.class) {};
    /**
     * The payload type is SubscriberList, while the request, cache entry and response types keep
     * the SubscriptionProfileList prefix.
     */
    public static final CachedRequestBase<SubscriptionProfileListRequest, SubscriberList, SubscriptionProfileListCacheEntry, SubscriptionProfileListResponseData> SUBSCRIPTION_PROFILE_LIST = new CachedRequestBase<SubscriptionProfileListRequest, SubscriberList, SubscriptionProfileListCacheEntry, SubscriptionProfileListResponseData>(Api.METHOD_SUBSCRIPTION_PROFILE_LIST, SubscriptionProfileListCacheEntry.class, SubscriptionProfileListRequest.class) {};
    /**
     * The type names use the singular InvoiceHistory, while the method constant is
     * METHOD_INVOICES_HISTORY.
     */
    public static final CachedRequestBase<InvoiceHistoryRequest, InvoiceHistoryResponseServiceData, InvoiceHistoryCacheEntry, InvoiceHistoryResponseData> INVOICE_HISTORY = new CachedRequestBase<InvoiceHistoryRequest, InvoiceHistoryResponseServiceData, InvoiceHistoryCacheEntry, InvoiceHistoryResponseData>(Api.METHOD_INVOICES_HISTORY, InvoiceHistoryCacheEntry.class, InvoiceHistoryRequest.class) {};
    public static final CachedRequestBase<CallViewerListRequest, CallViewerListResponseServiceData, CallViewerListCacheEntry, CallViewerListResponseData> CALL_VIEWER_LIST = new CachedRequestBase<CallViewerListRequest, CallViewerListResponseServiceData, CallViewerListCacheEntry, CallViewerListResponseData>(Api.METHOD_CALL_VIEWER_LIST, CallViewerListCacheEntry.class, CallViewerListRequest.class) {};
    /**
     * Unlike every other entry in this class, the method constant comes from
     * Exponea.METHOD_CAMPAIGNS instead of Api. All four types come from the same separate package.
     */
    public static final CachedRequestBase<CampaignsRequest, CampaignResponseServiceData, CampaignCacheEntry, CampaignsResponseData> EXPONEA = new CachedRequestBase<CampaignsRequest, CampaignResponseServiceData, CampaignCacheEntry, CampaignsResponseData>(Exponea.METHOD_CAMPAIGNS, CampaignCacheEntry.class, CampaignsRequest.class) {};
    /**
     * The request, service data, cache entry and response types are named FavoriteDataWeekday,
     * while the constant and its method are named after internet bundles and favorite weekday.
     */
    public static final CachedRequestBase<FavoriteDataWeekdayRequest, FavoriteDataWeekdayServiceData, FavoriteDataWeekdayCacheEntry, FavoriteDataWeekdayResponseData> INTERNET_BUNDLES_FAVORITE_WEEKDAY = new CachedRequestBase<FavoriteDataWeekdayRequest, FavoriteDataWeekdayServiceData, FavoriteDataWeekdayCacheEntry, FavoriteDataWeekdayResponseData>(Api.METHOD_FAVORITE_WEEKDAY, FavoriteDataWeekdayCacheEntry.class, FavoriteDataWeekdayRequest.class) {};
    /**
     * This is the last descriptor. It pairs InternetBundlesStatusServiceData with its own cache
     * entry class, separate from the favorite weekday entry above, so results from the two are
     * never stored in the same cache entry type.
     */
    public static final CachedRequestBase<InternetBundlesStatusRequest, InternetBundlesStatusServiceData, InternetBundlesStatusCacheEntry, InternetBundlesStatusResponseData> INTERNET_BUNDLES_STATUS = new CachedRequestBase<InternetBundlesStatusRequest, InternetBundlesStatusServiceData, InternetBundlesStatusCacheEntry, InternetBundlesStatusResponseData>(Api.METHOD_INTERNET_BUNDLES_STATUS, InternetBundlesStatusCacheEntry.class, InternetBundlesStatusRequest.class) {};
}
