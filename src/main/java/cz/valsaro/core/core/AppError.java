/*
 * Application error carrying a code string that is handed to HttpError.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.http.HttpError;

/**
 * General application error.
 */
public class AppError extends HttpError {

  public AppError(String code) {
    super(code);
  }

}
