package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;
import cz.valsaro.core.util.FileUtils;
import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;

/**
 * Ukládá přijatá data z API do souboru, vrací prázdná data odpovědi.
 */
public class ApiFileRequest extends ApiRequest<EmptyResponseData>{

    private File path;

    /**
     * Konstruktor pro stažení response dat do souboru.
     *
     * @param method        httpMethod
     * @param urlPrefix     urlPrefix=hostname
     * @param path          cesta pro uložení souboru
     * @param targetContext kontext přidaný do vstupních dat
     */
    public ApiFileRequest(HttpMethod method, String urlPrefix, File path, TargetContext targetContext) {
        // No API method is passed, so the URL is the prefix alone.
        super(method, urlPrefix, null, EmptyResponseData.class, targetContext);
        this.path = path;
    }

    /**
     * Parsuje data do souboru z {@link #path}.
     * Vyhodí:
     * {@link ApiError} pokud API vrátilo chybová data místo souboru.
     */
    @SneakyThrows
    @Override
    public EmptyResponseData parseNetworkResponse(NetworkResponse response) {
        // The body is parsed as JSON first so that an error reply from the API still surfaces as
        // ApiError. Any other failure just means the body is not JSON, which is expected for a
        // file.
        try {
            // pokud API vrátí data v JSON a chybou
            super.parseNetworkResponse(response);
        } catch (ApiError apiError) {
            throw apiError;
        } catch (Throwable throwable) {
            // nic neřešit
        }

        // parsuju na file
        try {
            // The raw body is written whatever the JSON attempt gave. A write failure is reported
            // as ParseError for this response.
            FileUtils.writeBytes(response.data, path);
        } catch (IOException ioException) {
            throw new ParseError(response);
        }
        return new EmptyResponseData();
    }
}
