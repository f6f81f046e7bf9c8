/*
 * Runs a single request synchronously and turns it into a NetworkResponse or a typed HttpError. It
 * picks the transport from the configured trust level, checks connectivity, builds a GET or POST,
 * and applies headers and cookies. It then executes the request, reads the body through a pooled
 * buffer, and maps failures to timeout, network-unavailable or server errors. A successful
 * GangResponseData that reports an outage is turned into a 503 failure. The elapsed time is logged
 * on every exit.
 */
package cz.valsaro.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import cz.valsaro.core.api.gang.request.GangResponseData;
import cz.valsaro.core.app.AppConfig;
import cz.valsaro.core.pool.ByteArrayPool;
import cz.valsaro.core.pool.PooledByteArrayOutputStream;
import cz.valsaro.core.util.LogCategory;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;

public class HttpNetwork
{
    /**
     * This is chosen once in the constructor. Its cookie store is shared by every request sent
     * through this instance.
     */
    public final ApiHttpClient httpClient;

    private final Context context;

    /**
     * Supplies both the read buffer and the output stream's storage in readResponseBody, so
     * buffers are reused across requests.
     */
    private final ByteArrayPool bufferPool = new ByteArrayPool();

    public HttpNetwork(Context context)
    {
        // Defaults to the platform's http.agent system property as the User-Agent.
        this(context, System.getProperty("http.agent"));
    }

    public HttpNetwork(Context context, String agent)
    {
        this.context = context;

        String type = AppConfig.config.getTrustLevel();

        ApiHttpClient client;

        // The string comparison is case-sensitive. Any value other than the three listed fails
        // construction, and so does a null trust level, which throws before reaching the else
        // branch.
        if (type.equals("TRUSTED"))
            client = new TrustedHttpClient();
        else if (type.equals("UNTRUSTED"))
            client = new UntrustedHttpClient();
        else if (type.equals("DEMO"))
            client = new DemoHttpClient(context);
        else
            throw new IllegalArgumentException("unknown http client type: " + type);

        client.setUserAgent(agent);

        this.httpClient = client;
    }

