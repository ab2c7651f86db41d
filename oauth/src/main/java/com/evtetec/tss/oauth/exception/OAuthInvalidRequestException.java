/*
 * Signals a malformed OAuth request answered with 400 Bad Request. Every constructor passes
 * SC_BAD_REQUEST, and accept routes the exception to the handler's OAuthInvalidRequestException
 * overload.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OAuthInvalidRequestException extends OAuthException {

  private static final long serialVersionUID = 1L;

  public OAuthInvalidRequestException() {
    super(HttpServletResponse.SC_BAD_REQUEST);
  }

  public OAuthInvalidRequestException(String message, Throwable cause) {
    super(HttpServletResponse.SC_BAD_REQUEST, message, cause);
  }

  public OAuthInvalidRequestException(String message) {
    super(HttpServletResponse.SC_BAD_REQUEST, message);
  }

  public OAuthInvalidRequestException(Throwable cause) {
    super(HttpServletResponse.SC_BAD_REQUEST, cause);
  }

  @Override
  public void accept(OAuthServletExceptionHandler that, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // The static type of this selects handle(OAuthInvalidRequestException, ...), which is the
    // point of overriding accept in each subclass.
    that.handle(this, request, response);
  }

}
