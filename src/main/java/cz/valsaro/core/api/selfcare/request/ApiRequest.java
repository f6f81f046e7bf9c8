package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.InnerRequest;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.JsonRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;

import java.util.List;
import java.util.UUID;

/**
 * Základní selfcare API request.
 * Pokud odpověď obsahuje chyby, vyhodí {@link ApiError}. Výjimkou je UsageRequest2 s neprázdnými serviceData,
 * kdy se vrátí data odpovědi.
 *<p>V debug a beta buildech se s requestem posílá UUID vytvořené přes {@link #makeUUID()}.
 */
public abstract class ApiRequest<T extends APIResponseData> extends JsonRequest<T> {
    /**
     * kontext přidaný do vstupních dat
     */
    private TargetContext targetContext;
    /**
     * část aplikace, pro kterou se určuje verze aplikace
     */
    private String appPart;
    private String apiMethod;
    private String uuid;

    /**
     * Konstruktor pro API requesty.
     *
     * @param method            metoda requestu (POST|GET)
     * @param urlPrefix         url prefix = hostname
     * @param apiMethod         konkrétní api metoda, pokud není null, připojí se k url
     * @param responseTypeClass třída odpovědi
     * @param targetContext     kontext přidaný do vstupních dat
     */
    public ApiRequest(HttpMethod method, String urlPrefix,  String apiMethod,  Class<T> responseTypeClass, TargetContext targetContext) {
        // The method name is appended with no separator. For example, a prefix of "host/" and a
        // method of "x" give "host/x".
        super(method, apiMethod != null ? urlPrefix + apiMethod : urlPrefix ,responseTypeClass);
        this.apiMethod = apiMethod;
        this.targetContext = targetContext;
        // This is the default app part. setAppPart changes which part's version getRequestData
        // reports.
        this.appPart = Api.APP_PART_APP;
    }

    public void setAppPart(String appPart) {
        this.appPart = appPart;
    }

    /**
     * <p>Vždy nastavuje nové náhodné UUID na {@code this.uuid}
     * Metodu volejte před spuštěním requestu.
     */
    public void makeUUID() {
        uuid = UUID.randomUUID().toString();

    }

    /**
     * Parsuje odpověď z API.
     * Výjimky
     * {@link ApiError} pokud odpověď obsahuje chyby
     *
     * @param response odpověď z API
     * @return parsovaná data
     * @throws cz.valsaro.core.http.ParseError
     */
    @Override
    public T parseNetworkResponse(NetworkResponse response) throws ParseError {
        // Base JSON parsing runs first. Errors are only inspected on the parsed object.
        T base = super.parseNetworkResponse(response);
        if (base == null) {
            throw new ParseError(response);
        }
        /*
        UsageRequest2 vrací data i při chybách, pokud přišla data služby
         */
        List errors = base.getErrors();
        // A null error list and an empty one both count as success.
        if (errors != null && !errors.isEmpty()) {
            // A UsageRequest2 response with service data is returned despite errors. The errors
            // stay readable through getErrors on the result.
            if (this instanceof UsageRequest2
                    && ((UsageResponseData2) base).getServiceData() != null) {
                return base;
            }

            throw new ApiError(errors);
        }
        /*
        Data jsou v pořádku
         */
        return base;
    }

    /**
     * Vrací data requestu s cílovým kontextem, verzí aplikace a v debug a beta buildech i s UUID
     */
    @Override
    protected Object getRequestData() {
        // Subclass data comes first. The target context, UUID and app version are then set on that
        // same object.
        ApiRequestData data = getApiRequestData().withTargetContext(getTargetContext());
        if ("release".equals("debug") || "release".equals("beta")) {
            data.setUuid(uuid);
        }
        // The version is looked up for the current appPart each time request data is built.
        data.setAppVersion(Api.getApiAppVersionAppDefault(CoreApplication.getInstance(), appPart));
        return data;
    }

    /**
     * Vrací data pro API. Je přepisována v potomcích podle potřeby.
     *
     * @return {@link ApiRequestData}
     */
    protected ApiRequestData getApiRequestData() {
        return new ApiRequestData();
    }

    public TargetContext getTargetContext() {
        return targetContext ;
    }

    /**
     * Jaká metoda je volaná.
     */
    public String getApiMethod() {
        return apiMethod;
    }

    public InnerRequest generateInnerRequest() {
        InnerRequest innerRequest = new InnerRequest();
        innerRequest.api = getApiMethod();
        innerRequest.requestData = getRequestData();
        // A sub-request without data still sends an empty object rather than null.
        if (innerRequest.requestData == null) {
            innerRequest.requestData = new Object();
        }
        return innerRequest;
    }
}
