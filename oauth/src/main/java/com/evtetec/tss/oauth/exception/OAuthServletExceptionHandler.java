/*
 * Receives OAuth exceptions by double dispatch: OAuthException.accept calls the handle overload
 * that matches the exception's concrete class, so an implementation can answer each failure kind
 * differently. The built-in default writes every kind the same way, as an error response with the
 * exception's status code and message.
 */
package com.evtetec.tss.oauth.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface OAuthServletExceptionHandler {

  /**
   * Each overload only calls put, that is response.sendError(statusCode, message). For example, an
   * OAuthUnknownUriException ends as a 404 and an OAuthInvalidRequestException as a 400.
   */
  public static final OAuthServletExceptionHandler DEFAULT_OAuthServletExceptionHandler = new OAuthServletExceptionHandler() {

    @Override
    public void handle(OAuthInvalidRequestException exception, HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      exception.put(response);
    }

    @Override
    public void handle(OAuthUnauthorizedException exception, HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      exception.put(response);
    }

    @Override
    public void handle(OAuthUnauthorizedTokenException exception, HttpServletRequest request,
        HttpServletResponse response) throws ServletException, IOException {
      exception.put(response);
    }

    @Override
    public void handle(OAuthUnknownUriException exception, HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      exception.put(response);
    }

    @Override
    public void handle(OAuthForbiddenException exception, HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      exception.put(response);
    }

  };

  /**
   * There is one overload per concrete OAuthException subclass. A new subclass needs a new
   * overload here and in every implementation, because its accept must bind to one of them.
   */
  void handle(OAuthInvalidRequestException e, HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;

  void handle(OAuthUnauthorizedException e, HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;

  void handle(OAuthUnauthorizedTokenException e, HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;

  void handle(OAuthUnknownUriException e, HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;

  void handle(OAuthForbiddenException e, HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;

}
