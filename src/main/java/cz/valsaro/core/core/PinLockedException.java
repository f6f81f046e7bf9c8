package cz.valsaro.core.core;

/**
 * Thrown by PinManager.checkPassword when the last allowed wrong PIN starts the entry lock.
 */
public class PinLockedException extends Exception {

    public PinLockedException() {
        super("PIN entry is locked");
    }
}
