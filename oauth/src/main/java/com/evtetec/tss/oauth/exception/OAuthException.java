/*
 * Carries an HTTP status code with an OAuth failure. Servlet code can either write it straight out
 * as an error response through put, or pass it to an OAuthServletExceptionHandler through accept,
 * where each subclass calls the handle overload for its own type.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OAuthException extends Exception {

  private static final long serialVersionUID = 1L;
  /**
   * Each constructor overwrites this with its argument, so every subclass fixes the code it sends.
   */
  private int statusCode = HttpServletResponse.SC_UNAUTHORIZED;

  public OAuthException(int statusCode) {
    super();
    this.statusCode = statusCode;
  }

  public OAuthException(int statusCode, String message, Throwable cause) {
    super(message, cause);
    this.statusCode = statusCode;
  }

  public OAuthException(int statusCode, String message) {
    super(message);
    this.statusCode = statusCode;
  }

  public OAuthException(int statusCode, Throwable cause) {
    super(cause);
    this.statusCode = statusCode;
  }

  /**
   * Subclasses implement this as that.handle(this, ...), so overload resolution picks the handler
   * method for the concrete type without instanceof checks.
   */
  public abstract void accept(OAuthServletExceptionHandler that, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException;

  public void put(HttpServletResponse response) throws IOException {
    // For example, status 403 with message "denied" becomes sendError(403, "denied"), which lets
    // the container produce the error page.
    response.sendError(getStatusCode(), getMessage());
  }

  @Override
  public String toString() {
    return getClass().getName() + ": " + getMessage();
  }

  // Setters/Getters

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

}
