/*
 * One subscription, identified by subscriber ID and MSISDN, with its service type. Equality and
 * hash code use only subscriberId and msisdn. Two entries differing only in typeOfService
 * therefore count as equal, and a Set such as the one in SubscriberList keeps just one of them.
 */
package cz.valsaro.core.api.selfcare.data;

public class Subscriber {

    private String subscriberId;
    private String msisdn;
    private CustomerProfile.ServiceType typeOfService;

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public CustomerProfile.ServiceType getTypeOfService() {
        return typeOfService;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Subscriber that = (Subscriber) o;

        if (!subscriberId.equals(that.subscriberId))
            return false;
        return msisdn.equals(that.msisdn);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with the usual multiplier of 31, so
        // equal objects always get equal hashes.
        int result = subscriberId.hashCode();
        result = 31 * result + msisdn.hashCode();
        return result;
    }

}
