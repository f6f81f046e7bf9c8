/*
 * Equality through compareTo that also accepts nulls: two nulls are equal, and a single null never
 * equals anything.
 */
package cz.valsaro.core.util;

public final class CompareUtils {


    public static <T extends Comparable<T>> boolean equalsNullSafe(T lhs, T rhs) {

        return lhs == rhs || (lhs != null && rhs != null && lhs.compareTo(rhs) == 0);
    }
}
