/*
 * An unchecked OAuth error with no status code and no accept method, so
 * OAuthServletExceptionHandler never receives it.
 */
package com.evtetec.tss.oauth.exception;

public class OAuthUnexpectedError extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public OAuthUnexpectedError() {
    super();
  }

  public OAuthUnexpectedError(String message, Throwable cause) {
    super(message, cause);
  }

  public OAuthUnexpectedError(String message) {
    super(message);
  }

  public OAuthUnexpectedError(Throwable cause) {
    super(cause);
  }

}
