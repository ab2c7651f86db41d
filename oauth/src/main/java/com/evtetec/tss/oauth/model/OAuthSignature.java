/*
 * Creates and checks OAuth 1.0 HMAC-SHA1 signatures for both clients and servers. On the client
 * side, a caller sets the consumer key and secret, the token, the provider URL, the HTTP method
 * and any request parameters. One of the build methods then takes a timestamp from the Now source,
 * fills the sorted oauthParameters map and signs it. On the server side, take() reads the OAuth
 * header and request parameters into the two raw maps, rejects malformed, stale or non-HMAC-SHA1
 * requests, and copies the received values into fields. take() does not set consumerSecret or a
 * token secret, so the caller sets them before validate(), which rebuilds the signature from those
 * fields and compares it with the one received. The timeout is static, so every instance shares
 * it.
 */
package com.evtetec.tss.oauth.model;

import com.evtetec.tss.logging.DebugLogger;
import com.evtetec.tss.oauth.exception.OAuthException;
import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;
import com.evtetec.tss.oauth.exception.OAuthUnauthorizedException;
import com.evtetec.tss.oauth.util.OAuthCodec;
import com.evtetec.tss.oauth.util.OAuthHeaderParser;
import com.evtetec.tss.oauth.util.UTF8Converter;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

public class OAuthSignature implements Authorization {

  /**
   * Debug output includes received and computed signatures and the full base string, but only the
   * length of the signing key.
   */
  public DebugLogger log = DebugLogger.NO_DebugLogger;

  public final static String MAC_NAME = "HmacSHA1";
  private final static String SIGNATURE_METHOD_NAME = "HMAC-SHA1";

  public final static String HEADER_NAME_AUTHORIZATION = "Authorization";

  private final static String OAUTH_PARAMETER_PREFIX = "oauth_";

  /**
   * These are the only names validateOAuthParameters accepts. "realm" is listed so that a realm
   * among the parsed values is not reported as unrecognized.
   */
  private final static Set<String> OAUTH_PARAMETER_NAMES = new HashSet<String>(Arrays.asList(
    "oauth_consumer_key",
    "oauth_token",
    "oauth_nonce",
    "oauth_signature_method",
    "oauth_timestamp",
    "oauth_version",
    "oauth_signature",
    "realm"));

  /**
   * Servlet header lookup ignores case, so the second spelling is normally reached only when the
   * first has no value starting with "oauth".
   */
  private final static String[] HEADER_NAMES = { HEADER_NAME_AUTHORIZATION, "authorization" };

  /**
   * A subset of the accepted names: oauth_token, oauth_nonce and oauth_version may be left out.
   */
  private final static Set<String> REQUIRED_OAUTH_PARAMETER_NAMES = new HashSet<String>(Arrays.asList(
    "oauth_consumer_key",
    "oauth_signature",
    "oauth_signature_method",
    "oauth_timestamp"));

  //  oauth parameters
  private String realm;
  /**
   * Client builds sign with this method unless setHttpMethod is called; take() replaces it with
   * the received method in upper case.
   */
  private String httpMethod = "POST";
  private String providerUrl;
  private String consumerKey;
  private String consumerSecret;
  private OAuthToken oauthToken;
  private String nonce = "";
  /**
   * Held in milliseconds, but only whole seconds are signed: for example, 1234567 becomes
   * oauth_timestamp "1234".
   */
  private long timestampMillis;
  private String signature;

  //  parsed request parameters
  private String providedSignature;
  /**
   * Starts as an immutable empty map, so getOAuthParameters returns it empty until a build or
   * validate replaces it with a TreeMap.
   */
  private Map<String, String> oauthParameters = Collections.emptyMap();

  //  for signature base string
  private Map<String, List<String>> rawOauthParameters;
  /**
   * Non-oauth parameters included in the base string; they come from splitParameters on a server
   * or from setRequestParameters on a client.
   */
  private Map<String, List<String>> rawRequestParameters;

  //  config
  public static final long DEFAULT_TIMEOUT_SECONDS = 300;
  /**
   * Static, so setTimeoutSeconds changes the accepted window for all instances at once.
   */
  private static long REQUEST_TIMEOUT_SECONDS = DEFAULT_TIMEOUT_SECONDS;

  //  time source
  private Now now = Now.SYSTEM_CLOCK;


