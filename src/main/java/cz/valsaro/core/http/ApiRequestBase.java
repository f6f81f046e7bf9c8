/*
 * Passes the API method and the request class straight up to RequestBase, without adding any state
 * or checks.
 */
package cz.valsaro.core.http;

import cz.valsaro.core.core.ApiMethod;

public abstract class ApiRequestBase<Request extends HttpRequest<ResponseData>,
        ResponseData>
        extends RequestBase<Request, ResponseData>
{
    public ApiRequestBase(ApiMethod apiMethod, Class<Request> requestClass)
    {
        super(apiMethod,requestClass);
    }
}
