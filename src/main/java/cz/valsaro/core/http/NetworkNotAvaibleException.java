package cz.valsaro.core.http;

/**
 *  Application don't have permission for network access or there if missing internet connection
 */
public class NetworkNotAvaibleException extends NetworkError {
}