  /*
   *  static factory method
   */
  public static OAuthSignature parse(HttpServletRequest request, long now) throws OAuthException {
    // The argument now is in milliseconds and is compared with the received oauth_timestamp
    // multiplied by 1000.
    OAuthSignature signature = new OAuthSignature();
    signature.take(request, now);
    return signature;
  }


  @Override
  public void take(HttpServletRequest request, long now) throws OAuthException {
    // splitParameters must run first, because every later step reads rawOauthParameters.
    splitParameters(request);
    // After this check, each required name has exactly one non-blank value, so the get(0) calls
    // that follow never meet a missing or empty list.
    validateOAuthParameters(rawOauthParameters);
    validateTimestamp(rawOauthParameters, now);
    validateSignatureMethod(rawOauthParameters);

    //  Save off the OAuth parameters as attributes.
    copyParametersToRequestAttributes(rawOauthParameters, request);

    takeRequestValues(request);
  }

  /**
   * @deprecated  Misnomer.  Please use {@link #buildHeader()}.
   */
  @Deprecated
  public String build() throws OAuthException {
    return buildHeader();
  }

  /**
   * Build the Authorization header string, for use in client requests.
   */
  @Override
  public String buildHeader() throws OAuthException {
    // Each build takes a fresh timestamp and therefore produces a fresh signature, but the nonce
    // stays as set.
    timestampMillis = now.getMillis();
    buildOAuthParameters();
    addOAuthSignatureParameter();
    // The "OAuth " prefix is what findOAuthHeader looks for on the receiving side; the cookie form
    // below leaves it out.
    return assembleHeaderString("OAuth ");
  }

  /**
   * Build the query string signature, for use in client requests.
   */
  @Override
  public Map<String, String> buildQueryString() throws OAuthException {
    timestampMillis = now.getMillis();
    buildOAuthParameters();
    addOAuthSignatureParameter();
    // Returns the oauthParameters field itself, oauth_signature included; the next build replaces
    // it with a new map.
    return oauthParameters;
  }

  /**
   * Build a signature string, for use in a Cookie string.
   */
  @Override
  public String buildCookieString() throws OAuthException {
    timestampMillis = now.getMillis();
    buildOAuthParameters();
    addOAuthSignatureParameter();
    return assembleHeaderString("");
  }


  @Override
  public void validate() throws OAuthException {
    // This rebuilds oauthParameters from the fields set by take(). It does not reuse the received
    // values, so oauth_version, where the client sent one, is always signed as "1.0".
    buildOAuthParameters();
    // The timestamp signed here is the received one, because validateTimestamp stored it in
    // timestampMillis: oauth_timestamp "1234" becomes 1234000 ms and is rebuilt as "1234".
    String baseString = buildSignatureBaseString();
    String mySignature = sign(baseString);
    if (log.on()) {
      log.debug("VALIDATE got:   "+providedSignature);
      log.debug("VALIDATE built: "+mySignature);
    }
    // MessageDigest.isEqual compares the UTF-8 bytes of both signatures without stopping at the
    // first difference. A request with no signature fails in the same way as one with a wrong
    // signature.
    if (providedSignature == null
        || !MessageDigest.isEqual(UTF8Converter.fromUTF8(mySignature), UTF8Converter.fromUTF8(providedSignature))) {
      log.debug("signatures don't match ["+providedSignature+"] != ["+mySignature+"]");
      throw new OAuthUnauthorizedException("Signatures don't match.");
    }
  }

  public void forceProviderUrlToHttps( ) {
    if ( log.on() ) log.debug("forceProviderUrlToHttps");
    if ( !providerUrl.startsWith("https") ) {
      providerUrl = "https"+providerUrl.substring(4);
    }
  }



  /**
   * Takes the first value, under either header name, that starts with "oauth" in any case; other
   * Authorization values, such as Basic, are passed over. Returns null when none matches.
   */
  private String findOAuthHeader(HttpServletRequest request) {
    String header = null;
    for (final String name : HEADER_NAMES) {
      Enumeration<String> en = request.getHeaders(name);
      while (header == null && en.hasMoreElements()) {
        String v = en.nextElement();
        if (v.toLowerCase().startsWith("oauth")) {
          header = v;
        }
      }
      if (header != null) {
        break;
      }
    }
    return header;
  }

