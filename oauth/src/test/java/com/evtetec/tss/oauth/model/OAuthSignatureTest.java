/*
 * Exercises OAuthSignature on both sides against one fixed HMAC-SHA1 request. The service side
 * parses a mocked request, sets the consumer and token secrets, then validates, and is checked for
 * acceptance, signature mismatch, parameter errors and the timestamp window. The client side
 * builds the header, cookie string and query map from the same inputs and must reproduce FIELDS
 * exactly. HEADER adds a realm in front of the signed fields.
 */
package com.evtetec.tss.oauth.model;

import static com.evtetec.tss.oauth.Requests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.verify;

import com.evtetec.tss.oauth.exception.OAuthException;
import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;
import com.evtetec.tss.oauth.exception.OAuthUnauthorizedException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The request of OAuth Core 1.0, Appendix A: GET http://photos.example.net/photos?file=vacation.jpg&size=original.
 */
public class OAuthSignatureTest {

  /**
   * The oauth_timestamp in FIELDS, in seconds, times 1000, so a check at NOW is exactly at signing
   * time.
   */
  private static final long NOW = 1191242096000L;
  /**
   * The check expects the request attribute to hold this form, while FIELDS carries the signature
   * percent-encoded.
   */
  private static final String SIGNATURE = "tR3+Ty81lMeYAr/Fid0kMTYa/WM=";
  private static final String FIELDS = "oauth_consumer_key=\"dpf43f3p2l4k3l03\", oauth_nonce=\"kllo9940pd9333jh\", "
      + "oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\", oauth_signature_method=\"HMAC-SHA1\", "
      + "oauth_timestamp=\"1191242096\", oauth_token=\"nnpp935s01sl7vtp\", oauth_version=\"1.0\"";
  private static final String HEADER = "OAuth realm=\"http%3A%2F%2Fphotos.example.net%2F\", " + FIELDS;

  private static HttpServletRequest photos(String header) {
    return request(header, "file", "vacation.jpg", "size", "original");
  }

  /** Checks the request as a service does: parse, the secrets, validate. */
  private static void check(HttpServletRequest request, long now) throws OAuthException {
    // The order matters: the secrets can only be set on the parsed signature, and validate needs
    // both of them.
    OAuthSignature signature = OAuthSignature.parse(request, now);
    signature.setConsumerSecret("kd24iq12o263ja94");
    // The token object comes from the header's oauth_token; only its secret is supplied here.
    signature.getOAuthToken().setSecret("pfsferu6ol9j7j98");
    signature.validate();
  }

  private static OAuthException refused(HttpServletRequest request, long now) {
    try {
      check(request, now);
    } catch (OAuthException e) {
      return e;
    }
    fail("accepted");
    return null;
  }

  /**
   * Checks the status, the exact class rather than any subclass, and a substring of the message.
   */
  private static void assertRefused(int status, Class<?> type, String message, OAuthException e) {
    assertEquals(e.toString(), status, e.getStatusCode());
    assertEquals(type, e.getClass());
    assertTrue(e.getMessage(), e.getMessage().contains(message));
  }

  private static OAuthSignature client() {
    OAuthSignature client = new OAuthSignature();
    client.setHttpMethod("GET");
    client.setProviderUrl("http://photos.example.net/photos");
    client.setConsumerKey("dpf43f3p2l4k3l03");
    client.setConsumerSecret("kd24iq12o263ja94");
    client.setOAuthToken(OAuthToken.buildAccessToken("nnpp935s01sl7vtp", "pfsferu6ol9j7j98"));
    client.setNonce("kllo9940pd9333jh");
    // Pinning the clock to NOW makes the built timestamp match the one in FIELDS.
    client.setNow(Now.FixedTime.at(NOW));
    // TreeMap keeps the parameter names sorted.
    Map<String, List<String>> parameters = new TreeMap<String, List<String>>();
    parameters.put("file", Collections.singletonList("vacation.jpg"));
    parameters.put("size", Collections.singletonList("original"));
    client.setRequestParameters(parameters);
    return client;
  }

