/*
 * Builds Mockito-mocked servlet requests for the OAuth tests, with the method, protocol, server,
 * port and URI fixed. Parameters come from name, value pairs, and the Authorization header is
 * optional. The stubs answer from a parameter map that the caller cannot change after the request
 * is built.
 */
package com.evtetec.tss.oauth;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet requests for the tests: GET http://photos.example.net/photos, with an Authorization
 * header (or none) and parameters given as name, value pairs (a name may repeat).
 */
public final class Requests {

  private Requests() {
  }

  public static HttpServletRequest request(final String authorization, String... nameValuePairs) {
    // LinkedHashMap keeps names in first-appearance order; a repeated name gathers its values in
    // order.
    final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();
    // Pairs are read two at a time, so an odd count ends in ArrayIndexOutOfBoundsException.
    for (int i = 0; i < nameValuePairs.length; i += 2) {
      if (!parameters.containsKey(nameValuePairs[i])) {
        parameters.put(nameValuePairs[i], new ArrayList<String>());
      }
      parameters.get(nameValuePairs[i]).add(nameValuePairs[i + 1]);
    }
    HttpServletRequest request = mock(HttpServletRequest.class);
    // Each call gets a fresh enumeration, so the headers can be read more than once; only
    // "Authorization" returns the header, and any other name returns none.
    when(request.getHeaders(anyString())).thenAnswer(call -> Collections.enumeration(
        authorization != null && call.getArgument(0).equals("Authorization")
            ? Collections.singletonList(authorization) : Collections.<String>emptyList()));
    when(request.getParameterNames()).thenAnswer(call -> Collections.enumeration(parameters.keySet()));
    when(request.getParameterValues(anyString())).thenAnswer(call -> {
      List<String> values = parameters.get(call.getArgument(0));
      // An unknown name gives null rather than an empty array.
      return values == null ? null : values.toArray(new String[0]);
    });
    when(request.getMethod()).thenReturn("GET");
    when(request.getProtocol()).thenReturn("HTTP/1.1");
    when(request.getServerName()).thenReturn("photos.example.net");
    when(request.getServerPort()).thenReturn(80);
    when(request.getRequestURI()).thenReturn("/photos");
    return request;
  }
}
