/*
 * Adds outage detection to the base HTTP client. A request that fails with HTTP 503, and whose
 * body parses as an OutageResponse with an end date, becomes an OutageError carrying that
 * response. Every other failure rethrows the original ServerError unchanged, including a missing
 * response, another status or an unreadable body.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;

import cz.valsaro.core.api.selfcare.OutageError;
import cz.valsaro.core.api.selfcare.data.OutageResponse;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ServerError;
import cz.valsaro.core.util.GsonTypeAdapters;

public final class OutageAwareRequest extends HttpNetwork {
  public OutageAwareRequest(String paramString, Context paramContext) {
    // The base constructor takes the context first; the string is the user agent that the manager
    // builds with buildUserAgent.
    super(paramContext, paramString);
  }

  @Override
  public final NetworkResponse performRequest(HttpRequest<?> paramHttpRequest) {
    try {
      try {
        // lets the checked ServerError be caught although the call does not declare it
        if (false) {
          throw (ServerError) null;
        }
        return super.performRequest(paramHttpRequest);
      } catch (ServerError serverError) {
        if (serverError.networkResponse == null) {
          throw serverError;
        }
        if (serverError.networkResponse.statusCode != 503) {
          throw serverError;
        }
        final OutageResponse oResponse;
        try {
          // The body bytes are decoded with the charset named in the response headers before JSON
          // parsing.
          oResponse = GsonTypeAdapters.gson.fromJson(new String(serverError.networkResponse.data, HttpRequest.parseCharset(serverError.networkResponse.headers)), OutageResponse.class);
        } catch (Throwable parseError) {
          throw serverError;
        }
        if (oResponse == null || oResponse.getDateTo() == null) {
          throw serverError;
        }
        throw new OutageError(oResponse);
      }
    } catch (Throwable undeclared) {
      // Lets OutageError and the rethrown ServerError leave a method whose signature declares no
      // checked exceptions.
      throw sneakyThrow(undeclared);
    }
  }

  public static String buildUserAgent(Context context) {
    return "cz.t-mobile.selfcare.android." + AppPreferences.getDeviceId(context);
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
