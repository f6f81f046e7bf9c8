/*
 * ParseError subtype that adds no members; callers recognise it by type alone.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.http.ParseError;

public class OcpNullTechnameError extends ParseError {

}
