package cz.valsaro.selfcare.util;

import android.content.Context;

import cz.valsaro.core.api.common.data.MigrationClass;

/**
 * Migration Resolver
 * <p>
 * Resolves the migration mode and state from the stored migration configuration.
 * </p>
 */
public final class MigrationTypeResolver {

    // when false, the MTM_LITE configuration is used instead of ONE_APP
    public static final Boolean migrationEnabled = true;

    private MigrationClass migrationClass;

    /**
     * Reads the configuration once. Every getter needs it to be non-null, or it throws
     * NullPointerException.
     */
    public MigrationTypeResolver(Context context) {
        migrationClass = MigrationPreferences.getInstance(context).getMigration();
    }

    /**
     * Returns migration mode
     *
     * @return int migration mode
     */
    public final int getMigrationMode() {
        // Only "A" (any case) is mode A. Any other value is mode B.
        if (migrationClass.getMigrationtype().equalsIgnoreCase("A")) {
            return MigrationMode.MODE_TYPE_A;
        } else {
            return MigrationMode.MODE_TYPE_B;
        }
    }

    /**
     * Returns migration state
     *
     * @return int current migration state
     */
    public final int getMigrationState() {
        // Matching is exact and case-sensitive. Anything except "inactive" or "info", including
        // "restricted", maps to STATE_RESTRICTED.
        switch (migrationClass.getMigrationTypeA().getMigrationStatus()) {
            case "inactive":
                return MigrationState.STATE_INACTIVE;
            case "info":
                return MigrationState.STATE_INFO;
            default:
                return MigrationState.STATE_RESTRICTED;
        }
    }

    /**
     * Migration modes
     */
    public final static class MigrationMode {
        /**
         * Migration mode type A
         */
        public static final int MODE_TYPE_A = 1;

        /**
         * Migration mode type B
         */
        public static final int MODE_TYPE_B = 2;

        // all migration modes
        private static final int[] values = {
                MODE_TYPE_A,
                MODE_TYPE_B
        };
    }

    /**
     * Migration STATES
     */
    public final static class MigrationState {
        /**
         * Migration status inactive
         */
        public static final int STATE_INACTIVE = 1;
        /**
         * Migration status info
         */
        public static final int STATE_INFO = 2;
        /**
         * Migration status restricted
         */
        public static final int STATE_RESTRICTED = 3;

        // all migration states
        private static final int[] values = {
                STATE_INACTIVE,
                STATE_INFO,
                STATE_RESTRICTED
        };
    }


}
