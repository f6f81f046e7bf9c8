package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.ApiWriteRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

/**
 * Třída pro obecné POST requesty.
 *
 * @param <T> datový typ odpovědi
 */
public abstract class ApiWriteRequest<T extends ApiWriteResponseData> extends ApiRequest<T> {

    /**
     * Nastavuje data validateOnly do {@link ApiWriteRequestData}
     */
    private Boolean validateOnly = Boolean.FALSE;

    /**
     * Konstruktor pro POST API requesty.
     *
     * @param urlPrefix     url prefix = hostname
     * @param apiMethod     konkrétní api metoda
     * @param targetContext kontext přidaný do vstupních dat
     *
     */
    public ApiWriteRequest(String urlPrefix, String apiMethod, Class<T> responseTypeClass, TargetContext targetContext) {
        // Write requests are always sent as POST.
        super(HttpMethod.POST, urlPrefix, apiMethod,  responseTypeClass,targetContext);
    }

    /**
     * @return aktuální hodnota {@link #validateOnly}
     */
    public Boolean getSetValidateOnly() {
        return validateOnly;
    }

    /**
     * @param validateOnly nastaví {@link #validateOnly}
     */
    public void setValidateOnly(Boolean validateOnly) {
        this.validateOnly = validateOnly;
    }

    /**
     * @return {@link ApiWriteRequestData} s daty služby a příznakem validateOnly
     */
    @Override
    protected ApiWriteRequestData getApiRequestData() {
        // Service data and validateOnly are read each time request data is built, not captured at
        // construction.
        return new ApiWriteRequestData(getServiceData(), validateOnly);
    }

    /**
     * Metoda vraci data pro API (serviceData).
     * Implementuje se v konkrétní třídě requestu.
     *
     */
    public Object getServiceData() {
        // Returns null by default. Subclasses override this to supply the body, and
        // AggregateServiceRequest builds its inner requests here.
        return null;
    }
}
