/*
 * Signals an OAuth failure answered with 403 Forbidden. Every constructor passes SC_FORBIDDEN, and
 * accept routes the exception to the handler's OAuthForbiddenException overload.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OAuthForbiddenException extends OAuthException {

  private static final long serialVersionUID = 1L;

  public OAuthForbiddenException() {
    super(HttpServletResponse.SC_FORBIDDEN);
  }

  public OAuthForbiddenException(String message, Throwable cause) {
    super(HttpServletResponse.SC_FORBIDDEN, message, cause);
  }

  public OAuthForbiddenException(String message) {
    super(HttpServletResponse.SC_FORBIDDEN, message);
  }

  public OAuthForbiddenException(Throwable cause) {
    super(HttpServletResponse.SC_FORBIDDEN, cause);
  }

  @Override
  public void accept(OAuthServletExceptionHandler that, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // Because this is statically typed OAuthForbiddenException, the call binds to
    // handle(OAuthForbiddenException, ...) and no other overload.
    that.handle(this, request, response);
  }

}