    /**
     * When the JVM system property selfcare.server names an address (e.g. http://127.0.0.1:8080),
     * the request goes there instead, with the path and query of its own URL kept.
     */
    public static String toServerUrl(String url)
    {
        String server = System.getProperty("selfcare.server");
        if (server == null || server.isEmpty())
        {
            return url;
        }
        // For a URL without "://", hostStart is -1. The loop is then skipped and the whole string
        // counts as the path.
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? 0 : url.length();
        for (int i = hostStart + 3; hostStart >= 0 && i < url.length(); i++)
        {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#')
            {
                pathStart = i;
                break;
            }
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        String rest = url.substring(pathStart);
        return base + (rest.isEmpty() || rest.charAt(0) == '/' ? rest : "/" + rest);
    }

    private static Map<String, String> toHeaderMap(Header[] headers)
    {
        // Header names are case-insensitive in HTTP.
        Map<String, String> result = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        // If a header name repeats, differing only in case or not at all, the last value wins.
        for (Header header : headers)
        {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }

    private static void applyHeaders(HttpUriRequest httpRequest, Map<String, String> headers)
    {
        for (String key : headers.keySet())
        {
            // setHeader replaces any existing header of that name instead of adding a second one.
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    public NetworkResponse performRequest(HttpRequest<?> requestObject) throws HttpError
    {
        LogCategory.api.logDebug(String.format("MEASURE REQUEST %s STARTED", requestObject.getClass().getSimpleName()));
        long start = SystemClock.uptimeMillis();

        HttpUriRequest httpRequest;

        Map<String, String> responseHeaders = new HashMap<String, String>();
        int statusCode = 0;
        byte[] responseContents = null;

        HttpResponse httpResponse = null;

        try
        {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Without an active network, no request is built. The IOException thrown below leaves
            // httpResponse null, so the caller gets NetworkNotAvaibleException.
            boolean isNetworkOk = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

            if (isNetworkOk)
            {
                HttpRequest.HttpMethod method = requestObject.getMethodType();
                switch (method)
                {
                    case GET:
                        httpRequest = new HttpGet(toServerUrl(requestObject.getUrl()));
                        break;
                    case POST:
                        httpRequest = new HttpPost(toServerUrl(requestObject.getUrl()));
                        HttpPost postRequest = (HttpPost) httpRequest;
                        // A null body sends the POST with no entity. The Content-Type header is
                        // still set below.
                        byte[] postBody = requestObject.getBody();
                        if (postBody != null)
                        {
                            HttpEntity entity = new ByteArrayEntity(postBody);
                            postRequest.setEntity(entity);
                        }
                        break;
                    case PUT:
                        throw new RuntimeException("PUT is not supported");
                    case DELETE:
                        throw new RuntimeException("DELETE is not supported");
                    default:
                        throw new RuntimeException("unknown method type: " + method);
                }

                Map<String, String> headers = requestObject.getHeaders();
                applyHeaders(httpRequest, headers);
                // This is set after applyHeaders, so it overrides any Content-Type in the
                // request's own header map.
                httpRequest.setHeader("Content-Type", requestObject.getBodyContentType());
                // Cookies are adjusted before execute, so the request can read or change the
                // client's shared cookie store before it is sent.
                requestObject.modifyCookies(httpClient.getCookieStore());

                httpResponse = httpClient.execute(httpRequest, requestObject);

                // Headers are read before the body, so they are available even if reading the body
                // fails.
                responseHeaders = toHeaderMap(httpResponse.getAllHeaders());
                statusCode = httpResponse.getStatusLine().getStatusCode();

                if (httpResponse.getEntity() != null)
                {
                    responseContents = readResponseBody(httpResponse.getEntity());
                }
                else
                {
                    // Add 0 byte response as a way of honestly representing
                    // a no-content request.
                    responseContents = new byte[0];
                }

                NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders);

                // A successful GangResponseData reporting an outage is treated as 503
                try
                {
                    // The body is parsed here only for status 200, and only to check for an
                    // outage. The dispatcher parses the returned NetworkResponse again.
                    Response<?> response = statusCode == HttpStatus.SC_OK ? requestObject.getResponse(networkResponse) : null;
                    if (response != null && response.data instanceof GangResponseData && ((GangResponseData) response.data).containsOutageError())
                        statusCode = 503;
                }
                catch (ClassCastException e)
                {
                    LogCategory.log.logWarn("Unable to cast response to GangResponseData");
                }

                // A non-2xx status is routed through the shared IOException handler. That handler
                // can tell it apart from a transport failure because httpResponse is already set.
                if (statusCode < 200 || statusCode > 299)
                {
                    throw new IOException();
                }

                return networkResponse;
            }
            else
            {
                throw new IOException();
            }
        }
        catch (SocketTimeoutException e)
        {
            throw new TimeoutError();
        }
        catch (ConnectTimeoutException e)
        {
            throw new TimeoutError();
        }
        catch (SSLPeerUnverifiedException e)
        {
            throw new HttpError(e.getMessage());
        }
        catch (IOException e1)
        {
            // A null response means the failure came before or during execute: no network, or a
            // connection or send error.
            if (httpResponse == null)
            {
                throw new NetworkNotAvaibleException();
            }
            else
            {
                // A non-2xx response code was returned.
                LogCategory.api.logInfo("Unexpected response code %d for %s", statusCode, requestObject.getUrl());
                // Contents are present here only when the status check failed. A failure while
                // reading the body leaves them null and yields a NetworkError without a response.
                if (responseContents != null)
                {
                    NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders);
                    throw new ServerError(networkResponse);
                }
                else
                {
                    throw new NetworkError((NetworkResponse) null);
                }
            }
        }
        finally
        {
            // This runs on success and on every error path, so each request logs its duration
            // exactly once.
            long time = SystemClock.uptimeMillis() - start;
            LogCategory.api.logDebug(String.format("MEASURE REQUEST %s FINISHED in %sms", requestObject.getClass().getSimpleName(), time));
        }
    }

    private byte[] readResponseBody(HttpEntity httpEntity) throws IOException, ServerError
    {
        // Sizes the output stream from the entity's declared content length, cast to int.
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(this.bufferPool, (int) httpEntity.getContentLength());

        byte[] buffer = null;
        try
        {
            InputStream in = httpEntity.getContent();
            if (in == null)
            {
                // An entity without a content stream is reported as a server error instead of
                // being read as empty.
                throw new ServerError();
            }
            buffer = bufferPool.getBuffer(1024);
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
        finally
        {
            try
            {
                // Releases the entity's content even when reading threw. A failure here is only
                // logged, so it cannot replace the result or the original exception.
                httpEntity.consumeContent();
            }
            catch (IOException e)
            {
                LogCategory.api.log("Error occured when calling consumingContent");
            }
            // Both pooled resources are returned on every path.
            bufferPool.returnBuffer(buffer);
            bytes.close();
        }
    }
}
