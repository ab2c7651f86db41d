package com.evtetec.tss.oauth.model;

import java.io.Serializable;

/**
 * The session an OAuthToken belongs to; it travels with the token when the token is serialized.
 */
public class Session implements Serializable {
  /**
   * Kept fixed so a session serialized with a token still reads back after this class changes.
   */
  private static final long serialVersionUID = 1L;

  public Session() {
  }

}
