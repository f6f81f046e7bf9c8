/*
 * Fixed table that maps category keys from service data to a kind, E_CARE or SINGLE_SHOT, and
 * optionally to a string resource used as the group label. Both lookups scan CATEGORIES in
 * declared order with case-sensitive key equality and stop at the first match, so an entry's kind
 * and whether it has a label decide the result. TariffEntry uses isSingleShotKey to choose a
 * grouping key, and TariffGroup uses indexOfKey to get that group's label resource.
 */
package cz.valsaro.selfcare.app.tariff.group;

import cz.valsaro.selfcare.R;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

public final class ServiceCategory2
{

    /**
     * Keys are whole strings: "otherService, privacy" is one key and matches neither
     * "otherService" nor "privacy". "Tariff" and "Tariffs" are separate entries of different
     * kinds.
     */
    public static final ServiceCategory2 CATEGORIES[];
    public Type2 category;
    public String key;
    /**
     * False for entries built with the two-argument constructor, which also sets labelResId to -1.
     */
    public boolean hasLabel;
    public int labelResId;

    static
    {
        CATEGORIES = (new ServiceCategory2[] {
            new ServiceCategory2(Type2.E_CARE, "default"), new ServiceCategory2(Type2.E_CARE, "blocking", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "blockingData"), new ServiceCategory2(Type2.E_CARE, "invoiceForm", R.string.billing), new ServiceCategory2(Type2.E_CARE, "iptvPackages", R.string.t_mobile_tv), new ServiceCategory2(Type2.E_CARE, "iptvTariff"), new ServiceCategory2(Type2.E_CARE, "iptvVOD", R.string.t_mobile_tv), new ServiceCategory2(Type2.E_CARE, "itemizedList", R.string.billing), new ServiceCategory2(Type2.E_CARE, "messaging services", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "mmsOnly", R.string.mms_services), new ServiceCategory2(Type2.E_CARE, "mobileInternet", R.string.internet), new ServiceCategory2(Type2.E_CARE, "mobileInternetService", R.string.internet), new ServiceCategory2(Type2.E_CARE, "myFive", R.string.group_services), new ServiceCategory2(Type2.E_CARE, "notApplicable"), new ServiceCategory2(Type2.E_CARE, "notification", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "otherService", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "parametricTariff"), new ServiceCategory2(Type2.E_CARE, "paymentService", R.string.payment_services), new ServiceCategory2(Type2.E_CARE, "phoneSettings", R.string.handset_set_up), new ServiceCategory2(Type2.E_CARE, "pivStaticIPAddress"), new ServiceCategory2(Type2.E_CARE, "privacy"), new ServiceCategory2(Type2.E_CARE, "rechargeWin"), new ServiceCategory2(Type2.E_CARE, "recharging", R.string.top_up_from_bill), new ServiceCategory2(Type2.E_CARE, "rechargingWidget"), new ServiceCategory2(Type2.E_CARE, "roamingData", R.string.roaming_internet), new ServiceCategory2(Type2.E_CARE, "roamingLimit"), new ServiceCategory2(Type2.E_CARE, "roamingService", R.string.roaming), new ServiceCategory2(Type2.E_CARE, "roamingTariff", R.string.roaming), new ServiceCategory2(Type2.E_CARE, "SimCardManagement"), new ServiceCategory2(Type2.E_CARE, "skolak_child_view", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "skolak_parent_view"), new ServiceCategory2(Type2.E_CARE, "skolak_payment_services"), new ServiceCategory2(Type2.E_CARE, "smsOnly", R.string.sms_services), new ServiceCategory2(Type2.E_CARE, "sponsor", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "sponsored", R.string.other_services), new ServiceCategory2(Type2.E_CARE, "startPackage"), new ServiceCategory2(Type2.E_CARE, "suspension"), new ServiceCategory2(Type2.E_CARE, "Tariff"), new ServiceCategory2(Type2.E_CARE, "tCloud", R.string.t_cloud), new ServiceCategory2(Type2.E_CARE, "turboButtons"), new ServiceCategory2(Type2.E_CARE, "voiceOnly", R.string.voice_services), new ServiceCategory2(Type2.E_CARE, "vpn", R.string.vpn), new ServiceCategory2(Type2.E_CARE, "vpnFavoured"), new ServiceCategory2(Type2.E_CARE, "vpnProfil"), new ServiceCategory2(Type2.E_CARE, "vpnVirtual"), new ServiceCategory2(Type2.SINGLE_SHOT, "DataPackages", R.string.internet), new ServiceCategory2(Type2.SINGLE_SHOT, "SmsCampaigns", R.string.sms_services), new ServiceCategory2(Type2.SINGLE_SHOT, "otherService, privacy"), new ServiceCategory2(Type2.SINGLE_SHOT, "RechargeAndWin"), new ServiceCategory2(Type2.SINGLE_SHOT, "RoamingDataPackages", R.string.roaming_internet), new ServiceCategory2(Type2.SINGLE_SHOT, "tsDaily", R.string.roaming_internet), new ServiceCategory2(Type2.SINGLE_SHOT, "tsMonthly", R.string.roaming_internet), new ServiceCategory2(Type2.SINGLE_SHOT, "tsMonthlyRecurrent", R.string.roaming_internet), new ServiceCategory2(Type2.SINGLE_SHOT, "RoamingVoiceSmsPackages", R.string.roaming), new ServiceCategory2(Type2.SINGLE_SHOT, "Tariffs"), new ServiceCategory2(Type2.SINGLE_SHOT, "VoiceSmsPackages", R.string.voice_and_sms_services)
        });
    }

    private ServiceCategory2(Type2 initCategory, String initKey)
    {
        category = initCategory;
        key = initKey;
        hasLabel = false;
        labelResId = -1;
    }

    private ServiceCategory2(Type2 initCategory, String initKey, int initLabelResId)
    {
        category = initCategory;
        key = initKey;
        hasLabel = true;
        labelResId = initLabelResId;
    }

    /**
     * Returns a label resource, not an array index: the labelResId of the first entry with a
     * matching key, -1 if that entry has no label, and 0 when no key matches. For example "vpn"
     * gives R.string.vpn, "vpnFavoured" gives -1, and an unknown or null key gives 0.
     */
    public static int indexOfKey(String key)
    {
        return Observable.fromArray(CATEGORIES)
                .filter((Predicate<ServiceCategory2>) s -> s.key.equals(key))
                .map(s -> s.labelResId)
                .first(0)
                .blockingGet();
    }

    /**
     * True only when some entry matches the key, is SINGLE_SHOT and has a label. "DataPackages" is
     * true, "Tariffs" is false because it has no label, and "mobileInternet" is false because it
     * is E_CARE.
     */
    public static boolean isSingleShotKey(String key)
    {
        ServiceCategory2[] aServiceCategory2 = CATEGORIES;
        int length= aServiceCategory2.length;

        for(int i = 0; i < length; i++)
        {
            ServiceCategory2 serviceCategory2 = aServiceCategory2[i];
            if(!serviceCategory2.key.equals(key) || !serviceCategory2.category.equals(Type2.SINGLE_SHOT) || !serviceCategory2.hasLabel)
            {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * Kind of category; only labelled SINGLE_SHOT entries pass isSingleShotKey.
     */
    static public enum Type2
    {
        E_CARE, SINGLE_SHOT
    }
}
