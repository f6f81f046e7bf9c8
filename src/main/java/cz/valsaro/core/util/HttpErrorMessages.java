/*
 * Turns an HttpError into text for the user by testing its runtime type against a fixed chain of
 * instanceof checks. The first matching branch wins, so the order of checks decides the message an
 * error matching several types receives. Most branches read localized strings from the Context;
 * the OMS status and server code are formatted into their strings, while API, gang and plain
 * AppError cases use text carried by the error itself.
 */
package cz.valsaro.core.util;

import android.content.Context;

import cz.valsaro.core.AppResources.StringIds;
import cz.valsaro.core.api.gang.GangError;
import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.OmsStatusError;
import cz.valsaro.core.core.AppError;
import cz.valsaro.core.core.LoginError;
import cz.valsaro.core.core.OcpNullTechnameError;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.NetworkError;
import cz.valsaro.core.http.NetworkNotAvaibleException;
import cz.valsaro.core.http.ParseError;
import cz.valsaro.core.http.ServerError;
import cz.valsaro.core.http.TimeoutError;

import java.util.List;

/**
 * Utility class for converting HTTP error to error message that could be displayed to user.
 */
public final class HttpErrorMessages {
	
	/**
	 * Tries to convert HTTP error to error message that could be displayed to user.
	 * @return Human readable error text, or null if context is null
	 */
	public static String getErrorMessage(Context context, HttpError error) {
		// A null error is rejected before the context check, so it throws even when context is
		// null.
		if (error == null) {
			throw new IllegalArgumentException("error cannot be null");
		}
		
		if (context == null) {
			return null;
		}
		
		String errorText;
		
		if (error instanceof NetworkNotAvaibleException) {
			errorText = context.getString(StringIds.http_error_no_connection);
		} else if (error instanceof TimeoutError) {
			errorText = context.getString(StringIds.http_error_timeout);
		} else if (error instanceof OmsStatusError) {
			OmsStatusError omsStatusError = (OmsStatusError)error;
			errorText = context.getString(StringIds.http_error_oms_status,
					omsStatusError.getOmsStatus());
		} else if (error instanceof ApiError) {
			// Only the text of the first server-supplied error is shown; any further errors in the
			// list are ignored.
			List<cz.valsaro.core.api.selfcare.data.Error> apiErrors = ((ApiError) error).getErrors();

			cz.valsaro.core.api.selfcare.data.Error apiError = apiErrors.get(0);
			errorText = apiError.getText();
		} else if (error instanceof GangError) {
			List<cz.valsaro.core.api.gang.data.Error> apiErrors = ((GangError) error).getErrors();

			cz.valsaro.core.api.gang.data.Error apiError = apiErrors.get(0);
			errorText = apiError.getText();
        } else if (error instanceof OcpNullTechnameError) {
            errorText = context.getString(StringIds.err_ocp_null_techname);
		} else if (error instanceof ParseError) {
			errorText = context.getString(StringIds.http_error_parse);
		} else if (error instanceof ServerError) {
			// The HTTP status code is included when a response arrived; without one, the generic
			// server message is used.
			if (error.networkResponse != null) {
				errorText = context.getString(StringIds.http_error_server_with_code,
						error.networkResponse.statusCode);
			} else {
				errorText = context.getString(StringIds.http_error_server);
			}
		} else if (error instanceof NetworkError) {
			errorText = context.getString(StringIds.http_error_network);
        }
        else if (error instanceof AppError) {
            // Login failures get a fixed localized message; other AppErrors show their own message
            // unchanged.
            if (error instanceof LoginError) {
                errorText = context.getString(StringIds.app_error_login_failed);
            } else {
                errorText = error.getMessage();
            }
        }
        else {
			// Reached by any error type not tested above.
			errorText = context.getString(StringIds.http_error_unknown);
		}	
		
		return errorText;
	}
}
