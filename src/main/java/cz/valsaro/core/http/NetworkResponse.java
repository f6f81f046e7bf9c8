/*
 * Holds one raw HTTP result: status code, body bytes and headers. HttpNetwork builds it with a
 * non-null body, empty when the response had no entity, and with a case-insensitive header map.
 */
package cz.valsaro.core.http;

import java.util.Map;

public final class NetworkResponse
{
    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers)
    {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
