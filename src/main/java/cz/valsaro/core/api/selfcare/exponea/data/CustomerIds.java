/*
 * Wraps the subscriber number, which Gson writes under the key registered.
 */
package cz.valsaro.core.api.selfcare.exponea.data;

import com.google.gson.annotations.SerializedName;

public class CustomerIds {

    @SerializedName("registered")
    private String msisdn;

    public CustomerIds(String msisdn) {
        this.msisdn = msisdn;
    }

}