  /**
   * Header values are added first. A query or body parameter named oauth_* then replaces the
   * header entry of the same name with its own list, instead of adding to it: header oauth_nonce=a
   * plus query oauth_nonce=b gives just ["b"]. Both maps are TreeMaps, so names iterate in sorted
   * order.
   */
  private void splitParameters(HttpServletRequest request) throws OAuthInvalidRequestException {
    Map<String, List<String>> rawOauthParameters = new TreeMap<String, List<String>>();
    Map<String, List<String>> rawRequestParameters = new TreeMap<String, List<String>>();

    // Authorization.
    String headerString = findOAuthHeader(request);
    if (null != headerString) {
      if (log.on()) {
        log.debug("OAuth spec 3.5.1: Authorization Header");
        log.debug("OAUTH HEADER: "+headerString);
      }
      OAuthHeaderParser parser = new OAuthHeaderParser(headerString).parse();
      Map<String, List<String>> valuesByName = parser.getValuesByName();
      rawOauthParameters.putAll(valuesByName);
    }

    //  request parameters can be in either the query string or the post body.
    log.debug("also OAuth spec 3.5.2: Form-Encoded Body / OAuth spec 3.5.3: Request URI Query");
    Enumeration<String> names = request.getParameterNames();
    while (names.hasMoreElements()) {
      String name = names.nextElement();
      String[] values = request.getParameterValues(name);
      Map<String, List<String>> destination = name.startsWith(OAUTH_PARAMETER_PREFIX) ?
                                              rawOauthParameters : rawRequestParameters;
      // Each value list is fixed-size and keeps the order in which the container returned the
      // values.
      destination.put(name, Arrays.asList(values));
    }

    // Make the parsed data available to the remaining methods.
    this.rawOauthParameters  = rawOauthParameters;
    this.rawRequestParameters = rawRequestParameters;
  }


  /**
   * A request with no OAuth data at all is rejected as unauthorized; anything else malformed is
   * rejected as an invalid request. All problems found are listed in one message. A list with zero
   * or several values counts as duplicated. A required name that is absent or blank counts as
   * missing. Any name outside OAUTH_PARAMETER_NAMES, such as oauth_callback, counts as
   * unrecognized.
   */
  private void validateOAuthParameters(Map<String, List<String>> params) throws OAuthException {
    if (params.isEmpty()) {
      throw new OAuthUnauthorizedException("oauth credentials required");
    }

    //  Collect the various errors, and report them all at once.
    List<String> duplicateParams = new ArrayList<String>();
    // Starts from every required name and removes each one that is found with a single non-blank
    // value; the order of the names left in the message is not fixed.
    Set<String> missingParams = new HashSet<String>(REQUIRED_OAUTH_PARAMETER_NAMES);
    List<String> unrecognizedParams = new ArrayList<String>();

    for (String name: params.keySet()) {
      if (OAUTH_PARAMETER_NAMES.contains(name)) {
        List<String> values = params.get(name);
        if (values.size() == 1) {
          String value = values.get(0);
          if (! isBlank(value)) {
            missingParams.remove(name);
          }
        } else {
          duplicateParams.add(name);
        }
      } else {
        unrecognizedParams.add(name);
      }
    }

    if (duplicateParams.size() > 0  ||  missingParams.size() > 0  ||  unrecognizedParams.size() > 0) {
      StringBuilder sb = new StringBuilder("The request violated OAuth protocol.");

      if (duplicateParams.size() > 0) {
        sb.append(String.format("  The following parameters were duplicated: %s.",
                                Arrays.toString(duplicateParams.toArray())));
      }
      if (missingParams.size() > 0) {
        sb.append(String.format("  The following required parameters were missing: %s.",
                                Arrays.toString(missingParams.toArray())));
      }
      if (unrecognizedParams.size() > 0) {
        sb.append(String.format("  The following parameters were unrecognized: %s.",
                                Arrays.toString(unrecognizedParams.toArray())));
      }
      throw new OAuthInvalidRequestException(sb.toString());
    }
  }


