/*
 * Tests BearerToken parsing from three sources: a "Token token=..." Authorization header, the
 * oauth_token and code request parameters, and an OAuth_Token cookie. The header wins over the
 * parameters, which win over the cookie. The tests also cover building the token back into a
 * header, a cookie string and a query map, and refusals with 400 for repeated values and 401 for a
 * missing token.
 */
package com.evtetec.tss.oauth.model;

import static com.evtetec.tss.oauth.Requests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.when;

import com.evtetec.tss.oauth.exception.OAuthException;
import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;
import com.evtetec.tss.oauth.exception.OAuthUnauthorizedTokenException;

import java.util.Collections;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class BearerTokenTest {

  private static HttpServletRequest withCookie(HttpServletRequest request) {
    // An unrelated cookie comes first, so the token cookie has to be picked out by its name.
    when(request.getCookies()).thenReturn(new Cookie[] {
        new Cookie("other", "x"), new Cookie("OAuth_Token", "token=\"from-cookie\"") });
    return request;
  }

  /**
   * Returns whatever parse or validate throws; the trailing null is never reached after fail and
   * only satisfies the compiler.
   */
  private static OAuthException refused(HttpServletRequest request) {
    try {
      BearerToken.parse(request).validate();
    } catch (OAuthException e) {
      return e;
    }
    fail("accepted");
    return null;
  }

  @Test
  public void takesTheTokenFromTheHeaderAndBuildsItBack() throws Exception {
    BearerToken token = BearerToken.parse(request("Token token=\"abc\""));
    token.validate();
    assertEquals("Token token=\"abc\"", token.buildHeader());
    assertEquals("token=\"abc\"", token.buildCookieString());
    assertEquals(Collections.singletonMap("oauth_token", "abc"), token.buildQueryString());
  }

  @Test
  public void headerBeatsParametersWhichBeatTheCookie() throws Exception {
    // With the token taken from the header, the code parameter is ignored and the verification
    // code stays null.
    BearerToken fromHeader = BearerToken.parse(withCookie(request("Token token=\"from-header\"", "oauth_token", "from-query", "code", "c1")));
    assertEquals("from-header", fromHeader.getTokenValue());
    assertNull(fromHeader.getVerificationCode());

    // A non-Token Authorization scheme is skipped, so the parameters give both the token and the
    // code.
    BearerToken fromQuery = BearerToken.parse(withCookie(request("Basic dXNlcg==", "oauth_token", "from-query", "code", "c1")));
    assertEquals("from-query", fromQuery.getTokenValue());
    assertEquals("c1", fromQuery.getVerificationCode());

    // With no header and no parameters, the token comes from the cookie with its quotes stripped.
    assertEquals("from-cookie", BearerToken.parse(withCookie(request(null))).getTokenValue());
  }

  @Test
  public void refusesRepeatedValuesWith400AndAMissingTokenWith401() {
    // Two token values in the header give a 400 naming the header; two oauth_token parameters give
    // a 400 naming the parameters.
    OAuthException header = refused(request("Token token=\"a\", token=\"b\""));
    assertEquals(OAuthInvalidRequestException.class, header.getClass());
    assertEquals("multiple token values in header", header.getMessage());
    OAuthException query = refused(request(null, "oauth_token", "a", "oauth_token", "b"));
    assertEquals(400, query.getStatusCode());
    assertEquals("multiple token values in parameters", query.getMessage());

    // With no token anywhere, the refusal is a 401 of the unauthorized-token type.
    OAuthException missing = refused(request(null));
    assertEquals(OAuthUnauthorizedTokenException.class, missing.getClass());
    assertEquals(401, missing.getStatusCode());
  }
}
