/*
 * Adds three values, taken from response headers, to a status: in-gang msisdn, in-gang token and
 * contact id.
 */
package cz.valsaro.core.api.gangaa.data;

public class AAStatusStatus extends AAStatus {
    /**
     * other header form response
     */
    private String xInGangMsisdn;
    private String xInGangToken;
    private String contactId;

    /**
     * Copies msisdn, code and message from an existing status. The three header fields stay null
     * until their setters are called, as AAStatusRequest does after parsing.
     */
    public AAStatusStatus(AAStatus aaStatus) {
        super( aaStatus.getMsisdn(),aaStatus.getCode(),aaStatus.getMessage());
    }

    public String getxInGangMsisdn() {
        return xInGangMsisdn;
    }

    public void setxInGangMsisdn(String xInGangMsisdn) {
        this.xInGangMsisdn = xInGangMsisdn;
    }

    public String getxInGangToken() {
        return xInGangToken;
    }

    public void setxInGangToken(String xInGangToken) {
        this.xInGangToken = xInGangToken;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
