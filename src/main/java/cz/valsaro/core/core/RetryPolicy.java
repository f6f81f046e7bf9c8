/*
 * Throttles repeat requests after failures, keyed by session id and request class. recordError
 * creates or bumps an entry stamped with the current time, isRetryBlocked reports whether the
 * delay for that many errors has not yet passed, and recordSuccess drops the entry. State lives
 * only in this instance's map.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkNotAvaibleException;
import cz.valsaro.core.util.LogCategory;

import java.util.HashMap;
import java.util.Map;

public final class RetryPolicy {

    /**
     * Indexed by retry count; counts past the end reuse the last, one-hour delay.
     */
    public final static long[] RETRY_DELAYS = new long[] {
        60000L, // 1 min
        300000L, // 5 min
        600000L, // 10 min
        900000L, // 15 min
        1800000L, // 30 min
        2700000L, // 45 min
        3600000L, // 1 hour
    };

    Map<String, ErrorState> errors = new HashMap<>();

    public final static class ErrorState {
        /**
         * Starts at -1 so the first recordError brings it to 0, the one-minute slot.
         */
        int retryCount = -1;
        public long lastErrorTime = -1;
    }

    public static boolean isInErrorWindow(ErrorState errorState) {
        if (errorState != null) {
            LogCategory.log.logDebug("\tretry lastError:%d, retryCount:%d", errorState.lastErrorTime,
                errorState.retryCount);
            // Example: after two errors retryCount is 1 and the delay is 5 min, so a check 3 min
            // after the last error is blocked and one at 6 min is not.
            final long elapsedErrorTime = System.currentTimeMillis() - errorState.lastErrorTime;
            final long retryDelay = getRetryDelay(errorState);
            if (elapsedErrorTime < retryDelay) {
                LogCategory.log.logDebug("\trequest is inside error window");
                return true;
            } else {
                LogCategory.log.logDebug("\trequest is outside error window");
            }
        } else {
            LogCategory.log.logDebug("\tno previous error");
        }
        return false;
    }

    public static long getRetryDelay(ErrorState errorState) {
        // retryCount 9 gives index min(9, 6) = 6, the one-hour delay.
        int errorIndex = Math.min(errorState.retryCount, RETRY_DELAYS.length - 1);
        return RETRY_DELAYS[errorIndex];
    }


    public final ErrorState getError(String request) {
        return errors.get(request);
    }

    public static String buildKey(String sessionId, Class<? extends HttpRequest> requestClass) {
        // Concatenates the session id with Class.toString(), so "s1" and a request class give
        // "s1class " followed by the class name.
        return sessionId + requestClass;
    }

    public final boolean isRetryBlocked(String sessionId, Class<? extends HttpRequest> requestClass) {
        String key = buildKey(sessionId, requestClass);
        ErrorState errorState = getError(key);
        return isInErrorWindow(errorState);
    }

    public final void recordError(String sessionId, Class<? extends HttpRequest> requestClass,
                            HttpError error) {
        // Network-unavailable failures are not counted, so being offline starts no backoff.
        if (error instanceof NetworkNotAvaibleException) {
            return;
        }
        String key = buildKey(sessionId, requestClass);
        LogCategory.log.logDebug("touchError, key:%s", key);

        ErrorState errorState = errors.get(key);
        if (errorState == null) {
            LogCategory.log.logDebug("\tfirst error occurrence");
            errorState = new ErrorState();
            errors.put(key, errorState);
        }

        errorState.lastErrorTime = System.currentTimeMillis();
        errorState.retryCount++;
        LogCategory.log.logDebug("\tlastError:%d, retryCount:%d", errorState.lastErrorTime,
            errorState.retryCount);
    }

    public final void recordSuccess(String sessionId, Class<? extends HttpRequest> requestClass) {
        // Unlike recordError, this method throws on null arguments.
        if (requestClass == null) {
            throw new IllegalArgumentException("request class cannot be null");
        }
        if (sessionId == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }
        String key = buildKey(sessionId, requestClass);
        LogCategory.log.logDebug("touchSuccess, key:%s", key);
        errors.remove(key);
    }
}
