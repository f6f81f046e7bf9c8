package cz.valsaro.core.http;

/**
 * Indication that connection to server or reading repsonse timed out
 */
public class TimeoutError extends HttpError {

}
