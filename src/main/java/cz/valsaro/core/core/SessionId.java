/*
 * Identifies one session as a user id plus an msisdn, with factories that reject null parts and a
 * string form that the helper uses as a key prefix for cached data. The string form is the msisdn
 * alone for a user without a contact id and "contactId_msisdn" otherwise, and fromSessionId parses
 * that form back. Equality and hash cover both fields, so the type works as a map key. It is
 * Parcelable so it can be passed between Android components.
 */
package cz.valsaro.core.core;

import android.os.Parcel;
import android.os.Parcelable;

import cz.valsaro.core.util.StringUtils;

public final class SessionId implements Parcelable {

    public static SessionId ofLegacy(String msisdn) {
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }
        UserId userId = UserId.fromLegacy(msisdn);

        return new SessionId(userId, msisdn);
    }

    public static SessionId ofNg(String contactId, String msisdn) {
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }

        if (contactId == null) {
            throw new IllegalArgumentException("contactId cannot be null");
        }

        UserId userId = UserId.fromNG(contactId);

        return new SessionId(userId, msisdn);
    }

    public static SessionId of(UserId userId, String msisdn) {
        if (userId == null) {
            throw new IllegalArgumentException("userId cannot be null");
        }

        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }

        return new SessionId(userId, msisdn);
    }

    /**
     * Parses the toString form: "X" gives a legacy id with msisdn X, "C_X" gives contact id C with
     * msisdn X, and more than one underscore throws. Java's split drops trailing empty parts, so
     * "C_" yields a legacy id for "C".
     */
    public static SessionId fromSessionId(String sessionId) {
        if (StringUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException("null or empty sessionId");
        }

        String[] separatedSessionId =  sessionId.split("_");
        if (separatedSessionId.length > 2) {
            throw new IllegalArgumentException("wrong sessionId format");
        }

        if (separatedSessionId.length == 1) {
            return SessionId.ofLegacy(separatedSessionId[0]);
        } else {
            return SessionId.ofNg(separatedSessionId[0], separatedSessionId[1]);
        }


    }

    public UserId userId;
    public String msisdn;

    private SessionId(UserId userId, String msisdn) {
        this.userId = userId;
        this.msisdn = msisdn;
    }

    @Override
    public String toString() {
        // Must stay the inverse of fromSessionId; a contact id or msisdn that contains "_" would
        // not parse back to the same id.
        String contactId = userId.getContactId();

        return contactId == null ? msisdn : userId.getContactId() + "_" + msisdn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, userId then msisdn, must match the order read by the parcel constructor
        // below.
        dest.writeParcelable(this.userId, 0);
        dest.writeString(this.msisdn);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, without the null checks that the
     * factories apply.
     */
    protected SessionId(Parcel in) {
        this.userId = in.readParcelable(UserId.class.getClassLoader());
        this.msisdn = in.readString();
    }

    public static final Parcelable.Creator<SessionId> CREATOR = new Parcelable.Creator<SessionId>() {
        @Override
        public SessionId createFromParcel(Parcel source) {
            return new SessionId(source);
        }

        @Override
        public SessionId[] newArray(int size) {
            return new SessionId[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SessionId sessionId = (SessionId) o;

        // Both fields are dereferenced, which relies on them being non-null as the factories
        // ensure.
        return userId.equals(sessionId.userId) && msisdn.equals(sessionId.msisdn);
    }

    @Override
    public int hashCode() {
        int result = userId.hashCode();
        result = 31 * result + msisdn.hashCode();
        return result;
    }
}
