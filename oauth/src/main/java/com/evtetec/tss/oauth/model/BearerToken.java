/*
 * Reads a bearer token from a servlet request. It tries the Authorization header first, then the
 * oauth_token query parameter, then an oauth_token cookie, and stops at the first source that
 * yields a token. validate then requires a non-empty token, and the build methods write the value
 * back in each form that take reads.
 */
package com.evtetec.tss.oauth.model;

import com.evtetec.tss.logging.DebugLogger;
import com.evtetec.tss.oauth.exception.OAuthException;
import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;
import com.evtetec.tss.oauth.exception.OAuthUnauthorizedTokenException;
import com.evtetec.tss.oauth.util.OAuthHeaderParser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class BearerToken implements Authorization {

  public DebugLogger log = DebugLogger.NO_DebugLogger;

  public static final String COOKIE_NAME_BEARER_TOKEN = "oauth_token";
  /**
   * Both spellings are queried in turn, and the first value that matches wins.
   */
  private static final String[] HEADER_NAMES = { "Authorization", "authorization" };

  private String tokenValue, verificationCode;

  /**
   * Passes 0 for now because take does not use the time.
   */
  public static BearerToken parse(HttpServletRequest request) throws OAuthException {
    BearerToken token = new BearerToken();
    token.take(request, 0);
    return token;
  }

  @Override
  public void take(HttpServletRequest request, long now) throws OAuthException {
    // The order matters: a header token shadows query and cookie tokens, and each later source
    // runs only while tokenValue is still null.
    takeTokenFromHeader(request);
    if (tokenValue == null) {
      takeTokenFromQueryString(request);
    }
    if (tokenValue == null) {
      takeTokenFromCookie(request);
    }
  }

  private void takeTokenFromHeader(HttpServletRequest request) throws OAuthInvalidRequestException {
    String header = findTokenHeader(request);
    if (header == null || header.isEmpty()) {
      return;
    }

    OAuthHeaderParser parser = new OAuthHeaderParser(header);
    // findTokenHeader returns only values that start with "token", such as Token token="abc", so
    // the parser is given that type before parsing.
    parser.setType("token");
    parseForValue(parser);
  }

  private void parseForValue(OAuthHeaderParser parser) throws OAuthInvalidRequestException {
    parser.parse();
    List<String> tokenValues = parser.getValuesByName().get("token");
    // Zero values leave tokenValue as it was. More than one is ambiguous and is rejected as a 400.
    if (tokenValues.size() > 1) {
      throw new OAuthInvalidRequestException("multiple token values in header");
    }
    if (tokenValues.size() == 1) {
      tokenValue = tokenValues.get(0);
    }
  }

  private void takeTokenFromQueryString(HttpServletRequest request) throws OAuthInvalidRequestException {
    // The code parameter is read only here, so verificationCode stays null whenever the header
    // supplied the token.
    verificationCode = takeParameter(request, "code", "verification codes");
    tokenValue = takeParameter(request, "oauth_token", "token values");
  }

  private String takeParameter(HttpServletRequest request, String name, String description)
      throws OAuthInvalidRequestException {
    // For example, ?oauth_token=a&oauth_token=b yields two values and throws, while an absent
    // parameter yields null.
    String[] values = request.getParameterValues(name);
    if (values == null) {
      return null;
    }
    if (values.length > 1) {
      throw new OAuthInvalidRequestException("multiple " + description + " in parameters");
    }
    return (values.length == 1) ? values[0] : null;
  }

  private void takeTokenFromCookie(HttpServletRequest request) throws OAuthInvalidRequestException {
    Cookie[] cookies = request.getCookies();
    if (cookies != null) {
      for (Cookie c : cookies) {
        // The name is matched ignoring case, so OAUTH_TOKEN also counts. Only the first matching
        // cookie is parsed.
        if (c.getName().toLowerCase().equals(COOKIE_NAME_BEARER_TOKEN)) {
          String value = c.getValue();
          OAuthHeaderParser parser = new OAuthHeaderParser(value);
          // Cookie values carry no leading type word, as in token="abc", which is the same form
          // buildCookieString writes.
          parser.setHasType(false);
          parseForValue(parser);
          break;
        }
      }
    }
  }

  @Override
  public void validate() throws OAuthException {
    if (tokenValue == null || tokenValue.isEmpty()) {
      // This is thrown as OAuthUnauthorizedTokenException, so handlers receive it on its own
      // overload, with status 401.
      throw new OAuthUnauthorizedTokenException("access token required");
    }
  }

  @Override
  public String buildHeader() throws OAuthException {
    // For example, the token value abc gives Token token="abc", which findTokenHeader would accept
    // again.
    StringBuilder builder = new StringBuilder("Token ");
    builder.append("token=\"");
    builder.append(tokenValue);
    builder.append("\"");
    return builder.toString();
  }

  @Override
  public String buildCookieString() throws OAuthException {
    StringBuilder builder = new StringBuilder();
    builder.append("token=\"");
    builder.append(tokenValue);
    builder.append("\"");
    return builder.toString();
  }

  @Override
  public Map<String, String> buildQueryString() throws OAuthException {
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("oauth_token", tokenValue);
    return parameters;
  }

  private String findTokenHeader(HttpServletRequest request) {
    String header = null;
    for (String name : HEADER_NAMES) {
      Enumeration<String> en = request.getHeaders(name);
      // Takes the first value that starts with "token" in any case. For example, "Bearer x" is
      // skipped and "TOKEN token=\"x\"" is accepted.
      while (header == null && en.hasMoreElements()) {
        String v = en.nextElement();
        if (v.toLowerCase().startsWith("token")) {
          header = v;
        }
      }
      if (header != null) {
        break;
      }
    }
    return header;
  }

  // Setters/Getters

  public String getTokenValue() {
    return tokenValue;
  }

  public void setTokenValue(String tokenValue) {
    this.tokenValue = tokenValue;
  }

  public String getVerificationCode() {
    return verificationCode;
  }

  public void setVerificationCode(String verificationCode) {
    this.verificationCode = verificationCode;
  }

}
