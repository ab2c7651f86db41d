/*
 * Splits an OAuth-style header such as OAuth name="value", name2="value2" into a map from each
 * name to the list of its decoded values. The constructor keeps the input as a char array with a
 * cursor index. parse() moves that cursor forward through small parseX helpers, and each helper
 * advances it only on a match. Repeated names keep all their values in order. Call setType or
 * setHasType before parse() to change or drop the expected leading scheme word.
 */
package com.evtetec.tss.oauth.util;

import com.evtetec.tss.oauth.exception.OAuthInvalidRequestException;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAuthHeaderParser {

    // the OAuth spec allows pretty much any characters to be escaped,
    // so allow any and throw on decoding failure if someone throws
    // us a special character improperly during decoding.
    private static final BitSet OK_CHARACTERS;

    static {
        // Percent-encoded words are read as one run and then decoded, so '%' must be accepted
        // here.
        OK_CHARACTERS = (BitSet) OAuthCodec.SAFE_CHARACTERS.clone();
        OK_CHARACTERS.set('%');
    }

    private String input;
    private char[] chars;
    private int index;

    private Map<String,List<String>> valuesByName = new HashMap<String,List<String>>();

    private boolean hasType = true;
    /**
     * The scheme word is matched without regard to case, so with this default an input starting
     * "OAuth " passes.
     */
    private String type = "oauth";

    public OAuthHeaderParser(String input) {
        this.input = input;
        this.chars = input.toCharArray();
        this.index = 0;
    }

    public OAuthHeaderParser parse() throws OAuthInvalidRequestException {
        if (hasType && !parseType()) {
            throw new OAuthInvalidRequestException(failFor(type + " at start of string"));
        }
        parseWhitespace();

        while (!eol()) {
            // A comma is required before every pair except the first, because the map is non-empty
            // once any name is stored.
            if (valuesByName.size() > 0 && !parseString(",")) {
                throw new OAuthInvalidRequestException(failFor("comma"));
            }

            parseWhitespace();
            if (!parseName()) {
                throw new OAuthInvalidRequestException(failFor("name"));
            }

            if (!parseString("=")) {
                throw new OAuthInvalidRequestException(failFor("="));
            }

            // Only a quoted value is read, so after name= with no quote, null is stored for that
            // name. An empty quoted value ("") also stores null, because parseWord returns null
            // when it consumes nothing.
            value = null;
            if (parseString("\"")) {
                parseValue();
                if (!parseString("\"")) {
                    throw new OAuthInvalidRequestException(failFor("close quote"));
                }
            }
            List<String> values = valuesByName.get(name);
            if (null == values) {
                values = new ArrayList<String>();
                valuesByName.put(name, values);
            }
            values.add(value);
            parseWhitespace();
        }
        return this;
    }

    private String failFor(final String expected) {
        return "expected " + expected + ", got [" + remaining() + "]";
    }

    private String remaining() {
        if (eol()) {
            return "(nothing)";
        } else if (index + 20 < input.length()) {
            return input.substring(index, index + 20) + "...";
        }  else {
            return input.substring(index);
        }
    }

    char next() {
        return chars[index];
    }

    void consume(final int n) {
        index += n;
    }

    boolean eol() {
        return eol(index);
    }

    boolean eol(final int i) {
        return i >= chars.length;
    }

    boolean parseString(final String match) {
        int i = index;
        for (final char c : match.toLowerCase().toCharArray()) {
            // Both sides are lower-cased so case is ignored, and i runs ahead on a copy so the
            // cursor moves only on a full match.
            if (eol(i) || c != Character.toLowerCase(chars[i++])) {
                return false;
            }
        }
        consume(match.length());
        return true;
    }

    boolean parseType() {
        return parseString(type);
    }

    String name;
    boolean parseName() throws OAuthInvalidRequestException {
        name = parseWord();
        return name != null && !name.isEmpty();
    }

    String value;
    boolean parseValue() throws OAuthInvalidRequestException {
        value = parseWord();
        return value != null;
    }

    boolean parseWhitespace() {
        while (!eol() && chars[index] == ' ') {
            consume(1);
        }
        return true;
    }

    /**
     * Reads the longest run of OK_CHARACTERS and percent-decodes it, so a%20b becomes "a b".
     * Returns null if the run is empty and throws if an escape is malformed.
     */
    private String parseWord() throws OAuthInvalidRequestException {
        String res = null;
        final int start = index;
        while (!eol() && OK_CHARACTERS.get(next())) {
            consume(1);
        }
        if (index > start) {
            res = input.substring(start, index);
            // decode
            res = OAuthCodec.decode(res);
        }
        return res;
    }

    public Map<String,List<String>> getValuesByName() {
        return valuesByName;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public boolean getHasType() {
        return hasType;
    }

    public void setHasType(final boolean hasType) {
        this.hasType = hasType;
    }
}
