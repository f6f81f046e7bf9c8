package cz.valsaro.core.app;

/**
 * Marker exception for a failed security check.
 */
@SuppressWarnings("unused")
public class SecurityCheckException extends RuntimeException {
}