  /**
   * Also stores the parsed timestamp in timestampMillis for validate(). The window is inclusive on
   * both sides: with the default 300 seconds and now = 1000000 ms, oauth_timestamp values 700
   * through 1300 are accepted.
   */
  void validateTimestamp(Map<String, List<String>> params, long now) throws OAuthUnauthorizedException, OAuthInvalidRequestException {
    List<String> timestampStrings = params.get("oauth_timestamp");
    String timestampString = timestampStrings.get(0);

    try {
      // Long.parseLong accepts only whole numbers, so a value such as "12.5" is reported as
      // non-numeric.
      timestampMillis = 1000L * Long.parseLong(timestampString);
    } catch (NumberFormatException e) {
      throw new OAuthInvalidRequestException("The oauth_timestamp parameter was non-numeric.");
    }

    if ((timestampMillis + (REQUEST_TIMEOUT_SECONDS * 1000L)) < now) {
      throw new OAuthUnauthorizedException("Timestamp threshold exceeded");
    }
    if ((timestampMillis - (REQUEST_TIMEOUT_SECONDS * 1000L)) > now) {
      throw new OAuthUnauthorizedException("Timestamp threshold exceeded");
    }
  }


  private void validateSignatureMethod(Map<String, List<String>> params) throws OAuthInvalidRequestException {
    List<String> signatureMethods = params.get("oauth_signature_method");
    String signatureMethod = signatureMethods.get(0);
    // The comparison is exact and case-sensitive, so "hmac-sha1" is rejected.
    if (!SIGNATURE_METHOD_NAME.equals(signatureMethod)) {
      throw new OAuthInvalidRequestException("The specified oauth_signature_method is not supported.");
    }
  }


  private void copyParametersToRequestAttributes(Map<String, List<String>> params, HttpServletRequest request) {
    for (String name: params.keySet()) {
      List<String> values = params.get(name);
      String value = values.get(0);
      // Validation has already made this the only value for each name.
      request.setAttribute(name, value);
    }
  }


  //  private utils
  private boolean isBlank(Object o) {
    return (o == null  ||  o.toString().isEmpty());
  }

  private String lower(String s) {
    return (s == null || s.isEmpty() ? "" : s.toLowerCase());
  }

  /**
   * Key and signature are trimmed. A received empty nonce is stored as null. A received
   * oauth_token becomes a token with a value but no secret, so signing uses only the consumer
   * secret unless the caller adds the secret to getOAuthToken().
   */
  private void takeRequestValues(HttpServletRequest request ) {
    final String requestMethod = request.getMethod();
    String firstConsumerKey = rawOauthParameters.get("oauth_consumer_key").get(0);
    String firstProvidedSignature = rawOauthParameters.get("oauth_signature").get(0);
    String requestUrl = normalizeAndBuildUrl(request);

    setProviderUrl(requestUrl);
    setHttpMethod(requestMethod.toUpperCase());
    setConsumerKey(orBlank(firstConsumerKey).trim());
    setProvidedSignature(orBlank(firstProvidedSignature).trim());

    if (rawOauthParameters.containsKey("oauth_nonce")) {
      String firstNonce = rawOauthParameters.get("oauth_nonce").get(0);
      setNonce(orNull(firstNonce));
    }

    // Optional values
    List<String> oauthTokenValueList = rawOauthParameters.get("oauth_token");
    OAuthToken token;
    if (null != oauthTokenValueList) {
      token = new OAuthToken();
      token.setValue(orBlank(oauthTokenValueList.get(0)));
    } else {
      token = null;
    }
    setOAuthToken(token);
  }

  private String normalizeAndBuildUrl(HttpServletRequest request) {
    /*
     *  Normalize, and then build the URL string.  This needs to get the same
     *  result that the client got.
     *
     *  The protocol may have a version included.  Trim that off.
     */
    StringBuilder urlBuilder = new StringBuilder();
    String protocol = request.getProtocol();
    int chop = protocol.indexOf("/");
    if (chop > -1) {
      protocol = protocol.substring(0, chop);
    }
    urlBuilder.append(lower(protocol));
    urlBuilder.append("://");
    urlBuilder.append(lower(request.getServerName()));

    /*
     *  Only include the port if it is neither 80 nor 443.
     */
    int port = request.getServerPort();
    // Port 80 and port 443 are both left out whatever the scheme, so the client must normalize its
    // URL the same way.
    if (port != 80  &&  port != 443) {
      urlBuilder.append(":");
      urlBuilder.append(port);
    }

    /*
     *  The URI contains the path info.  It starts with a slash.
     */
    urlBuilder.append(request.getRequestURI());

    return urlBuilder.toString();
  }


  private String orBlank(Object o) {
    return (o == null ? "" : o.toString());
  }

