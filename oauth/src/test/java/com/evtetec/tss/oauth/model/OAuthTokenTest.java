/*
 * Checks that OAuthToken survives each of its three outward forms, the percent-encoded response
 * string, Java serialization and JAXB XML, and comes back equal to the token it started from. The
 * first test also shows that equality takes the state, value and secret into account. It also
 * shows that parsing needs oauth_token but not a particular order of parameters.
 */
package com.evtetec.tss.oauth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class OAuthTokenTest {

  @Test
  public void responseStringParsesBackToAnEqualToken() throws Exception {
    // The space, ampersand and equals sign are chosen so that the response string must escape
    // them; otherwise they would break the name=value&... layout.
    OAuthToken token = OAuthToken.buildAccessToken("v a", "s&e=");
    String response = token.asResponseString();
    // A space is encoded as %20 rather than +, and escapes use uppercase hex.
    assertEquals("oauth_token=v%20a&oauth_token_secret=s%26e%3D", response);

    OAuthToken parsed = OAuthToken.parse(response);
    assertEquals(token, parsed);
    assertEquals(token.hashCode(), parsed.hashCode());
    // Same value and secret, but a request token is not equal to an access token, so the state is
    // part of equality.
    assertFalse(token.equals(OAuthToken.buildRequestToken("v a", "s&e=")));
    assertFalse(token.equals(OAuthToken.buildAccessToken("v a", "other")));
    // An empty token is in the REQUEST state with an empty value.
    assertEquals("REQUEST token=", OAuthToken.buildEmptyToken().toString());

    // In either order, and with a further parameter after them.
    assertEquals(token, OAuthToken.parse("oauth_token_secret=s%26e%3D&oauth_token=v%20a"));
    assertEquals(token, OAuthToken.parse(response + "&oauth_callback_confirmed=true"));
    try {
      OAuthToken.parse("oauth_token_secret=s");
      fail("parsed without oauth_token");
    } catch (OAuthInvalidRequestException expected) {
      // 400
    }
  }

  @Test
  public void travelsSerializedAndAsXmlWithItsSession() throws Exception {
    // The third argument becomes the expiry, read back as Integer 60 on the copy.
    OAuthToken token = OAuthToken.buildAccessToken("v", "s", 60);
    token.setSession(new Session());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(token);
    OAuthToken copy = (OAuthToken) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals(token, copy);
    assertEquals(Integer.valueOf(60), copy.getExpires());
    assertNotNull(copy.getSession());

    JAXBContext jaxb = JAXBContext.newInstance(OAuthToken.class);
    StringWriter xml = new StringWriter();
    jaxb.createMarshaller().marshal(token, xml);
    // The marshaller writes elements in alphabetical order, and an empty Session comes out as a
    // self-closing element.
    assertTrue(xml.toString(), xml.toString().contains("<oAuthToken><expires>60</expires><secret>s</secret><session/>"
        + "<state>ACCESS</state><value>v</value></oAuthToken>"));
    OAuthToken read = (OAuthToken) jaxb.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
    // The XML round trip must also restore equality and keep a non-null session.
    assertEquals(token, read);
    assertNotNull(read.getSession());
  }
}
