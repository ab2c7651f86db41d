/*
 * Enumerates the three stages an OAuth authorization can be in.
 */
package com.evtetec.tss.oauth.model;

public enum AuthorizationState {

  REQUEST, UNAUTHORIZED_ACCESS, ACCESS

}