  private String orNull(Object o) {
    return (o == null || "".equals(o) ? null : o.toString());
  }


  /**
   * Builds a TreeMap, so both the header string and the base string list names in sorted order.
   * oauth_signature is not added here, which keeps the signature out of its own base string. realm
   * is never included.
   */
  private void buildOAuthParameters() {
    Map<String, String> parameters = new TreeMap<String, String>();
    parameters.put("oauth_consumer_key", consumerKey);
    if (null != oauthToken) {
      parameters.put("oauth_token", oauthToken.getValue());
    }
    // A client sends the optional nonce and version always; a checked request signs them only
    // where they were received.
    if (null == rawOauthParameters  ||  rawOauthParameters.containsKey("oauth_nonce")) {
      parameters.put("oauth_nonce", nonce);
    }
    parameters.put("oauth_signature_method", SIGNATURE_METHOD_NAME);
    parameters.put("oauth_timestamp", String.valueOf(timestampMillis / 1000L));
    if (null == rawOauthParameters  ||  rawOauthParameters.containsKey("oauth_version")) {
      parameters.put("oauth_version", "1.0");
    }

    //  All the real access to the parameters goes through oauthParameters.
    oauthParameters = parameters;
  }


  /**
   * Must follow buildOAuthParameters, because the base string is read from the fresh
   * oauthParameters before the signature is added to it.
   */
  private void addOAuthSignatureParameter() throws OAuthException {
    String baseString = buildSignatureBaseString();
    signature = sign(baseString);
    oauthParameters.put("oauth_signature", signature);
  }

  private String assembleHeaderString(String type) {
    StringBuilder value = new StringBuilder(type);
    // The separator is written only once something follows the prefix, so no value starts with ",
    // ". Example: `OAuth realm="r", oauth_consumer_key="k"`.
    int startLength = value.length();
    if (null != realm) {
      value.append("realm=\"");
      value.append(OAuthCodec.encode(realm));
      value.append("\"");
    }
    for (Map.Entry<String, String> e : oauthParameters.entrySet()) {
      if (value.length() > startLength) {
        value.append(", ");
      }
      value.append(e.getKey());
      value.append("=\"");
      value.append(OAuthCodec.encode(e.getValue()));
      value.append("\"");
    }
    return value.toString();
  }


  /**
   * Produces METHOD&encoded-URL&encoded-pairs. Each name and value is encoded once when put into
   * allParameters. Each pair is then encoded again as it is appended, so "&" and "=" between pairs
   * are written already encoded as %26 and %3D. A request parameter with the same name as an oauth
   * parameter replaces it in the sorted map.
   */
  String buildSignatureBaseString() throws OAuthInvalidRequestException {
    if (httpMethod == null  ||  httpMethod.trim().isEmpty()) {
      throw new OAuthInvalidRequestException("http method required");
    }
    else if (providerUrl == null) {
      throw new OAuthInvalidRequestException("provider URL required");
    }
    StringBuilder base = new StringBuilder();
    base.append(httpMethod.toUpperCase());
    base.append("&");
    base.append(OAuthCodec.encode(providerUrl));
    base.append("&");

    //  Collect all the parameters, and sort the whole lot of them.
    Map<String, List<String>> allParameters = new TreeMap<String, List<String>>();

    for (String name : oauthParameters.keySet()) {
      String value = oauthParameters.get(name);
      String encodedName  = OAuthCodec.encode(name);
      String encodedValue = OAuthCodec.encode(value);
      allParameters.put(encodedName, Collections.singletonList(encodedValue));
    }
    if (null != rawRequestParameters) {
      for (String name : rawRequestParameters.keySet()) {
        String encodedName  = OAuthCodec.encode(name);
        List<String> values = rawRequestParameters.get(name);
        List<String> encodedValues = new ArrayList<String>(values.size());
        for (String value : values) {
          String encodedValue  = OAuthCodec.encode(value);
          encodedValues.add(encodedValue);
        }
        // Values of one name are sorted too: request parameter b=[2,1] contributes
        // "b%3D1%26b%3D2", ahead of the oauth_* pairs because "b" sorts before "o".
        Collections.sort(encodedValues);
        allParameters.put(encodedName, encodedValues);
      }
    }

    int count = 0;
    for (Map.Entry<String, List<String>> e : allParameters.entrySet()) {
      for (String value : e.getValue()) {
        // Only the first pair is written without a leading %26.
        if (count++ > 0) {
          base.append("%26");
        }
        base.append(OAuthCodec.encode(e.getKey()));
        base.append("%3D");
        base.append(OAuthCodec.encode(value));
      }
    }
    return base.toString();
  }


