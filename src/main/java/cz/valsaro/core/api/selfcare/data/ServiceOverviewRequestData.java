/*
 * Request body asking for the service overview. Creating an instance builds its ServiceData, which
 * lists every name in SERVICES in array order as a ServiceCategory, with onlyActive set to true.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.ArrayList;
import java.util.List;

public class ServiceOverviewRequestData extends ApiRequestData {

    private ServiceData serviceData = new ServiceData();

    /**
     * Names are copied verbatim into ServiceCategory objects, including the one with a space and
     * the mixed capitalisation, so edits here change exactly what the request lists.
     */
    private static final String[] SERVICES = new String[] { "vpn", "roamingTariff", "roamingData",
            "mobileInternet", "voiceOnly", "smsOnly", "tCloud", "mobileInternetService",
            "otherService", "phoneSettings", "sponsor", "sponsored", "paymentService",
            "messaging services", "blocking", "mmsOnly", "myFive", "roamingService", "notification",
            "recharging", "invoiceForm", "DataPackages", "SmsCampaigns", "RoamingDataPackages",
            "tsDaily", "tsMonthly", "tsMonthlyRecurrent", "RoamingVoiceSmsPackages",
            "VoiceSmsPackages", "itemizedList", "Magenta1" };

    public ServiceOverviewRequestData(){
        super();
    }

    public ServiceData getServiceData() {
        return serviceData;
    }

    /**
     * An inner, non-static class, so each ServiceData belongs to one enclosing request. Its
     * constructor adds one ServiceCategory per SERVICES entry: the 31 names give 31 categories.
     * Because the class is private, callers of getServiceData cannot name its type.
     */
    private class ServiceData {

        private boolean onlyActive = true;
        private List<ServiceCategory> categories;

        public ServiceData(){
            categories = new ArrayList<>();

            for(String service: SERVICES){
                categories.add(new ServiceCategory(service));
            }
        }

        public List<ServiceCategory> getCategories() {
            return categories;
        }

        public boolean isOnlyActive() {
            return onlyActive;
        }
    }

}
