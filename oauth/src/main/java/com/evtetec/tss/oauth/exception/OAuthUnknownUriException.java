/*
 * Signals a request to an unrecognised URI, answered with 404 Not Found. Every constructor passes
 * SC_NOT_FOUND, and accept routes the exception to the handler's OAuthUnknownUriException
 * overload.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OAuthUnknownUriException extends OAuthException {

  private static final long serialVersionUID = 1L;

  public OAuthUnknownUriException() {
    super(HttpServletResponse.SC_NOT_FOUND);
  }

  public OAuthUnknownUriException(String message, Throwable cause) {
    super(HttpServletResponse.SC_NOT_FOUND, message, cause);
  }

  public OAuthUnknownUriException(String message) {
    super(HttpServletResponse.SC_NOT_FOUND, message);
  }

  public OAuthUnknownUriException(Throwable cause) {
    super(HttpServletResponse.SC_NOT_FOUND, cause);
  }

  @Override
  public void accept(OAuthServletExceptionHandler that, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // The static type of this selects handle(OAuthUnknownUriException, ...).
    that.handle(this, request, response);
  }

}
