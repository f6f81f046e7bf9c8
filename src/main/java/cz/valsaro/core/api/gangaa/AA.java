/*
 * Relative paths, appended to a base URL by AARequest, for querying, enabling and disabling
 * autologin.
 */
package cz.valsaro.core.api.gangaa;

public class AA {
    public static final String AUTOLOGIN_STATUS_URL = "/json-aa.jsp";
    public static final String AUTOLOGIN_ENABLE_URL = "/json-aa.jsp?aaaction=on";
    public static final String AUTOLOGIN_DISABLE_URL = "/json-aa.jsp?aaaction=off";
}
