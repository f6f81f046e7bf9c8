/*
 * Wraps one int value, fixed at construction.
 */
package cz.valsaro.core.core;

public final class IntHolder {

    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
