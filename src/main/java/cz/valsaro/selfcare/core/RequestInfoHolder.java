/*
 * Groups two nested holders: an empty Placeholder, and RequestInfo, which keeps a MatrixTable
 * status check and a label set in its constructor.
 */
package cz.valsaro.selfcare.core;

public final class RequestInfoHolder {

    public static final class Placeholder {
    }

    public static final class RequestInfo {
        private MatrixTable statusCheck;
        private String label;

        public RequestInfo(MatrixTable statusCheck, String label) {
            this.statusCheck = statusCheck;
            this.label = label;
        }
    }
}
