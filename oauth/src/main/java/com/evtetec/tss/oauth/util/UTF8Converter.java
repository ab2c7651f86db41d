package com.evtetec.tss.oauth.util;

import java.io.UnsupportedEncodingException;

public class UTF8Converter {

    /**
     * Null and empty both give a zero-length array, never null.
     */
    public static byte[] fromUTF8(final String string) {
        try {
            return (null == string || string.length() == 0) ? new byte[0] : string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // the only way this could be thrown is if UTF-8 isn't supported,
            // and if that was the case everything else would blow up long before this point
            throw new RuntimeException("UTF-8 encoding is not supported (!?)");
        }
    }

    /**
     * Null gives "" rather than throwing.
     */
    public static String fromUTF8(final byte[] bytes) {
        return null == bytes ? "" : fromUTF8(bytes, 0, bytes.length);
    }

    /**
     * Returns "" for a null or zero-length array regardless of offset and length. Otherwise
     * out-of-range offset or length throws from the String constructor.
     */
    public static String fromUTF8(final byte[] bytes, final int offset, final int length) {
        try {
            return (null == bytes || bytes.length == 0) ? "" : new String(bytes, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // the only way this could be thrown is if UTF-8 isn't supported,
            // and if that was the case everything else would blow up long before this point
            throw new RuntimeException("UTF-8 encoding is not supported (!?)");
        }
    }
}
