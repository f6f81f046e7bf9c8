/*
 * HttpError subtype that adds no members; callers recognise it by type alone.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.http.HttpError;

public class ReloginError extends HttpError {

}
