/*
 * Static helpers that turn cached self-care API data into dashboard decisions: merging fresh usage
 * responses with cached ones, looking up usages, restrictions, segments and invoice payment
 * states, and choosing which widgets go into which dashboard section. buildDashboardSections is
 * the core. It reads the SecurityCheckCacheEntry to learn which API methods are allowed, and it
 * adds a section only when that section's request is both allowed and cached, as tested by
 * isRequestCached. getWidgetsForSections flattens the resulting sections into WidgetInfo lists,
 * and filterWidgets prunes such lists against cached usages. The two static category sets are
 * shared by usage classification and the set-data widget decision.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.CustomerProfile.Restriction;
import cz.valsaro.core.api.selfcare.data.CustomerProfile.Segment;
import cz.valsaro.core.api.selfcare.data.DataAvailability;
import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.LastInvoice.PaymentStatus;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;
import cz.valsaro.core.api.selfcare.data.ServiceStatus;
import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.UsageResponseData2;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.cache.SecurityCheckCacheEntry;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.dashboard.BaseWidget;
import cz.valsaro.selfcare.app.dashboard.SetDataWidget;
import cz.valsaro.selfcare.app.dashboard.UsageWidget;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DashboardHelper {

    /**
     * Categories treated as data allowances. containsDataCategory uses this set to hide the
     * set-data widget when a data usage is already present, and filterUsagesByKind uses membership
     * in it to assign each usage's kind.
     */
    private static EnumSet<Category> dataCategories = EnumSet.of(
            Category.CREDIT_DATA,
            Category.DATA,
            Category.DATA_UNLIMITED_DATA_ONE_TIME_DAY,
            Category.DATA_UNLIMITED_DATA_MONDAY,
            Category.DATA_UNLIMITED_DATA_TUESDAY,
            Category.DATA_UNLIMITED_DATA_WEDNESDAY,
            Category.DATA_UNLIMITED_DATA_THURSDAY,
            Category.DATA_UNLIMITED_DATA_FRIDAY,
            Category.DATA_UNLIMITED_DATA_SATURDAY,
            Category.DATA_UNLIMITED_DATA_SUNDAY,
            Category.DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE,
            Category.DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED,
            Category.DATA_ROAM,
            Category.DATA_ROAM_1,
            Category.DATA_ROAM_2,
            Category.DATA_ROAM_3,
            Category.DATA_WAP,
            Category.DATA_PASS,
            Category.SHARED_DATA,
            Category.SHARED_DATA_WAP,
            Category.SHARED_DATA_ROAM,
            Category.DATA_ROAM_BUNDLE_1,
            Category.DATA_ROAM_BUNDLE_2,
            Category.DATA_ROAM_BUNDLE_3,
            Category.DATA_ROAM_BUNDLE_4,
            Category.DATA_ROAM_BUNDLE_5,
            Category.DATA_ROAM_BUNDLE_6,
            Category.DATA_ROAM_BUNDLE_7,
            Category.DATA_ROAM_BUNDLE_8,
            Category.DATA_ROAM_BUNDLE_9,
            Category.DATA_ROAM_BUNDLE_1_1,
            Category.DATA_ROAM_BUNDLE_1_2,
            Category.DATA_ROAM_BUNDLE_1_3,
            Category.DATA_ROAM_BUNDLE_2_1,
            Category.DATA_ROAM_BUNDLE_2_2,
            Category.DATA_ROAM_BUNDLE_2_3,
            Category.DATA_ROAM_BUNDLE_3_1,
            Category.DATA_ROAM_BUNDLE_3_2,
            Category.DATA_ROAM_BUNDLE_3_3,
            Category.DATA_ROAM_BUNDLE_4_1,
            Category.DATA_ROAM_BUNDLE_4_2,
            Category.DATA_ROAM_BUNDLE_4_3,
            Category.DATA_ROAM_BUNDLE_5_1,
            Category.DATA_ROAM_BUNDLE_5_2,
            Category.DATA_ROAM_BUNDLE_5_3,
            Category.DATA_ROAM_BUNDLE_6_1,
            Category.DATA_ROAM_BUNDLE_6_2,
            Category.DATA_ROAM_BUNDLE_6_3,
            Category.DATA_ROAM_BUNDLE_7_1,
            Category.DATA_ROAM_BUNDLE_7_2,
            Category.DATA_ROAM_BUNDLE_7_3,
            Category.DATA_ROAM_BUNDLE_8_1,
            Category.DATA_ROAM_BUNDLE_8_2,
            Category.DATA_ROAM_BUNDLE_8_3,
            Category.DATA_ROAM_BUNDLE_9_1,
            Category.DATA_ROAM_BUNDLE_9_2,
            Category.DATA_ROAM_BUNDLE_9_3
    );
    /**
     * Minute, SMS, MMS, shared and credit categories. filterUsagesByKind decides a usage's kind
     * from dataCategories alone, so membership here does not change that result.
     */
    private static EnumSet<Category> minuteCategories = EnumSet.of(
            Category.MIN_OFF_NET,
            Category.SHARED_SMS_ON_NET_OFF_PEAK,
            Category.SHARED_SMS_ALL_NET_OFF_PEAK,
            Category.CREDIT_ON_NET,
            Category.CREDIT_ALL_NET,
            Category.MIN_ALL_NET,
            Category.MIN_ALL_NET_MOBILE,
            Category.MIN_ON_NET,
            Category.MIN_ON_NET_GROUP,
            Category.MIN_ON_NET_N_FIX,
            Category.MIN_ON_NET_OFF_PEAK,
            Category.MIN_FIX_OFF_PEAK,
            Category.MIN_VPN,
            Category.MIN_N_CALL,
            Category.MIN_ROAM,
            Category.MIN_ROAM_OUT_IN,
            Category.MIN_ROAM_IN,
            Category.MIN_INTERNATIONAL,
            Category.MMS_ALL_NET,
            Category.SHARED_MIN_ALL_NET,
            Category.SHARED_MIN_ON_NET,
            Category.SHARED_MIN_ON_NET_N_FIX,
            Category.SHARED_MIN_ROAM_OUT_IN,
            Category.SHARED_MIN_ROAM_OUT,
            Category.SHARED_MIN_ROAM_IN,
            Category.SHARED_MIN_N_CALL,
            Category.SHARED_SMS_ALL_NET,
            Category.SHARED_SMS_ON_NET,
            Category.SHARED_SMS_INTERNATIONAL,
            Category.SHARED_SMS_N_MMS_ROAM,
            Category.SHARED_MMS_ALL_NET,
            Category.SHARED_CREDIT_ALL_NET,
            Category.SMS_ALL_NET,
            Category.SMS_ON_NET,
            Category.SMS_ON_NET_GROUP,
            Category.SMS_INTERNATIONAL,
            Category.SMS_N_MMS_ROAM,
            Category.TMO_HOTSPOT,
            Category.SMS_ROAM,
            Category.CONTENT,
            Category.TMO_NAVIGATOR
    );

    /**
     * Integer tags passed as the kind argument of filterUsagesByKind. The two values differ, so
     * every usage matches exactly one of them.
     */
    public static final class UsageKind {

        public static final int freeUnits = 1;
        public static final int data = 2;
    }

    /**
     * Stops at the first usage whose category is in dataCategories. An empty list gives false, and
     * a null list throws NullPointerException from the for-each.
     */
    private static boolean containsDataCategory(List<Usage> usages) {
        for (Usage usage : usages) {
            if (dataCategories.contains(usage.getCategory())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list and leaves the input untouched. Each usage gets exactly one of the two
     * kinds from its membership in dataCategories. Asking for both kinds in turn therefore splits
     * the whole list in two, which is what the NONE branch of mergeUsages relies on.
     */
    private static List<Usage> filterUsagesByKind(List<Usage> usages, int kind) {
        if (usages == null) {
            throw new IllegalArgumentException("usages cannot be null");
        }
        List<Usage> filtered = new ArrayList<>();
        for (Usage u : usages) {
            Category c = u.getCategory();
            int categoryKind = dataCategories.contains(c) ?
                    UsageKind.freeUnits :
                    UsageKind.data;
            if (categoryKind == kind) {
                filtered.add(u);
            }
        }
        return filtered;
    }

    /**
     * Appends cached usages to a fresh response so that categories it did not carry can still be
     * shown. The fresh list is first deduplicated by category. Cached usages of one kind, or of
     * both kinds for NONE, are then chosen by the fresh response's data availability and appended
     * through appendUsages. Cached usages are not deduplicated against the fresh ones here, and a
     * null availability makes the switch throw NullPointerException.
     */
    public static void mergeUsages(UsageResponseData2 freshUsages, UsageCacheEntry2 cachedUsages) {
        List<Usage> cachedUsageList = cachedUsages.getServiceData().getUsages();
        List<Usage> usagesToAdd = new ArrayList<>();
        // Deduplication removes entries from the fresh list in place through its iterator, so that
        // list must support removal; the returned flag is not used.
        removeDuplicateUsages(freshUsages.getServiceData().getUsages());
        switch (freshUsages.getServiceData().getDataAvailability()) {
            case DATA:
                usagesToAdd.addAll(filterUsagesByKind(cachedUsageList, UsageKind.data));
                break;
            case FREE_UNITS:
                usagesToAdd.addAll(filterUsagesByKind(cachedUsageList, UsageKind.freeUnits));
                break;
            case NONE:
                usagesToAdd.addAll(filterUsagesByKind(cachedUsageList, UsageKind.freeUnits));
                usagesToAdd.addAll(filterUsagesByKind(cachedUsageList, UsageKind.data));
                break;
        }
        // Availability values with no case, such as ALL, select nothing, and this check then
        // leaves the fresh service data unchanged.
        if (!usagesToAdd.isEmpty()) {
            freshUsages.getServiceData().appendUsages(usagesToAdd);
        }
    }

    /**
     * Removes duplicate usages from the list, usages with category that was already encountered in
     * the list are removed.
     */
    public static boolean removeDuplicateUsages(List<Usage> usages) {
        // Keeps the first usage of each category and drops later ones. For categories A, B, A, C
        // the list becomes A, B, C and true is returned. HashSet accepts a null key, so a second
        // usage with a null category is removed as well.
        Iterator<Usage> it = usages.iterator();
        Set<Category> categories = new HashSet<>();
        boolean duplicates = false;
        while (it.hasNext()) {
            Usage u = it.next();
            Category category = u.getCategory();
            if (categories.contains(u.getCategory())) {
                duplicates = true;
                // Removal goes through the iterator; calling usages.remove here would make the
                // next step throw ConcurrentModificationException.
                it.remove();
            } else {
                categories.add(category);
            }
        }
        return duplicates;
    }

    /**
     * Returns the category of the first DATA, SHARED_DATA or CREDIT_DATA usage, but only when a
     * top-up offer is orderable. It returns null when there is no usage cache, no such usage or no
     * offer. The offer check does not depend on the usage, so either the first matching usage wins
     * or none does.
     */
    public static Category findTopUpCategory(UsageCacheEntry2 usagesCache, TopUpOfferCacheEntry topUpCache) {
        if (usagesCache != null) {
            for (Usage usage : usagesCache.getServiceData().getUsages()) {
                if (usage.getCategory() == Category.DATA || usage.getCategory() == Category.SHARED_DATA ||  usage.getCategory() == Category.CREDIT_DATA)  {
                    if (hasTopUpAmounts(topUpCache)) {
                        return usage.getCategory();
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only when the cached offer allows the named top-up action and lists at least one
     * amount. A null cache, a null action list, or a null or empty amount list each give false.
     */
    public static boolean hasTopUpAmounts(TopUpOfferCacheEntry topUpCache) {
        if (topUpCache != null) {
            List<AllowedAction> actions = topUpCache.getAllowedActions();
            if (actions != null && Api.isActionAllowed(actions, "fupLimit.orderFupLimitTopUp")) {
                List<TopUpAmountToOffer> amounts = topUpCache.getServiceData().getTopUpAmountToOffer();
                if (amounts != null && !amounts.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search that returns the first usage with exactly this category, or null when none
     * matches. A null list, a null category and UNKNOWN are rejected with IllegalArgumentException
     * instead of returning null, so callers must filter them out beforehand.
     */
    public static Usage findUsage(List<Usage> usages, Category category) {
        if (usages == null) {
            throw new IllegalArgumentException("List of usages cannot be null");
        }
        if (category == null) {
            throw new IllegalArgumentException("Category cannot be null");
        }
        if (category == Category.UNKNOWN) {
            throw new IllegalArgumentException("Unknown category");
        }
        for (Usage usage : usages) {
            if (usage.getCategory() == category) {
                return usage;
            }
        }
        return null;
    }

    /**
     * Returns the known categories of the specified list of usage entries.
     */
    public static List<Category> getCategories(List<Usage> list) {
        ArrayList<Category> categories = new ArrayList<>();
        for (Usage usage : list) {
            // Order and duplicates are kept and only null and UNKNOWN categories are dropped, so
            // the result can be shorter than the input.
            if (usage.getCategory() != null && usage.getCategory() != Category.UNKNOWN) {
                categories.add(usage.getCategory());
            }
        }
        return categories;
    }

    /**
     * Maps a restriction to its message string resource. COMBI, UNKNOWN and any other value fall
     * back to the generic active-blocking string, and a null restriction throws
     * NullPointerException from the switch.
     */
    public static int getRestrictionMessageId(Restriction restriction) {
        switch (restriction) {
            case BAN:
                return R.string.restriction_ban;
            case FRAUD:
                return R.string.restriction_fraud;
            case DEBTOR:
                return R.string.restriction_debtor;
            case LOST_THEFT:
                return R.string.restriction_lost_theft;
            case OMIT:
                return R.string.restriction_omit;
            case SUSPEND:
                return R.string.restriction_suspend;
            case LEGUAN:
                return R.string.restriction_leguan;
            case CREDIT_EXPIRATION:
                return R.string.restriction_credit_expiration;
            default:
                return R.string.active_blocking;
        }
    }

    /**
     * Return the first actual restriction, skipping UNKNOWN and COMBI.
     */
    public static Restriction firstRestriction(List<Restriction> restrictions) {
        // A null list counts as no restriction, so callers get null both for a missing list and
        // for one holding only UNKNOWN and COMBI. For UNKNOWN, DEBTOR, BAN the result is DEBTOR.
        if (restrictions == null) {
            return null;
        }
        for (Restriction r : restrictions) {
            if (r != Restriction.UNKNOWN && r != Restriction.COMBI) {
                return r;
            }
        }
        return null;
    }

    /**
     * Keeps only UsageWidget and SetDataWidget entries, in input order. When usage data is cached,
     * a usage widget is dropped if its category has no cached usage, or if that usage is unlimited
     * and its raw category is not DATA. Set-data widgets pass unchanged, and so do usage widgets
     * while the cache state is NONE.
     */
    public static List<DashboardWidgets.WidgetInfo> filterWidgets(List<DashboardWidgets.WidgetInfo> li, UsageCacheEntry2 usages) {
        List<DashboardWidgets.WidgetInfo> out = new ArrayList<>();
        for (DashboardWidgets.WidgetInfo wi : li) {
            Class<? extends BaseWidget> clazz = wi.widgetClass;
            if (!clazz.equals(UsageWidget.class)
                    && !clazz.equals(SetDataWidget.class)) {
                continue;
            }
            if (clazz.equals(UsageWidget.class) && ApiDataCache.getCacheState(usages) != ApiDataCache.DataState.NONE) {
                // The widget's category is read from its arguments bundle under the key category;
                // a missing or UNKNOWN value makes findUsage throw IllegalArgumentException.
                Category category = (Category) wi.arguments.getSerializable("category");
                Usage usage = DashboardHelper.findUsage(usages.getServiceData().getUsages(), category);
                if (usage == null) {
                    continue;
                }
                boolean unlimited = usage.isUnlimited();
                // An unlimited usage keeps its widget only when its raw category is DATA, so an
                // unlimited SMS allowance, for example, is filtered out.
                if (usage.getCategoryRaw() != Category.DATA && unlimited) {
                    continue;
                }
            }
            out.add(wi);
        }
        return out;
    }

    /**
     * Builds the dashboard sections from the cached data, starting with the outage or no-connection widget when needed.
     */
    public static DashboardWidgets.SectionStore buildDashboardSections(ApiDataCache cache, boolean includeDataUsage, boolean outage) {

        // Items are added in a fixed sequence: outage or no-connection, restriction, last bill,
        // credit, usages, then banner. Every step after the first needs a cached
        // SecurityCheckCacheEntry, so without it the store holds at most the outage or
        // no-connection item.
        DashboardWidgets.SectionStore store = new DashboardWidgets.SectionStore();

        // Outage takes precedence: when outage is true and includeDataUsage is false, only the
        // outage widget is added.
        if (outage) {
            store.addItem(R.id.dashboard_section_outage, R.id.widget_outage);
        } else if (!includeDataUsage) {
            store.addItem(R.id.dashboard_section_no_connection, R.id.widget_no_connection);
        }
        SecurityCheckCacheEntry securityCache = cache.get(SecurityCheckCacheEntry.class);
        if (securityCache != null) {
            // The security-check payload is cast unchecked to a set of ApiMethod, and
            // isRequestCached compares each request's API url against it.
            Set<ApiMethod> allowedRequests = (Set<ApiMethod>) securityCache.getServiceData();

            // The two buckets are sorted separately later, so sorting never moves a highlighted id
            // ahead of a regular one.
            List<Integer> usagesBucketRegular = new ArrayList<>();
            // highlighted usage widgets, appended after the regular ones
            List<Integer> usagesBucketHighlight = new ArrayList<>();

            // The restriction section appears only when the profile lists at least one restriction
            // other than UNKNOWN or COMBI.
            if (isRequestCached(cache, allowedRequests, RequestInfoStatuses.CUSTOMER_PROFILE)) {
                CustomerProfile customerProfile = cache.get(CustomerProfileCacheEntry.class)
                        .getServiceData().getCustomerProfile();
                Restriction restriction = firstRestriction(customerProfile.getRestrictions());
                if (restriction != null) {
                    store.addItem(R.id.dashboard_section_restriction, R.id.widget_restriction);
                }
            }

            if (isRequestCached(cache, allowedRequests, RequestInfoStatuses.LAST_BILL)) {
                store.addItem(R.id.dashboard_section_last_bill, R.id.widget_last_bill);
            }

            // Prepaid credit adds its own section and also puts the prepaid spending widget into
            // the usages bucket.
            if (isRequestCached(cache, allowedRequests, RequestInfoStatuses.PREPAID_CREDIT)) {
                store.addItem(R.id.dashboard_section_credit, R.id.widget_credit);
                usagesBucketRegular.add(R.id.widget_spending_prepaid);
            }

            // A cached, allowed profile also adds the tariff widget to the usages section, whether
            // or not a restriction was found above.
            if (isRequestCached(cache, allowedRequests, RequestInfoStatuses.CUSTOMER_PROFILE)) {
                usagesBucketRegular.add(R.id.widget_tariff);
            }

            boolean rechargeAndWin = false;
            // The recharge-and-win widget shows only for a used incentive of HYPE_RATE or
            // ONNET_SUPERRATE whose service status is ACTIVE; any other incentive leaves the flag
            // false.
            if (isRequestCached(cache, allowedRequests, RequestInfoStatuses.RECHARGE_AND_WIN_STATUS)
                    && cache.get(RechargeAndWinStatusCacheEntry.class)
                    .getServiceData().getUsedIncentive() != null) {
                RechargeAndWinStatus incentive = cache
                        .get(RechargeAndWinStatusCacheEntry.class).getServiceData();
                Incentive usedIncentive = incentive.getUsedIncentive();
                if (usedIncentive == Incentive.HYPE_RATE || usedIncentive == Incentive.ONNET_SUPERRATE ||
                        usedIncentive == null) {
                    rechargeAndWin = incentive.getServiceStatus() == ServiceStatus.ACTIVE;
                }
            }

            if (rechargeAndWin) {
                usagesBucketRegular.add(R.id.widget_recharge_and_win);
            }

            if (isRequestCached(cache, allowedRequests, RequestInfoStatuses.USAGE_2)) {
                CustomerProfileCacheEntry customerProfile = cache.get(CustomerProfileCacheEntry.class);

                CustomerProfile.ServiceType serviceType = null;

                if (customerProfile != null) {
                    serviceType = customerProfile.getServiceData().getCustomerProfile().getTypeOfService();
                }

                // Postpaid means a cached profile with service data whose customer profile is not
                // prepaid. With no profile entry this is false, so the postpaid spending widget
                // stays hidden.
                boolean isPostpaid = customerProfile != null && customerProfile.getServiceData() != null && !customerProfile.getServiceData().getCustomerProfile().isPrepaid();

                // Show the spending widget only for postpaid
                if (((UsageResponseServiceData2) cache.get(UsageCacheEntry2.class).getServiceData()).isShowSpending() && isPostpaid) {
                    usagesBucketRegular.add(R.id.widget_spending_postpaid);
                }

                UsageCacheEntry2 cachedUsages = cache.get(UsageCacheEntry2.class);
                List<Usage> usages = cachedUsages.getServiceData().getUsages();
                DataAvailability dataAvailability = cachedUsages.getServiceData().getDataAvailability();
                boolean isServiceTypeValid = serviceType != null && EnumSet.of(CustomerProfile.ServiceType.GSM, CustomerProfile.ServiceType.GSM_PREP, CustomerProfile.ServiceType.GSM_POST).contains(serviceType);
                // This reads permission through Api.isSecurityCheckAllowed on the security-check
                // data, not through the allowedRequests set used by isRequestCached.
                boolean isApiMethodAvailable = cache.contains(SecurityCheckCacheEntry.class)
                        && Api.isSecurityCheckAllowed(cache.get(SecurityCheckCacheEntry.class).getServiceData(), Api.METHOD_DATA_LIMIT);
                boolean isDataAvailable = EnumSet.of(DataAvailability.ALL, DataAvailability.DATA).contains(dataAvailability);
                boolean encounteredDataCategory = containsDataCategory(usages);

                // The set-data widget is offered only when all four conditions hold: a GSM,
                // GSM_PREP or GSM_POST service type, the data-limit method allowed, availability
                // ALL or DATA, and no data category among the usages. A GSM_POST customer with
                // availability DATA whose usages are only minutes and SMS gets it; adding a DATA
                // usage removes it.
                boolean showSetDataWidget = isServiceTypeValid && isApiMethodAvailable && isDataAvailable && !encounteredDataCategory;
                if (showSetDataWidget) {
                    usagesBucketRegular.add(R.id.widget_set_data);
                }

                // The same cached usages are asked twice, once with false for regular ids and once
                // with true for highlighted ids.
                usagesBucketRegular.addAll(DashboardWidgets.getUsageWidgetIds(cachedUsages, false));
                usagesBucketHighlight.addAll(DashboardWidgets.getUsageWidgetIds(cachedUsages, true));
            }

            // No usage widgets available, skip the section entirely
            if (!usagesBucketRegular.isEmpty() || !usagesBucketHighlight.isEmpty()) {
                // put all the widgets to the section to be loaded from top to bottom
                List<Integer> itemIds = new ArrayList<>();
                if (!usagesBucketRegular.isEmpty()) {
                    DashboardWidgets.sortWidgets(usagesBucketRegular);
                    itemIds.addAll(usagesBucketRegular);
                }
                if (!usagesBucketHighlight.isEmpty()) {
                    DashboardWidgets.sortWidgets(usagesBucketHighlight);
                    itemIds.addAll(usagesBucketHighlight);
                }

                // The section receives its own copy of the combined list, so later changes to
                // itemIds do not reach the store.
                List<Integer> sortedItems = new ArrayList<>(itemIds);
                store.itemsBySection.put(R.id.dashboard_section_usages, sortedItems);
            }

            // The banner is added whenever the security check is cached, even if every other
            // section was skipped.
            store.addItem(R.id.dashboard_section_banner, R.id.widget_banner);
        }
        return store;
    }

    /**
     * Returns true if the request is allowed and cached.
     */
    private static boolean isRequestCached(ApiDataCache cache, Set<ApiMethod> allowedMethods, CachedRequestBase<?, ?, ?, ?> req) {
        // A request counts only when its cache entry class is present and its API url is in the
        // allowed set; either condition alone gives false.
        return cache.contains(req.getCacheClazz())
                && allowedMethods.contains(req.getApiUrl());
    }

    public static boolean isRechargeAndWinAllowed(ApiDataCache cache) {
        // Unlike isRequestCached, this checks only the security-check permission, not whether
        // recharge-and-win data is cached. It returns false when no security check is cached.
        return cache.contains(SecurityCheckCacheEntry.class)
                && Api.isSecurityCheckAllowed(cache.get(SecurityCheckCacheEntry.class).getServiceData(),
                Api.METHOD_RECHARGE_AND_WIN_STATUS);
    }

    public static Segment getSegment2(ApiDataCache cache) {

        CustomerProfileCacheEntry cachedProfile = cache.get(CustomerProfileCacheEntry.class);

        // Returns null when no profile is cached; otherwise it returns the segment read from the
        // cached customer profile.
        return cachedProfile == null ? null :
                cachedProfile.getServiceData().getCustomerProfile().getSegment();
    }

    public static boolean isPrepaidSegment(Segment segment) {
        return segment == Segment.PREPAID;
    }

    public static boolean isSegmentIn(EnumSet<Segment> segments, Segment rhs) {
        // A null set means no segment matches, so false is returned instead of throwing. A null
        // rhs on a non-null EnumSet also gives false, because EnumSet.contains returns false for
        // null.
        if (segments == null) {
            return false;
        }
        return segments.contains(rhs);
    }

    public static boolean isInvoicePaid(InvoiceEntry invoice) {

        // Guava's checkNotNull throws NullPointerException for a null invoice, whereas a null
        // payment status below counts as unpaid.
        com.google.common.base.Preconditions.checkNotNull(invoice);

        // There is no sign of paying the last invoice in the API response
        PaymentStatus paymentStatus = invoice.getPaymentStatus();
        if (paymentStatus == null) {
            return false;
        }
        // Both a plain payment and a completed direct debit count as paid. DIRECT_DEBIT_PENDING
        // does not; isDirectDebitPending reports that state.
        EnumSet<PaymentStatus> status = EnumSet.of(PaymentStatus.PAID, PaymentStatus.DIRECT_DEBIT_PAID);
        return status.contains(paymentStatus);
    }

    public static boolean isDirectDebitPending(InvoiceEntry invoice) {
        // Same null handling as isInvoicePaid: a null invoice throws, and a null status gives
        // false.
        com.google.common.base.Preconditions.checkNotNull(invoice);
        PaymentStatus paymentStatus = invoice.getPaymentStatus();
        if (paymentStatus == null) {
            return false;
        }
        EnumSet<PaymentStatus> status = EnumSet.of(PaymentStatus.DIRECT_DEBIT_PENDING);
        return status.contains(paymentStatus);
    }

    /**
     * Returns the latest timestamp for specified cache entries, or -1 if unknown.
     */
    public static long getLatestTimestamp(SelfCareSession session, Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> set_entries) {

        // Starts below any real timestamp so the first entry read replaces it. If the sentinel
        // survives the loop, no timestamp was read and -1 is returned; entries at 100 and 300 give
        // 300.
        long timestamp = Long.MIN_VALUE;
        for (CachedRequestBase<? extends ApiRequest, ?, ?, ?> req : set_entries) {
            ApiDataCache.APICacheEntry entry = session.cache.get(req.getCacheClazz());
            if (entry == null) {
                // The scan stops at the first request with no cached entry, so only entries met
                // before it contribute.
                break;
            }
            long cache_timestamp = entry.getTimeStamp();
            if (cache_timestamp > timestamp) {
                timestamp = cache_timestamp;
            }
        }

        return timestamp != Long.MIN_VALUE ?
                timestamp :
                -1L;
    }

    /**
     * Returns the earliest timestamp for specified cache entries, or -1 if unknown.
     */
    public static long getEarliestTimestamp(SelfCareSession session, Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> set_entries) {

        // Mirrors getLatestTimestamp with MAX_VALUE as the sentinel. Entries at 100 and 300 give
        // 100, and an empty set gives -1.
        long timestamp = Long.MAX_VALUE;
        for (CachedRequestBase<? extends ApiRequest, ?, ?, ?> req : set_entries) {
            ApiDataCache.APICacheEntry entry = session.cache.get(req.getCacheClazz());
            if (entry == null) {
                break;
            }
            long cache_timestamp = entry.getTimeStamp();
            if (cache_timestamp < timestamp) {
                timestamp = cache_timestamp;
            }
        }

        return timestamp != Long.MAX_VALUE ?
                timestamp :
                -1L;
    }

    /**
     * Picks one of three path formats, depending on whether msisdn is known and whether the
     * account is business. Each format is filled with the resource, the current app language code
     * and, when present, msisdn, and the result is then appended to the base selfcare URL string.
     */
    public static String buildSelfcareUrl(Context context, String resource, String msisdn, boolean is_business) {

        final String subpage;
        if (msisdn == null) {
            // A null msisdn selects the legacy format, which takes only resource and language;
            // is_business has no effect in that case.
            subpage = context.getString(R.string.url_web_selfcare_resource_legacy, resource, App.getSessionManager().appState.currentLanguage.locale.getLanguage());
        } else {
            if (is_business) {
                subpage = context.getString(R.string.url_web_selfcare_resource_subscriber_b2b, resource, App.getSessionManager().appState.currentLanguage.locale.getLanguage(), msisdn);
            } else {
                subpage = context.getString(R.string.url_web_selfcare_resource_subscriber, resource, App.getSessionManager().appState.currentLanguage.locale.getLanguage(), msisdn);
            }
        }
        return context.getString(R.string.url_web_selfcare) + subpage;
    }

    public static List<DashboardWidgets.WidgetInfo> getWidgetsForSections(ApiDataCache cache, Map<Integer, DashboardWidgets.WidgetInfo> infos) {

        // Sections are built as if data usage were included and there were no outage, so the
        // outage and no-connection widgets never appear here.
        DashboardWidgets.SectionStore store = buildDashboardSections(cache, true, false);
        List<Integer> widgetIds = new ArrayList<>();
        // Sections are visited in itemsBySection's index order, and each section's ids are
        // appended in their stored order.
        for (int i = 0; i < store.itemsBySection.size(); i++) {
            final int id = store.itemsBySection.keyAt(i);
            widgetIds.addAll(store.itemsBySection.get(id));
        }
        List<DashboardWidgets.WidgetInfo> out = new ArrayList<>();
        for (Integer widgetId : widgetIds) {
            // An id with no entry in infos adds null to the result, so callers may see null
            // elements.
            out.add(infos.get(widgetId));
        }
        return out;
    }
}
