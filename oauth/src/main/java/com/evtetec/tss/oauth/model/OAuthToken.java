/*
 * Holds an OAuth token's value, secret, authorization state and expiry, with an optional session.
 * The factory methods fix the state, while asResponseString and parse convert a token to and from
 * text of the form "oauth_token=v&oauth_token_secret=s". Equality and hashing look only at state,
 * value and secret.
 */
package com.evtetec.tss.oauth.model;

import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;
import com.evtetec.tss.oauth.util.OAuthCodec;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a token issued by the server.
 */

@XmlRootElement
public class OAuthToken implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * expires keeps its default of Integer.MAX_VALUE.
   */
  public static OAuthToken buildAccessToken(String value, String secret) {
    OAuthToken token = new OAuthToken();
    token.setValue(value);
    token.setSecret(secret);
    token.setState(AuthorizationState.ACCESS);
    return token;
  }

  public static OAuthToken buildAccessToken(String value, String secret, int expires) {
    OAuthToken token = new OAuthToken();
    token.setValue(value);
    token.setSecret(secret);
    token.setState(AuthorizationState.ACCESS);
    token.setExpires(expires);
    return token;
  }

  public static OAuthToken buildRequestToken(String value, String secret) {
    OAuthToken token = new OAuthToken();
    token.setValue(value);
    token.setSecret(secret);
    token.setState(AuthorizationState.REQUEST);
    return token;
  }

  /**
   * Both strings are empty rather than null, so asResponseString and equals see values that are
   * present.
   */
  public static OAuthToken buildEmptyToken() {
    OAuthToken token = new OAuthToken();
    token.setValue("");
    token.setSecret("");
    token.setState(AuthorizationState.REQUEST);
    return token;
  }

  /**
   * Values are encoded with OAuthCodec, and parse reverses this with OAuthCodec.decode.
   */
  public String asResponseString() {
    StringBuilder builder = new StringBuilder("oauth_token=");
    builder.append(OAuthCodec.encode(getValue()));
    builder.append("&oauth_token_secret=");
    builder.append(OAuthCodec.encode(getSecret()));
    return builder.toString();
  }

  /**
   * The two keys may come in either order, and other pairs are ignored:
   * "x=1&oauth_token_secret=s&oauth_token=v" gives value "v" and secret "s". The token keeps the
   * defaults of state ACCESS and expires Integer.MAX_VALUE.
   */
  public static OAuthToken parse(String response) throws OAuthInvalidRequestException {
    OAuthToken token = new OAuthToken();

    // Each value runs from its key to the next "&", or to the end of the string.
    int startValue = response.indexOf("oauth_token=");
    int startSecret = response.indexOf("oauth_token_secret=");
    if (startValue < 0  ||  startSecret < 0) {
      throw new OAuthInvalidRequestException("oauth_token and oauth_token_secret required");
    }
    int endValue = response.indexOf("&", startValue+1);
    String value = response.substring(startValue + "oauth_token=".length(), endValue < 0 ? response.length() : endValue);
    token.setValue(OAuthCodec.decode(value));

    int endSecret = response.indexOf("&", startSecret+1);
    String secret = response.substring(startSecret + "oauth_token_secret=".length(), endSecret < 0 ? response.length() : endSecret);
    token.setSecret(OAuthCodec.decode(secret));

    return token;
  }


  private String value;
  private String secret;
  /**
   * Integer.MAX_VALUE is the expiry given to tokens for which none is set.
   */
  private Integer expires = Integer.MAX_VALUE;
  private AuthorizationState state = AuthorizationState.ACCESS;
  private Session session;

  /**
   * Only an object of exactly this class can be equal, so an instance of a subclass never equals
   * an OAuthToken.
   */
  @Override
  public boolean equals(Object that) {
    boolean result;
    if (that == null) {
      result = false;
    }
    else if (that == this) {
      result = true;
    }
    else if (! that.getClass().equals(this.getClass()) ) {
      result = false;
    }
    else {
      result = this.equals( (OAuthToken) that );
    }
    return result;
  }

  /**
   * Two null fields count as equal. expires and session are not compared.
   */
  public boolean equals(OAuthToken that) {
    boolean result;
    if (that == null) {
      result = false;
    }
    else if(that == this) {
      result = true;
    }
    else if (that.state == null  &&  this.state != null) {
      result = false;
    }
    else if (that.state != null  &&  ! that.state.equals(this.state)) {
      result = false;
    }
    else if (that.value == null  &&  this.value != null) {
      result = false;
    }
    else if (that.value != null  &&  ! that.value.equals(this.value)) {
      result = false;
    }
    else if (that.secret == null  &&  this.secret != null) {
      result = false;
    }
    else if (that.secret != null  &&  ! that.secret.equals(this.secret)) {
      result = false;
    }
    else {
      result = true;
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals and skips a null field, so tokens that are equal get
    // the same hash.
    final int prime = 60607;
    int hash = 1;
    if (this.state != null) {
      hash += this.state.hashCode();
    }
    hash *= prime;
    if (this.value != null) {
      hash += this.value.hashCode();
    }
    hash += prime;
    if (this.secret != null) {
      hash *= this.secret.hashCode();
    }
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The secret is left out of the text.
    builder.append(this.state.name()).append(" token=").append(value);
    return builder.toString();
  }

  //  getters and setters

  public Session getSession() {
    return session;
  }
  public void setSession(Session session) {
    this.session = session;
  }

  public String getValue() {
    return value;
  }
  public void setValue(String value) {
    this.value = value;
  }

  public String getSecret() {
    return this.secret;
  }
  public void setSecret(String secret) {
    this.secret = secret;
  }

  public AuthorizationState getState() {
    return this.state;
  }
  public void setState(AuthorizationState state) {
    this.state = state;
  }

  public Integer getExpires() {
    return this.expires;
  }
  public void setExpires(Integer expires) {
    this.expires = expires;
  }

}
