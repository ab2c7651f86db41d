/*
 * Signals an OAuth failure answered with 401 Unauthorized. Every constructor passes
 * SC_UNAUTHORIZED, and accept routes the exception to the handler's OAuthUnauthorizedException
 * overload.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OAuthUnauthorizedException extends OAuthException {

  private static final long serialVersionUID = 1L;

  public OAuthUnauthorizedException() {
    super(HttpServletResponse.SC_UNAUTHORIZED);
  }

  public OAuthUnauthorizedException(String message, Throwable cause) {
    super(HttpServletResponse.SC_UNAUTHORIZED, message, cause);
  }

  public OAuthUnauthorizedException(String message) {
    super(HttpServletResponse.SC_UNAUTHORIZED, message);
  }

  public OAuthUnauthorizedException(Throwable cause) {
    super(HttpServletResponse.SC_UNAUTHORIZED, cause);
  }

  @Override
  public void accept(OAuthServletExceptionHandler that, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // The static type of this selects handle(OAuthUnauthorizedException, ...) and not the token
    // variant.
    that.handle(this, request, response);
  }

}
