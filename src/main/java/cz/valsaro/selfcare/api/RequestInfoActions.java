/*
 * Holds one static ApiRequestBase descriptor per remote action, each typed by its request class
 * and the type its response is read into. The descriptors are built once when the class is
 * initialized and are then shared by every caller. Each constructor call names the remote method
 * through a constant and repeats the request type as a Class object, because the generic argument
 * by itself is erased at runtime. Unlike the status holder next to it, no cache entry class is
 * supplied.
 */
package cz.valsaro.selfcare.api;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.gang.request.LoginRequest;
import cz.valsaro.core.api.gang.request.LoginResponseData;
import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.request.CreateRechargingOrdersGroupRequest;
import cz.valsaro.core.api.selfcare.request.CreateRechargingOrdersGroupResponseData;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderResponseData;
import cz.valsaro.core.api.selfcare.request.DeleteRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.DeleteRechargingOrdersResponseData;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentRequest;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentResponseData;
import cz.valsaro.core.api.selfcare.request.OrderDataLimitTopUpRequest;
import cz.valsaro.core.api.selfcare.request.OrderDataLimitTopUpResponseData;
import cz.valsaro.core.api.selfcare.request.PaymentPreloadRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinActivateRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinActivateResponseData;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinUpdateRequest;
import cz.valsaro.core.api.selfcare.request.RechargeAndWinUpdateResponseData;
import cz.valsaro.core.http.ApiRequestBase;

/**
 * Serves only as a holder for the constants below and declares no instance fields or methods.
 */
public class RequestInfoActions {
    /**
     * The trailing braces make each constant an anonymous subclass, so its exact type arguments
     * stay readable at runtime through getGenericSuperclass. Dropping them would leave only the
     * raw ApiRequestBase class. Login is the one action whose method constant comes from Gang
     * rather than Api.
     */
    public static final ApiRequestBase<LoginRequest, LoginResponseData> LOGIN = new ApiRequestBase<LoginRequest, LoginResponseData>(Gang.METHOD_LOGIN, LoginRequest.class) {};
    /**
     * This is the only entry built with a null method and with a plain String response type
     * instead of a response data class, so any code that reads the method from these descriptors
     * gets null here.
     */
    public static final ApiRequestBase<PaymentPreloadRequest, String> PAYMENT_PRELOAD = new ApiRequestBase<PaymentPreloadRequest, String>(null, PaymentPreloadRequest.class) {};
    /**
     * The remaining entries share one shape: an Api method constant plus the request class. A new
     * action follows the same pattern, with the request Class argument kept equal to the first
     * type argument.
     */
    public static final ApiRequestBase<OrderDataLimitTopUpRequest, OrderDataLimitTopUpResponseData> ORDER_DATA_LIMIT_TOP_UP = new ApiRequestBase<OrderDataLimitTopUpRequest, OrderDataLimitTopUpResponseData>(Api.METHOD_ORDER_LIMIT_TOP_UP, OrderDataLimitTopUpRequest.class) {};
    public static final ApiRequestBase<InvoicePaymentRequest, InvoicePaymentResponseData> INVOICE_PAYMENT = new ApiRequestBase<InvoicePaymentRequest, InvoicePaymentResponseData>(Api.METHOD_INVOICE_PAYMENT, InvoicePaymentRequest.class) {};
    public static final ApiRequestBase<CreateTopUpOrderRequest, CreateTopUpOrderResponseData> CREATE_TOP_UP_ORDER = new ApiRequestBase<CreateTopUpOrderRequest, CreateTopUpOrderResponseData>(Api.METHOD_CREATE_TOP_UP_ORDER, CreateTopUpOrderRequest.class) {};
    public static final ApiRequestBase<CreateRechargingOrdersGroupRequest, CreateRechargingOrdersGroupResponseData> CREATE_RECHARGING_ORDERS_GROUP = new ApiRequestBase<CreateRechargingOrdersGroupRequest, CreateRechargingOrdersGroupResponseData>(Api.METHOD_CREATE_RECHARGING_ORDERS_GROUP, CreateRechargingOrdersGroupRequest.class) {};
    public static final ApiRequestBase<DeleteRechargingOrdersRequest, DeleteRechargingOrdersResponseData> DELETE_RECHARGING_ORDERS = new ApiRequestBase<DeleteRechargingOrdersRequest, DeleteRechargingOrdersResponseData>(Api.METHOD_DELETE_RECHARGING_ORDER, DeleteRechargingOrdersRequest.class) {};
    public static final ApiRequestBase<RechargeAndWinActivateRequest, RechargeAndWinActivateResponseData> ACTIVATE_RECHARGE_AND_WIN = new ApiRequestBase<RechargeAndWinActivateRequest, RechargeAndWinActivateResponseData>(Api.METHOD_RECHARGE_AND_WIN_ACTIVATE, RechargeAndWinActivateRequest.class) {};
    public static final ApiRequestBase<RechargeAndWinUpdateRequest, RechargeAndWinUpdateResponseData> UPDATE_RECHARGE_AND_WIN = new ApiRequestBase<RechargeAndWinUpdateRequest, RechargeAndWinUpdateResponseData>(Api.METHOD_RECHARGE_AND_WIN_UPDATE, RechargeAndWinUpdateRequest.class) {};
}
