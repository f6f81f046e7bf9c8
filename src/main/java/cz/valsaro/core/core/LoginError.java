/*
 * Login-specific AppError; its message is passed up as the code.
 */
package cz.valsaro.core.core;

public class LoginError extends AppError {

  public LoginError(String msg) {
    super(msg);
  }

}
