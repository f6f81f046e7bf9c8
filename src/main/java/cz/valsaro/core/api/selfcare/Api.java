package cz.valsaro.core.api.selfcare;

import android.content.Context;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.Error;
import cz.valsaro.core.api.selfcare.data.ServiceStatus;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.RequestBase;
import cz.valsaro.core.util.PackageUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Integration interface constants. Long term constants. Encapsulates API data informations such as API urls,
 * allowed actions and so on.
 */
public class Api {
    /**
     * Technames that isDoNotHaveRightsError treats as missing rights.
     */
    public static final String NO_ACCESS = "ERR_403";
    public static final String NO_ACCESS_UZIR = "NO_ACCESS_UZIR";

    /* API urls starts here */
    public static final ApiMethod METHOD_CUSTOMER_PROFILE = new ApiMethod("/customer/customerprofile");

    public static final ApiMethod METHOD_SECURITY_CHECK = new ApiMethod("/security/securitycheck");
    public static final ApiMethod METHOD_MENU = new ApiMethod("/common/menu");
    public static final ApiMethod METHOD_ASYNC_RESPONSE_RETRIEVER = new ApiMethod("/common/asyncresponseretriever");
    public static final ApiMethod METHOD_AGGREGATE_SERVICE = new ApiMethod("/common/aggregateservice");
    public static final ApiMethod METHOD_CURRENT_TARIFF = new ApiMethod("/dashboard/getcurrenttariff");
    public static final ApiMethod METHOD_BANNERS = new ApiMethod("/dashboard/getbanners");
    public static final ApiMethod METHOD_LAST_BILL = new ApiMethod("/dashboard/getlastbill");
    @Deprecated
    public static final ApiMethod METHOD_MY_SPENDING_PHONE_NUMBER = new ApiMethod("/dashboard/getmyspendingphonenumber");
    @Deprecated
    public static final ApiMethod METHOD_USAGE = new ApiMethod("/dashboard/getusage");
    public static final ApiMethod METHOD_USAGE_2 = new ApiMethod("/dashboard/getusage2");

    public static final ApiMethod METHOD_QUICK_LINKS = new ApiMethod("/dashboard/getquicklinks");
    public static final ApiMethod METHOD_PREPAID_CREDIT = new ApiMethod("/prepaidcredit/getprepaidcredit");
    public static final ApiMethod METHOD_TRANSFER_CREDIT = new ApiMethod("/prepaidcredit/transfercredit");
    public static final ApiMethod METHOD_DATA_LIMIT = new ApiMethod("/datalimit/getdatalimit");
    public static final ApiMethod METHOD_TOP_UP_OFFER = new ApiMethod("/datalimit/gettopupoffer");
    public static final ApiMethod METHOD_ORDER_LIMIT_TOP_UP = new ApiMethod("/datalimit/orderdatalimittopup");
    public static final ApiMethod METHOD_INVOICE_PAYMENT = new ApiMethod("/expresspayment/invoicepayment");
    public static final ApiMethod METHOD_CREATE_TOP_UP_ORDER = new ApiMethod("/expresspayment/createtopuporder");
    public static final ApiMethod METHOD_SUBSCRIPTION_PROFILE_LIST = new ApiMethod("/customer/subscriptionProfileList");
    public static final ApiMethod METHOD_RECHARGE_AND_WIN_STATUS = new ApiMethod("/rechargeAndWin/getRechargeAndWinStatus");
    public static final ApiMethod METHOD_RECHARGE_AND_WIN_ACTIVATE = new ApiMethod("/rechargeAndWin/activateRechargeAndWin");
    public static final ApiMethod METHOD_RECHARGE_AND_WIN_UPDATE = new ApiMethod("/rechargeAndWin/updateRechargeAndWin");
    public static final ApiMethod METHOD_LIST_OF_RECHARGING_ORDERS = new ApiMethod("/recharging/getListOfRechargingOrders");
    public static final ApiMethod METHOD_CREATE_RECHARGING_ORDERS_GROUP = new ApiMethod("/recharging/createRechargingOrdersGroup");
    public static final ApiMethod METHOD_DELETE_RECHARGING_ORDER = new ApiMethod("/recharging/deleteRechargingOrder");
    public static final ApiMethod METHOD_RECHARGING_HISTORY = new ApiMethod("/recharging/getRechargingHistory");
    public static final ApiMethod METHOD_RECHARGING_INFO = new ApiMethod("/recharging/getRechargingInfo");
    public static final ApiMethod METHOD_SERVICE_OVERVIEW = new ApiMethod("/dashboard/getServicesOverview");
    public static final ApiMethod METHOD_INVOICES_HISTORY = new ApiMethod("/invoicesoverview/getinvoiceshistory");
    public static final ApiMethod METHOD_CALL_VIEWER_LIST = new ApiMethod("/callviewer/getlist");
    public static final ApiMethod METHOD_INTERNET_BUNDLES_STATUS = new ApiMethod("/internetBundles/getInternetBundlesStatus");
    public static final ApiMethod METHOD_INTERNET_BUNDLES_ACTIVATE = new ApiMethod("/internetBundles/activateInternetBundles");
    public static final ApiMethod METHOD_FAVORITE_WEEKDAY = new ApiMethod("/internetBundles/getFavoriteDataWeekday");


