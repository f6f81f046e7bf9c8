/*
 * Downloads a CSV matrix for one language with a GET request and parses it into a MatrixTable.
 * processResponse saves the table three ways: as JSON in the session manager's preferences under
 * "matrix_" plus the language code, in the in-memory matrices map, and, only when that language is
 * the app's current one, as an event on the event bus. The overridden interval methods return
 * fixed values, and the maximum age is 24 times the refresh interval.
 */
package cz.valsaro.selfcare.core.config;

import cz.valsaro.core.core.job.HttpJob;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.FormRequest;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.CsvParser;
import cz.valsaro.selfcare.core.MatrixTable;
import cz.valsaro.selfcare.core.RequestInfoHolder;
import cz.valsaro.selfcare.core.SelfcareSessionManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MatrixLoader extends HttpJob<String> {
    private String url;
    private String language;

    public MatrixLoader(HttpNetwork httpNetwork, String url, String language) {
        super(httpNetwork);
        this.url = url;
        this.language = language;
    }

    @Override
    public final boolean processResponse(Response<String> response) {
        try {
            // The body string is re-encoded as UTF-8 bytes because CsvParser reads from a stream;
            // any IOException from encoding or parsing ends up in the catch below.
            InputStream inputStream = new ByteArrayInputStream(response.data.getBytes("UTF-8"));
            MatrixTable matrixTable = CsvParser.parse(inputStream);
            // The same language code names the preference key, keys the matrices map and is
            // compared with the current locale, so one download for "cs" lands under "matrix_cs"
            // and matrices.get("cs").
            String str = language;
            SelfcareSessionManager selfcareSessionManager = App.getSessionManager();
            // store the table in pref
            selfcareSessionManager.preferences.edit().putString(String.format("matrix_%s", str), GsonTypeAdapters.gson.toJson(matrixTable.table, String[][].class)).apply();
            selfcareSessionManager.matrices.put(str, matrixTable);
            // Compares only the locale's language part with the code, so loading a matrix for
            // another language updates storage silently without notifying subscribers.
            if (selfcareSessionManager.appState.currentLanguage.locale.getLanguage().equals(str)) {
                selfcareSessionManager.eventBus.post(new RequestInfoHolder.RequestInfo(matrixTable, str));
            }
            return true;
        } catch (IOException e) {
            // A parse or encoding failure stores nothing and reports the response as unprocessed
            // to HttpJob.
            return false;
        }
    }

    @Override
    public final HttpRequest<String> createRequest() {
        return new FormRequest(HttpRequest.HttpMethod.GET, url);
    }

    @Override
    public final long getRefreshInterval() {
        return 1800000L;
    }

    @Override
    public final long getRetryInterval() {
        return 1800000L;
    }

    @Override
    public final long getMaxAge() {
        return 43200000L;
    }
}
