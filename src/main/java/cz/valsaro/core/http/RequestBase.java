/*
 * Pairs an API method with the concrete request class used for it. A null request class is
 * rejected, while a null API method is accepted.
 */
package cz.valsaro.core.http;

import cz.valsaro.core.core.ApiMethod;

public abstract class RequestBase<Request extends HttpRequest<ResponseData>, ResponseData>
{
    private ApiMethod apiUrl;
    private Class<Request> requestClass;

    /**
     * This constructor is package-private, so every subclass must live in this package.
     */
    RequestBase(ApiMethod apiMethod, Class<Request> clazz)
    {
        if (clazz == null)
            throw new IllegalArgumentException("requestClass cannot be null");

        this.apiUrl = apiMethod;
        this.requestClass = clazz;
    }

    public ApiMethod getApiUrl()
    {
        return apiUrl;
    }

    public Class<Request> getRequestClass()
    {
        return requestClass;
    }
}