    /**
     * Action names matched against AllowedAction.getName() in isActionAllowed.
     */
    public static final String ACTION_ORDER_FUP_LIMIT_TOP_UP = "fupLimit.orderFupLimitTopUp";
    public static final String ACTION_ACTIVATE_RECHARGE_AND_WIN = "rechargeAndWin.activateRechargeAndWin";
    /**
     * Enumeration of well known service status technames
     */
    public static final String TECHNAME_INF_APPLICATION_SHUTDOWN = "INF_APPLICATION_SHUTDOWN";

    /**
     * Checks whenever action is allowed
     *
     * @param list   current actions
     * @param action action to check
     * @return action boolean value (true for exists)
     */
    public static boolean isActionAllowed(List<AllowedAction> list, String action) {
        // A null list or action is a caller error and throws, while an action missing from the
        // list returns false.
        if (list == null)
            throw new IllegalArgumentException("list of action cannot be null");
        if (action == null)
            throw new IllegalArgumentException("action name cannot be null");

        for (AllowedAction allowedAction : list) {
            // The first entry with a matching name decides, and later duplicates are ignored. An
            // entry with a null name throws NullPointerException here.
            if (allowedAction.getName().equals(action))
                return allowedAction.isAllowed();
        }

        return false;
    }

    /**
     * Check Service status with one of eg PLANNED_OUTAGE, OUTAGE, BLOCKED switch
     * @param serviceStatus current status
     * @param statuses list of possible status
     * @return true if one of original service status
     */
    public static boolean isServiceStatusOneOf(ServiceStatus serviceStatus,
                                               ServiceStatus... statuses) {
        // A null status is never one of them, even when null is among the statuses.
        if(serviceStatus == null) return false;

        for (ServiceStatus status : statuses) {
            if (status == serviceStatus)
                return true;
        }

        return false;
    }

    /**
     * Checks whenever current status is valid active status.
     *
     * @param serviceStatus current status
     * @return true if active
     */
    public static boolean isServiceStatusActive(ServiceStatus serviceStatus) {
        // A null status counts as not active.
        return ServiceStatus.ACTIVE == serviceStatus;
    }

    /**
     * Checks whenever current status is a valid planned deactivation
     *
     * @param serviceStatus current status
     * @return true whenever current status equals to <i>PLANNED_DEACTIVATION</i>
     */
    public static boolean isServiceStatusPlannedDeactivation(ServiceStatus serviceStatus) {
        return ServiceStatus.PLANNED_DEACTIVATION == serviceStatus;
    }

    /**
     * Checks whenever the given API method is among the allowed methods.
     *
     * @param allowedMethods collection of allowed methods
     * @param url            a REST API
     * @return true only when selected url is allowed
     */
    public static boolean isSecurityCheckAllowed(Set<ApiMethod> allowedMethods, ApiMethod url) {
        // Relies on ApiMethod equality, and a null set throws NullPointerException.
        return allowedMethods.contains(url);
    }

    public static boolean isDoNotHaveRightsError(HttpError error) {
        if (error == null)
            throw new IllegalArgumentException("error cannot be null");

        // HTTP 403 counts as missing rights whatever the body contains.
        boolean errResponse = error.networkResponse != null && error.networkResponse.statusCode == 403;
        if (errResponse) return true;

        if (error instanceof ApiError) {
            // Only the first error is inspected, so the error list must not be empty.
            Error apiError = ((ApiError) error).getErrors().get(0);
            return NO_ACCESS_UZIR.equals(apiError.getTechname()) || NO_ACCESS.equals(apiError.getTechname());
        }
        return false;
    }

    public static Collection<ApiMethod> obtainUrls(Set<? extends RequestBase> requestEntry) {
        Function<RequestBase, ApiMethod> transformer = new Function<RequestBase, ApiMethod>() {
            @Override
            public ApiMethod apply(RequestBase from) {
                return from.getApiUrl();
            }
        };
        // Guava returns a live view, not a copy. Later changes to the set show through, and
        // getApiUrl runs again on each read.
        return Collections2.transform(requestEntry, transformer);
    }

    /**
     * Application part identifier
     */
    public static String APP_PART_APP = "app";
    /**
     * These values become the last segment of the version string built by getApiAppVersion.
     */
    public static String APP_PART_WIDGET = "widget";
    public static String APP_PART_WEAR = "wear";

    /**
     * Returns Api version such as ApplicationName#20.5 (4)#android#app unless specific one.
     *
     * @param app        Context
     * @param appVersion application part, {@link #APP_PART_APP} when null
     * @return application version
     */
    public static String getApiAppVersionAppDefault(Context app, String appVersion) {
        // A null part falls back to "app".
        return getApiAppVersion(app, appVersion == null ? APP_PART_APP : appVersion);
    }

    private static String getApiAppVersion(Context app, String application_part) {
        String versionName = PackageUtil.getVersionName(app);
        int versionNumber = PackageUtil.getVersionCode(app);

        // For app name MyApp, version name 20.5, version code 4 and part widget, this gives
        // MyApp#20.5 (4)#android#widget.
        return String.format("%s#%s (%s)#android#%s", CoreApplication.getInstance().getAppName(), versionName, versionNumber, application_part);

    }
}
