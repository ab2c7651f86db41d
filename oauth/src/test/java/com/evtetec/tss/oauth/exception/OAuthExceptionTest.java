/*
 * Checks that each OAuthException subclass carries its HTTP status and that accept passes it to
 * the handler overload for its own type. The default handler is checked to answer with that status
 * and the exception's message.
 */
package com.evtetec.tss.oauth.exception;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class OAuthExceptionTest {

  private final HttpServletRequest request = mock(HttpServletRequest.class);
  private final HttpServletResponse response = mock(HttpServletResponse.class);

  @Test
  public void eachExceptionCarriesItsStatusAndReachesItsOwnHandlerOverload() throws Exception {
    OAuthInvalidRequestException invalid = new OAuthInvalidRequestException("invalid");
    OAuthUnauthorizedException unauthorized = new OAuthUnauthorizedException("unauthorized");
    OAuthUnauthorizedTokenException token = new OAuthUnauthorizedTokenException("token");
    OAuthForbiddenException forbidden = new OAuthForbiddenException("forbidden");
    OAuthUnknownUriException unknown = new OAuthUnknownUriException("unknown");
    OAuthServletExceptionHandler handler = mock(OAuthServletExceptionHandler.class);

    // The loop sees every exception as the base type, so the exact-overload verifications below
    // show that accept itself picks the subtype's overload.
    for (OAuthException e : new OAuthException[] { invalid, unauthorized, token, forbidden, unknown }) {
      e.accept(handler, request, response);
    }

    verify(handler).handle(invalid, request, response);
    verify(handler).handle(unauthorized, request, response);
    verify(handler).handle(token, request, response);
    verify(handler).handle(forbidden, request, response);
    verify(handler).handle(unknown, request, response);
    // Together with the five verifications, this proves each exception made exactly one handle
    // call.
    verifyNoMoreInteractions(handler);
    assertEquals(400, invalid.getStatusCode());
    assertEquals(401, unauthorized.getStatusCode());
    assertEquals(401, token.getStatusCode());
    assertEquals(403, forbidden.getStatusCode());
    assertEquals(404, unknown.getStatusCode());
  }

  @Test
  public void defaultHandlerAnswersWithTheStatusAndMessage() throws Exception {
    new OAuthForbiddenException("no entry").accept(
        OAuthServletExceptionHandler.DEFAULT_OAuthServletExceptionHandler, request, response);
    // The default handler hands the status and message to sendError.
    verify(response).sendError(403, "no entry");
  }
}
