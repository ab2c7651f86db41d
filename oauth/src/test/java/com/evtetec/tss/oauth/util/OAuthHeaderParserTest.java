/*
 * Exercises the OAuth header parser and the small helpers around it. These are the percent codec,
 * the UTF-8 byte converter and the slash trimmer. The parser turns a scheme-prefixed list of
 * name="value" pairs into lists of values by name. It reports each syntax error as a 400 whose
 * message quotes what it found.
 */
package com.evtetec.tss.oauth.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OAuthHeaderParserTest {

  @Test
  public void parsesTheTypeAndPairsKeepingRepeatedNamesInOrder() throws Exception {
    // The scheme is matched case-insensitively, spaces after a comma are skipped, and values are
    // percent-decoded.
    Map<String, List<String>> values =
        new OAuthHeaderParser("oauth a=\"1\",  b=\"x%20y\", a=\"2\", c=\"\"").parse().getValuesByName();
    assertEquals(Arrays.asList("1", "2"), values.get("a"));
    assertEquals(Collections.singletonList("x y"), values.get("b"));
    // An empty quoted value comes back as a null entry, not as an empty string.
    assertEquals(Collections.singletonList(null), values.get("c"));

    OAuthHeaderParser token = new OAuthHeaderParser("Token token=\"t\"");
    // The expected scheme can be changed, and "Token" still matches "token".
    token.setType("token");
    assertEquals(Collections.singletonList("t"), token.parse().getValuesByName().get("token"));
    OAuthHeaderParser cookie = new OAuthHeaderParser("token=\"c\"");
    // Without a scheme the header starts directly with pairs, as in a cookie.
    cookie.setHasType(false);
    assertEquals(Collections.singletonList("c"), cookie.parse().getValuesByName().get("token"));
  }

  @Test
  public void reportsWhatItExpectedWith400() {
    // The text after "got" is the unconsumed input, cut to 20 characters plus "..." when longer.
    // It reads "(nothing)" once the input is exhausted.
    String[][] cases = {
        { "Basic a=\"1\"", "expected oauth at start of string, got [Basic a=\"1\"]" },
        { "OAuth a=\"1\" bcdefghijklmnopqrstuvwxyz", "expected comma, got [bcdefghijklmnopqrstu...]" },
        { "OAuth =\"1\"", "expected name, got [=\"1\"]" },
        { "OAuth a", "expected =, got [(nothing)]" },
        { "OAuth a=\"1", "expected close quote, got [(nothing)]" },
        { "OAuth a=\"%G1\"", "error decoding [%G1]" },
    };
    for (String[] c : cases) {
      try {
        new OAuthHeaderParser(c[0]).parse();
        fail("parsed [" + c[0] + "]");
      } catch (OAuthInvalidRequestException e) {
        assertEquals(400, e.getStatusCode());
        assertEquals(c[1], e.getMessage());
      }
    }
  }

  @Test
  public void codecLeavesOnlyTheUnreservedSetUnescaped() throws Exception {
    // Only A-Z, a-z, 0-9 and - . _ ~ stay as they are; everything else is escaped byte by byte
    // from UTF-8, so é becomes %C3%A9.
    String plain = "AZaz09-._~ /+%\u00e9";
    assertEquals("AZaz09-._~%20%2F%2B%25%C3%A9", OAuthCodec.encode(plain));
    assertEquals(plain, OAuthCodec.decode("AZaz09-._~%20%2F%2B%25%C3%A9"));
    assertEquals("", OAuthCodec.encode(null));
    try {
      // A percent sign with no two hex digits after it fails with a 400 instead of being passed
      // through.
      OAuthCodec.decode("abc%");
      fail("decoded a malformed escape");
    } catch (OAuthInvalidRequestException e) {
      assertEquals(400, e.getStatusCode());
    }
  }

  @Test
  public void utf8ConverterTurnsNullIntoEmpty() {
    byte[] bytes = { 'a', (byte) 0xC3, (byte) 0xA9 };
    assertArrayEquals(bytes, UTF8Converter.fromUTF8("a\u00e9"));
    assertEquals("a\u00e9", UTF8Converter.fromUTF8(bytes));
    // The two bytes starting at index 1 are exactly the UTF-8 encoding of é.
    assertEquals("\u00e9", UTF8Converter.fromUTF8(bytes, 1, 2));
    assertEquals(0, UTF8Converter.fromUTF8((String) null).length);
    assertEquals("", UTF8Converter.fromUTF8((byte[]) null));
  }

  @Test
  public void slashifierTrimsAndAddsSlashes() {
    Slashifier slashifier = new Slashifier();
    // Runs of slashes at either end are removed as a whole, not just one slash.
    assertEquals("a/b", slashifier.noLeadingOrTrailing("//a/b//"));
    assertEquals("", slashifier.noLeadingOrTrailing("///"));
    assertEquals("/abc", slashifier.onlyLeading("abc//"));
    assertEquals("abc/", slashifier.onlyTrailing("//abc"));
    assertEquals("/abc/", slashifier.leadingAndTrailing("abc"));
    // An input of only slashes collapses to a single slash here but to an empty string when no
    // slashes are wanted.
    assertEquals("/", slashifier.leadingAndTrailing("///"));
    assertEquals("/", slashifier.onlyTrailing(null));
  }
}
