package cz.valsaro.selfcare.util;

/**
 * Entity wraps information about migration status for current user
 * <p>
 * This class is stored as JSON in shared preferences under the user's msisdn.
 */
public class StoredMigrationEntry {

    String key;
    public Boolean active;
    Long expiresAt;
    private final int segmentId;

    /**
     * Unboxed into an int, so a null segment throws NullPointerException. expiresAt is compared
     * against System.currentTimeMillis.
     */
    public StoredMigrationEntry(String phone, Boolean status, Long validity, Integer segment) {
        key = phone;
        active = status;
        expiresAt = validity;
        segmentId = segment;
    }
}
