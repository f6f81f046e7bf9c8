/*
 * Holds integer codes and three static helpers. Two accessors read slot 0 or slot 1 of one cell of
 * a three-dimensional float array. codeFor maps a boolean plus the signs of three color values to
 * one of fourteen codes, or to UNKNOWN. A color counts as set when it is zero or positive and as
 * unset when it is negative.
 */
package cz.valsaro.selfcare;

public final class StateCodes {

    /**
     * Throws ArrayIndexOutOfBoundsException when either index is out of range or the innermost
     * array is empty; secondComponent needs at least two slots in it.
     */
    public static float firstComponent(float[][][] matrix, int rowIndex, int columnIndex) {
        return matrix[rowIndex][columnIndex][0];
    }

    public static float secondComponent(float[][][] matrix, int rowIndex, int columnIndex) {
        return matrix[rowIndex][columnIndex][1];
    }

    /**
     * Example: (true, 5, -1, 0) has primary and tertiary set, giving PRIMARY_TERTIARY = 5. The
     * same colors with false give NEG_PRIMARY_TERTIARY = 12, because each NEG_ code is its
     * counterpart plus 7.
     */
    public static int codeFor(boolean shouldAnimateToFull, int srcPrimaryColor,
                              int srcSecondaryColor, int srcTertiaryColor) {
        if (shouldAnimateToFull) {
            if(srcPrimaryColor >= 0 && srcSecondaryColor < 0 && srcTertiaryColor < 0 ) {
                return PRIMARY_ONLY;
            } else if(srcPrimaryColor < 0 && srcSecondaryColor >= 0 && srcTertiaryColor < 0 ) {
                return SECONDARY_ONLY;
            } else if(srcPrimaryColor < 0 && srcSecondaryColor < 0 && srcTertiaryColor >= 0 ) {
                return TERTIARY_ONLY;
            } else if(srcPrimaryColor >= 0 && srcSecondaryColor >= 0 && srcTertiaryColor < 0 ) {
                return PRIMARY_SECONDARY;
            } else if(srcPrimaryColor >= 0 && srcSecondaryColor < 0 && srcTertiaryColor >= 0 ) {
                return PRIMARY_TERTIARY;
            } else if(srcPrimaryColor < 0 && srcSecondaryColor >= 0 && srcTertiaryColor >= 0 ) {
                return SECONDARY_TERTIARY;
            } else if(srcPrimaryColor >= 0 && srcSecondaryColor >= 0 && srcTertiaryColor >= 0 ) {
                return ALL_SET;
            }
        } else {
            if(srcPrimaryColor >= 0 && srcSecondaryColor < 0 && srcTertiaryColor < 0 ) {
                return NEG_PRIMARY_ONLY;
            } else if(srcPrimaryColor < 0 && srcSecondaryColor >= 0 && srcTertiaryColor < 0 ) {
                return NEG_SECONDARY_ONLY;
            } else if(srcPrimaryColor < 0 && srcSecondaryColor < 0 && srcTertiaryColor >= 0 ) {
                return NEG_TERTIARY_ONLY;
            } else if(srcPrimaryColor >= 0 && srcSecondaryColor >= 0 && srcTertiaryColor < 0 ) {
                return NEG_PRIMARY_SECONDARY;
            } else if(srcPrimaryColor >= 0 && srcSecondaryColor < 0 && srcTertiaryColor >= 0 ) {
                return NEG_PRIMARY_TERTIARY;
            } else if(srcPrimaryColor < 0 && srcSecondaryColor >= 0 && srcTertiaryColor >= 0 ) {
                return NEG_SECONDARY_TERTIARY;
            } else if(srcPrimaryColor >= 0 && srcSecondaryColor >= 0 && srcTertiaryColor >= 0 ) {
                return NEG_ALL_SET;
            }
        }

        // Reached only when all three colors are negative; the seven branches on either side cover
        // every other sign pattern.
        return UNKNOWN;
    }

    /**
     * NONE and UNKNOWN both hold 0, so a caller cannot tell them apart by value.
     */
    public static int NONE = 0;
    public static int LEVEL_ONE = 1;
    public static int LEVEL_TWO = 2;
    public static int LEVEL_THREE = 3;
    public static int UNKNOWN = 0;

    public static int PRIMARY_ONLY = 1;
    public static int SECONDARY_ONLY = 2;
    public static int TERTIARY_ONLY = 3;
    public static int PRIMARY_SECONDARY = 4;
    public static int PRIMARY_TERTIARY = 5;
    public static int SECONDARY_TERTIARY = 6;
    public static int ALL_SET = 7;

    public static int NEG_PRIMARY_ONLY = 8;
    public static int NEG_SECONDARY_ONLY = 9;
    public static int NEG_TERTIARY_ONLY = 10;
    public static int NEG_PRIMARY_SECONDARY = 11;
    public static int NEG_PRIMARY_TERTIARY = 12;
    public static int NEG_SECONDARY_TERTIARY = 13;
    public static int NEG_ALL_SET = 14;
}