  private String sign(String baseString) {

    try {
      StringBuilder keyString = new StringBuilder();
      // The "&" is always present, even without a token secret, so a consumer secret s gives the
      // key "s&" after encoding.
      keyString.append(OAuthCodec.encode(consumerSecret));
      keyString.append("&");
      if (null != oauthToken  &&  null != oauthToken.getSecret()) {
        keyString.append(OAuthCodec.encode(oauthToken.getSecret()));
      }

      byte[] keyBytes = UTF8Converter.fromUTF8(keyString.toString());

      SecretKeySpec key = new SecretKeySpec(keyBytes, MAC_NAME);
      Mac mac = Mac.getInstance(MAC_NAME);
      mac.init(key);

      byte[] text = UTF8Converter.fromUTF8(baseString);
      byte[] signatureBytes = mac.doFinal(text);
      // HMAC-SHA1 produces 20 bytes, which Base64 turns into a 28-character signature.
      signatureBytes = Base64.encodeBase64(signatureBytes);
      String signature = UTF8Converter.fromUTF8(signatureBytes);
      if (log.on()) {
        log.debug("SIGN key: "+keyString.length());
        log.debug("SIGN signature base: "+baseString);
        log.debug("SIGN signature: "+signature);
      }
      return signature;

    } catch (NoSuchAlgorithmException e) {
      // HmacSHA1 is an algorithm every Java platform must provide, and a SecretKeySpec built from
      // bytes is accepted by Mac.init, so both checked exceptions are turned into unchecked ones.
      throw new IllegalStateException(e);
    } catch (InvalidKeyException e) {
      throw new IllegalStateException(e);
    }
  }

  public String getRealm() {
    return realm;
  }
  public void setRealm(String realm) {
    this.realm = realm;
  }
  public String getHttpMethod() {
    return httpMethod;
  }
  public void setHttpMethod(String httpMethod) {
    this.httpMethod = httpMethod;
  }
  public String getProviderUrl() {
    return providerUrl;
  }
  public void setProviderUrl(String providerUrl) {
    this.providerUrl = providerUrl;
  }
  public String getConsumerKey() {
    return consumerKey;
  }
  public void setConsumerKey(String consumerKey) {
    this.consumerKey = consumerKey;
  }
  public String getConsumerSecret() {
    return consumerSecret;
  }
  public void setConsumerSecret(String consumerSecret) {
    this.consumerSecret = consumerSecret;
  }
  public OAuthToken getOAuthToken() {
    return oauthToken;
  }
  public void setOAuthToken(OAuthToken accessToken) {
    this.oauthToken = accessToken;
  }
  public long getTimestampMillis() {
    return timestampMillis;
  }
  public void setTimestampMillis(long timestampMillis) {
    this.timestampMillis = timestampMillis;
  }
  public String getProvidedSignature() {
    return providedSignature;
  }
  public void setProvidedSignature(String providedSignature) {
    this.providedSignature = providedSignature;
  }
  public String getNonce() {
    return nonce;
  }
  public void setNonce(String nonce) {
    this.nonce = nonce;
  }
  public static long getTimeoutSeconds() {
    return REQUEST_TIMEOUT_SECONDS;
  }
  public static void setTimeoutSeconds(long t) {
    // Static: this changes the window used by validateTimestamp in every instance.
    REQUEST_TIMEOUT_SECONDS = t;
  }
  public Map<String, String> getOAuthParameters() {
    return oauthParameters;
  }
  /**
   * Used only for the build methods' timestamps; take() uses the now argument and validate() uses
   * the received timestamp.
   */
  public void setNow(Now now) {
    this.now = now;
  }
  public Map<String, List<String>> getRequestParameters() {
    return rawRequestParameters;
  }
  /**
   * Lets a client sign its query or body parameters; values are encoded and sorted by
   * buildSignatureBaseString.
   */
  public void setRequestParameters(Map<String, List<String>> requestParameters) {
    this.rawRequestParameters = requestParameters;
  }
  public void setDebugLogger(DebugLogger log) {
    this.log = log;
  }
}
