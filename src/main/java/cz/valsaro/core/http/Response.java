/*
 * Carries the parsed data a request produced from a NetworkResponse. HttpNetwork and the
 * dispatcher read it through data.
 */
package cz.valsaro.core.http;

public final class Response<T>
{
    public final T data;

    public Response(T data)
    {
        this.data = data;
    }
}
