package cz.valsaro.core.http;

import cz.valsaro.core.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Helper request for fetching binary content.
 * The binary data is stored into local file reference.
 */
public class BinaryRequest extends HttpRequest<File> {

    private File path;

    public BinaryRequest(HttpMethod method, String url, File path) {
        super(method, url);
        this.path = path;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    @Override
    public File parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            // The whole body is written to path, and the same File is returned. A write failure
            // becomes ParseError carrying the response.
            FileUtils.writeBytes(response.data, path);
        } catch (IOException e) {
            throw new ParseError(response);
        }
        return path;
    }

    /**
     * Deletes the local file the content was stored to.
     */
    public boolean deleteFile() {
        // Returns false when the file could not be deleted, including when it was never written.
        return path.delete();
    }
}
