/*
 * Defines an OAuth credential. It can be read from an incoming request with take, checked with
 * validate, and written back out as a header value, as query parameters or as a cookie value.
 */
package com.evtetec.tss.oauth.model;

import com.evtetec.tss.oauth.exception.OAuthException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface Authorization {

  /**
   * A placeholder whose every method throws UnsupportedOperationException. That exception is
   * unchecked, so callers that catch OAuthException do not catch it.
   */
  public static final Authorization NO_Authorization = new Authorization() {

    @Override
    public String buildHeader() throws OAuthException {
      throw new UnsupportedOperationException("build not supported for NO_Authorization");
    }

    @Override
    public Map<String, String> buildQueryString() throws OAuthException {
      throw new UnsupportedOperationException("buildQueryString not supported for NO_Authorization");
    }

    @Override
    public void take(HttpServletRequest request, long now) throws OAuthException {
      throw new UnsupportedOperationException("parse not supported for NO_Authorization");
    }

    @Override
    public void validate() throws OAuthException {
      throw new UnsupportedOperationException("validate not supported for NO_Authorization");
    }

    @Override
    public String buildCookieString() throws OAuthException {
      throw new UnsupportedOperationException("buildCookieString not supported for NO_Authorization");
    }

  };

  /**
   * now is a time in milliseconds. BearerToken.take ignores it.
   */
  public void take(HttpServletRequest request, long now) throws OAuthException;

  public void validate() throws OAuthException;

  public String buildHeader() throws OAuthException;

  public Map<String, String> buildQueryString() throws OAuthException;

  /**
   * Returns the value placed inside a cookie, without any leading type word.
   */
  public String buildCookieString() throws OAuthException;

}
