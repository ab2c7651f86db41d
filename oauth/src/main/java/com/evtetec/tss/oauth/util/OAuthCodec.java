package com.evtetec.tss.oauth.util;

import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;
import com.evtetec.tss.oauth.exception.OAuthUnexpectedError;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;

public class OAuthCodec {

    // Only unreserved characters are left unescaped, so TILDE ('~') is not escaped:
    //   unreserved    = ALPHA / DIGIT / '-' / '.' / '_' / '~'
    //   ALPHA         = %x41-5A / %x61-7A
    //   DIGIT         = %x30-39
    public static final BitSet SAFE_CHARACTERS = new BitSet();

    static {
        SAFE_CHARACTERS.set('a', 'z' + 1); // lower-case
        SAFE_CHARACTERS.set('A', 'Z' + 1); // upper-case
        SAFE_CHARACTERS.set('0', '9' + 1); // digits
        SAFE_CHARACTERS.set('-');
        SAFE_CHARACTERS.set('.');
        SAFE_CHARACTERS.set('_');
        SAFE_CHARACTERS.set('~');
    }

    /**
     * Null and empty both encode to "", so callers cannot tell them apart afterwards.
     */
    public static String encode(String unencoded) {
        if (null == unencoded || unencoded.isEmpty()) {
            return "";
        }
        try {
            // Bytes outside SAFE_CHARACTERS become %XX of their UTF-8 bytes, so the result is pure
            // ASCII. For example, a space becomes %20 and "é" becomes %C3%A9.
            return new String(URLCodec.encodeUrl(SAFE_CHARACTERS, unencoded.getBytes("UTF-8")), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // the only way this could be thrown is if UTF-8 or US-ASCII aren't supported,
            // and if that was the case everything else would blow up long before this point
            throw new OAuthUnexpectedError(e);
        }
    }

    /**
     * Reverses encode. A malformed escape such as "%G1" or a trailing "%" becomes an
     * invalid-request error rather than an internal one.
     */
    public static String decode(String encoded) throws OAuthInvalidRequestException {
        if (null == encoded || encoded.isEmpty()) {
            return "";
        }

        try {
            return new String(URLCodec.decodeUrl(encoded.getBytes("US-ASCII")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // the only way this could be thrown is if UTF-8 or US-ASCII aren't supported,
            // and if that was the case everything else would blow up long before this point
            throw new OAuthUnexpectedError(e);
        } catch (DecoderException e) {
            throw new OAuthInvalidRequestException("error decoding [" + encoded + "]");
        }
    }

}
