package cz.valsaro.core.api.selfcare.data;

/**
 * Kind of a recharging order: one recharge now, or a recurrent one (weekly or monthly).
 */
public enum RechargingOrderType {
    ONETIME,
    RECURRENT
}