  @Test
  public void acceptsTheSignedRequestAndCopiesItsParametersToAttributes() throws Exception {
    HttpServletRequest request = photos(HEADER);
    check(request, NOW);
    // Parsed oauth parameters are copied onto the request as attributes.
    verify(request).setAttribute("oauth_consumer_key", "dpf43f3p2l4k3l03");
    verify(request).setAttribute("oauth_signature", SIGNATURE);

    // Signed without the optional nonce and version, which the check then leaves out too.
    check(photos("OAuth " + FIELDS.replace("oauth_nonce=\"kllo9940pd9333jh\", ", "").replace(", oauth_version=\"1.0\"", "")
        .replace("tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D", "kDvENpvPbBIFLZW4hFYXkZS40pE%3D")), NOW);
  }

  @Test
  public void refusesAWrongSignatureWith401() {
    // The same header over a changed size parameter no longer matches its signature, giving 401.
    HttpServletRequest tampered = request(HEADER, "file", "vacation.jpg", "size", "large");
    assertRefused(401, OAuthUnauthorizedException.class, "Signatures don't match", refused(tampered, NOW));
  }

  @Test
  public void refusesARequestWithoutCredentialsWith401() {
    // A request with no OAuth credentials at all is refused with 401, not 400.
    assertRefused(401, OAuthUnauthorizedException.class, "oauth credentials required", refused(request(null), NOW));
  }

  @Test
  public void refusesDuplicatedMissingAndUnrecognizedParametersWith400() {
    // Each malformed header is a 400: a repeated nonce, a missing signature method, an
    // oauth_callback parameter the parser does not recognize, a non-numeric timestamp and an
    // unsupported method.
    assertRefused(400, OAuthInvalidRequestException.class, "duplicated: [oauth_nonce]",
        refused(photos(HEADER + ", oauth_nonce=\"again\""), NOW));
    assertRefused(400, OAuthInvalidRequestException.class, "missing: [oauth_signature_method]",
        refused(photos(HEADER.replace("oauth_signature_method=\"HMAC-SHA1\", ", "")), NOW));
    assertRefused(400, OAuthInvalidRequestException.class, "unrecognized: [oauth_callback]",
        refused(request(HEADER, "oauth_callback", "oob"), NOW));
    assertRefused(400, OAuthInvalidRequestException.class, "oauth_timestamp parameter was non-numeric",
        refused(photos(HEADER.replace("1191242096", "soon")), NOW));
    assertRefused(400, OAuthInvalidRequestException.class, "oauth_signature_method is not supported",
        refused(photos(HEADER.replace("HMAC-SHA1", "PLAINTEXT")), NOW));
  }

  @Test
  public void takesTimestampsWithinTheWindowOnly() throws Exception {
    // The window in milliseconds is DEFAULT_TIMEOUT_SECONDS times 1000; both ends are inclusive,
    // so exactly the window passes and one millisecond more fails on either side.
    long window = OAuthSignature.DEFAULT_TIMEOUT_SECONDS * 1000L;
    check(photos(HEADER), NOW + window);
    check(photos(HEADER), NOW - window);
    assertRefused(401, OAuthUnauthorizedException.class, "Timestamp threshold exceeded", refused(photos(HEADER), NOW + window + 1));
    assertRefused(401, OAuthUnauthorizedException.class, "Timestamp threshold exceeded", refused(photos(HEADER), NOW - window - 1));
  }

  @Test
  @SuppressWarnings("deprecation")
  public void signsLikeTheOAuthCoreTestVector() throws Exception {
    OAuthSignature client = client();
    assertEquals("OAuth " + FIELDS, client.buildHeader());
    // The deprecated build gives the same result as buildHeader.
    assertEquals("OAuth " + FIELDS, client.build());
    // The cookie string is the header without its "OAuth " prefix.
    assertEquals(FIELDS, client.buildCookieString());
    // The query map holds the signature unencoded.
    assertEquals(SIGNATURE, client.buildQueryString().get("oauth_signature"));
  }

  @Test
  public void sendsTheRealmUnsignedAndSignsAgainForHttps() throws Exception {
    OAuthSignature client = client();
    client.setRealm("http://photos.example.net/");
    String header = client.buildHeader();
    // The realm shows up in the header, yet the signature is unchanged, so the realm is not signed
    // and the service still accepts the header.
    assertEquals(HEADER, header);
    check(photos(header), NOW);

    // The provider URL is part of what is signed, so switching it to https changes the signature.
    client.forceProviderUrlToHttps();
    assertEquals("https://photos.example.net/photos", client.getProviderUrl());
    assertFalse(client.buildHeader().contains("tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D"));
  }
}
