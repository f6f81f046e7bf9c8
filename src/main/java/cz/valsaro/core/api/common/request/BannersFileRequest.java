/*
 * Builds a GET request for the given URL and hands the target file to BinaryRequest, adding
 * nothing of its own.
 */
package cz.valsaro.core.api.common.request;

import cz.valsaro.core.http.BinaryRequest;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

import java.io.File;

public class BannersFileRequest extends BinaryRequest {
	public BannersFileRequest(String url, File file) {
		super(HttpMethod.GET, url, file);
	}
}
