/*
 * Base for JSON calls to the gang endpoints. It builds the URL, asks for JSON, adds a marker
 * cookie for the request host and parses the body into the subclass's response type with Gson. An
 * error list in the body becomes a thrown GangError unless the subclass's handleError hook accepts
 * it; in that case the parsed data is returned as usual. Subclasses override getParams, getHeaders
 * or modifyCookies, and usually call super.parseNetworkResponse first before reading response
 * headers.
 */
package cz.valsaro.core.api.gang.request;

import android.net.Uri;

import cz.valsaro.core.api.gang.GangError;
import cz.valsaro.core.api.gang.data.Error;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;
import cz.valsaro.core.util.GsonTypeAdapters;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class GangRequest<T extends GangResponseData> extends HttpRequest<T> {

	/**
	 * The class Gson targets; the unchecked casts to T hold because the parsed object is an
	 * instance of this class.
	 */
	private Class<T> responseDataClazz;

	public GangRequest(HttpRequest.HttpMethod httpMethod, String baseUrl, String path, Class<T> responseDataClazz) {
		// Joined without a separator: the paths start with a slash, so baseUrl should not end with
		// one.
		super(httpMethod, baseUrl + path);

		this.responseDataClazz = responseDataClazz;
	}

	@Override
	public Map<String, String> getHeaders() {
		// A new map on every call, holding only the Accept header; a subclass that returns its own
		// map drops it.
		Map<String, String> params = new HashMap<String, String>();

		params.put("Accept", "application/json");

		return params;
	}

	@Override
	public void modifyCookies(CookieStore cookieStore) {
		// The cookie domain is the host parsed from the request URL.
		BasicClientCookie cookie = new BasicClientCookie("gPcookie", "1");
		cookie.setDomain(Uri.parse(getUrl()).getHost());
		cookieStore.addCookie(cookie);
	}

	@Override
	public T parseNetworkResponse(NetworkResponse response) throws ParseError {
		try {
			// Decodes with the charset that parseCharset picks from the response headers; an
			// unsupported charset name ends in ParseError.
			String jsonString = new String(response.data, parseCharset(response.headers));

			GangResponseData data = GsonTypeAdapters.gson.fromJson(jsonString, responseDataClazz);
			// Gson returns null for an empty body; that case is reported as ParseError instead of
			// being returned.
			if (data == null) {
				throw new ParseError(response);
			}

			// A null or empty list means success. handleError is called only for a non-empty list,
			// and it may write into data before data is returned.
			List<Error> gangErrors = data.getErrors();

			// Errors not handled by the subclass are thrown
			if (gangErrors != null && !gangErrors.isEmpty() && !handleError(gangErrors, (T) data)) {
				throw new GangError(gangErrors);
			}

			return (T) data;
		} catch (UnsupportedEncodingException e) {
			throw new ParseError(response);
		} catch (JsonParseException e) {
			throw new ParseError(response);
		}
	}

	/**
	 * The default hook accepts nothing, so every non-empty error list is thrown; an override
	 * returns true to let parsing finish.
	 */
	public boolean handleError(List<Error> errors, T data) {
		return false;
	}
}
