/*
 * Signals a missing or rejected access token, also with status 401. It shares that code with
 * OAuthUnauthorizedException but reaches its own handle overload, so handlers can treat token
 * failures apart.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OAuthUnauthorizedTokenException extends OAuthException {

  private static final long serialVersionUID = 1L;

  public OAuthUnauthorizedTokenException() {
    super(HttpServletResponse.SC_UNAUTHORIZED);
  }

  public OAuthUnauthorizedTokenException(String message, Throwable cause) {
    super(HttpServletResponse.SC_UNAUTHORIZED, message, cause);
  }

  public OAuthUnauthorizedTokenException(String message) {
    super(HttpServletResponse.SC_UNAUTHORIZED, message);
  }

  public OAuthUnauthorizedTokenException(Throwable cause) {
    super(HttpServletResponse.SC_UNAUTHORIZED, cause);
  }

  @Override
  public void accept(OAuthServletExceptionHandler that, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // This binds to handle(OAuthUnauthorizedTokenException, ...), even though put would send the
    // same 401.
    that.handle(this, request, response);
  }

}
