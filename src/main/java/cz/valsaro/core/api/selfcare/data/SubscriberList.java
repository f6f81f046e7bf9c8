/*
 * A set of subscriber profiles plus two nullable Boolean flags, emptySUList and tooManySUs. Being
 * a Set, the profile list holds no two Subscribers that are equal by ID and MSISDN.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.Set;

public class SubscriberList {

    private Set<Subscriber> subscriptionProfileList;
    private Boolean emptySUList;
    private Boolean tooManySUs;

    public Set<Subscriber> getSubscriptionProfileList() {
        return subscriptionProfileList;
    }

    public Boolean getEmptySUList() {
        return emptySUList;
    }

    public Boolean getTooManySUs() {
        return tooManySUs;
    }
}
