/*
 * Serves canned responses from the app's assets instead of using the network. Each request is
 * answered from requests/<RequestClassSimpleName>.json. For ordinary requests, lines starting with
 * "//" set the status code or a response header, and the other lines form the body. Binary
 * requests get the asset streamed back raw with status 200. Every call waits a fixed 350 ms, and
 * cookies are discarded.
 */
package cz.valsaro.core.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public final class DemoHttpClient implements ApiHttpClient
{
    private EmptyCookieStore cookieStore;
    private Context context;

    /**
     * The whole line must match, so "//404" yields 404. This is tried before the header pattern,
     * so a digits-only line always counts as a status.
     */
    private static final Pattern STATUS_PATTERN = Pattern.compile("\\/\\/(\\d*)");
    /**
     * Both groups are greedy, so the split falls at the last '='. For example,
     * "//Content-Type=application/json" gives the header Content-Type, and "//a=b=c" gives the
     * name "a=b" with the value "c".
     */
    private static final Pattern HEADER_PATTERN = Pattern.compile("\\/\\/(.*)=(.*)");

    public DemoHttpClient(Context context)
    {
        this.context = context;
        this.cookieStore = new EmptyCookieStore();
    }

    @Override
    public final HttpResponse execute(HttpUriRequest request, HttpRequest<?> requestObject) throws IOException
    {
        HttpResponse response;
        try
        {
            Map<String, String> headers = new HashMap<String, String>();

            // This default of 200 holds unless a status line overrides it. If several status lines
            // appear, the last one wins.
            int code = 200;

            // Only non-binary assets are parsed. A binary asset is passed through untouched, so
            // "//" lines in it are not interpreted.
            if (!(requestObject instanceof BinaryRequest))
            {
                InputStream inputStream = context.getAssets().open(String.format("requests/%s.json", requestObject.getClass().getSimpleName()));

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                StringWriter writer = new StringWriter();

                // Lines starting with "//" hold either the status code or a header, the rest is the body
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    if (line.startsWith("//"))
                    {
                        Matcher matcher = STATUS_PATTERN.matcher(line);
                        if (matcher.matches())
                        {
                            code = Integer.valueOf(matcher.group(1));
                        }
                        else
                        {
                            matcher = HEADER_PATTERN.matcher(line);
                            // A "//" line that matches neither pattern is dropped. It becomes
                            // neither a header nor part of the body.
                            if (matcher.matches())
                            {
                                String h = matcher.group(1);
                                String v = matcher.group(2);
                                headers.put(h, v);
                            }
                        }
                    }
                    else
                    {
                        // readLine strips line breaks and none are written back, so body lines are
                        // concatenated directly.
                        writer.write(line);
                    }
                }

                response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, null));
                response.setEntity(new StringEntity(writer.toString(), "UTF-8"));

                // Header names are collected in a HashMap first, so a repeated name keeps only its
                // last value.
                for (Map.Entry<String, String> entry : headers.entrySet())
                    response.addHeader(entry.getKey(), entry.getValue());
            }
            else
            {
                response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), 200, null));
                InputStream inputStream = context.getAssets().open(String.format("requests/%s.json", requestObject.getClass().getSimpleName()));
                // A length of -1 marks the content length as unknown. The stream is handed to the
                // entity unread.
                response.setEntity(new InputStreamEntity(inputStream, -1));
            }
        }
        catch (IOException e)
        {
            // Any failure to open or read the asset, such as a missing file, is reported with the
            // request class name so the missing asset is easy to identify. The original exception
            // is not attached.
            throw new IOException("no response found request: " + requestObject.getClass().getSimpleName());
        }

        try
        {
            // The delay applies after the response is built, on both the parsed and the binary
            // path.
            Thread.sleep(350L);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException("wtf");
        }

        return response;
    }

    @Override
    public final void setUserAgent(String userAgent)
    {
        // empty
    }

    @Override
    public final CookieStore getCookieStore()
    {
        return cookieStore;
    }

    /**
     * Stores nothing. getCookies always returns an empty list, so cookie changes made through
     * HttpNetwork have no lasting effect.
     */
    private final class EmptyCookieStore implements CookieStore
    {
        @Override
        public final List<Cookie> getCookies()
        {
            return Collections.emptyList();
        }

        @Override
        public final void addCookie(Cookie cookie) { /* empty */ }

        @Override
        public final boolean clearExpired(Date date)
        {
            return false; // empty, no expired cookies
        }

        @Override
        public final void clear() { /* empty */ }
    }
}
