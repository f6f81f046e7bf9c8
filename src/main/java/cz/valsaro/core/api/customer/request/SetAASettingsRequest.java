/*
 * POSTs to the aasettings path with the target UID and the chosen AASettingsStatus in the query
 * string, and maps the reply to SetAASettingsResponseData. Both setters must be called before
 * getUrl, since the values are read only while the URL is built.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.api.customer.data.AASettingsStatus;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

public class SetAASettingsRequest extends CustomerApiRequest<SetAASettingsResponseData> {

	public SetAASettingsRequest(String urlBase) {
		super(HttpMethod.POST, urlBase, Api.METHOD_AA_SETTINGS, SetAASettingsResponseData.class);
	}

	private AASettingsStatus aaSettingsStatus;

	private String targetUid;

	/**
	 * @param aaSettingsStatus
	 *            the aaSettingsStatus to set
	 */
	public void setAaSettingsStatus(AASettingsStatus aaSettingsStatus) {
		this.aaSettingsStatus = aaSettingsStatus;
	}

	/**
	 * @param targetUid
	 *            the targetUid to set
	 */
	public void setTargetUid(String targetUid) {
		this.targetUid = targetUid;
	}

	@Override
	public void appendUrlParams(NetworkState s) {
		super.appendUrlParams(s);
		s.addParam("target-uid", targetUid);
		// name() yields the enum constant's own name. If the status was never set, the dereference
		// throws NullPointerException when the URL is built.
		s.addParam("switch", aaSettingsStatus.name());
	}

}
