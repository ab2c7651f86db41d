package com.evtetec.tss.logging.util;

import org.apache.commons.lang.StringUtils;

public class Slashifier
{
    /**
     * Produces a new String that has NO leading or trailing forward slashes.
     *
     * examples:
     * "//abc" becomes "abc"
     * "abc///" becomes "abc"
     * "//abc///" becomes "abc"
     *
     * @param path the input String that might have leading or trailing slashes
     * @return the String that has leading and trailing slashes removed
     */
    public static String noLeadingOrTrailing(String path)
    {
        // Blank input, meaning null, empty or whitespace only, gives "" instead of throwing.
        if(StringUtils.isBlank(path))
        {
            return "";
        }
        int s = 0; int e;
        int length = path.length();
        for(; s < length && path.charAt(s) == '/'; s++) {  }
        // Stops at s, so a string made only of slashes leaves e one below s and substring(s, e +
        // 1) returns "".
        for(e = length - 1; e > s && path.charAt(e) == '/'; e--) {  }
        return path.substring(s, e + 1);
    }

    /**
     * Produces a new String with a leading '/' and NO trailing forward slashes.
     *
     * examples:
     * "//abc" becomes "/abc"
     * "abc///" becomes "/abc"
     * "//abc///" becomes "/abc"
     *
     * @param path the input String that might have leading or trailing slashes
     * @return the String with a leading slash and no trailing slash
     */
    public static String onlyLeading(String path)
    {
        if(StringUtils.isBlank(path))
        {
            return "/";
        }
        // An all-slash input returns "/".
        return '/' + noLeadingOrTrailing(path);
    }

    /**
     * Produces a new String with NO leading '/' and a trailing forward slash.
     *
     * examples:
     * "//abc" becomes "abc/"
     * "abc///" becomes "abc/"
     * "//abc///" becomes "abc/"
     *
     * @param path the input String that might have leading or trailing slashes
     * @return the String with no leading slash and a trailing slash
     */
    public static String onlyTrailing(String path)
    {
        if(StringUtils.isBlank(path))
        {
            return "/";
        }
        // An all-slash input returns "/", which still has no leading slash beyond the trailing
        // one.
        return noLeadingOrTrailing(path) + '/';
    }

    /**
     * Produces a new String with leading AND trailing forward slashes.
     *
     * examples:
     * "//abc" becomes "/abc/"
     * "abc///" becomes "/abc/"
     * "//abc///" becomes "/abc/"
     *
     * @param path the input String that might have leading or trailing slashes
     * @return the String with leading and trailing slashes
     */
    public static String leadingAndTrailing(String path)
    {
        if(StringUtils.isBlank(path))
        {
            return "/";
        }
        String stripped = noLeadingOrTrailing(path);
        // An all-slash input such as "///" strips to "", and this returns a single "/" rather than
        // "//".
        return StringUtils.isBlank(stripped) ? "/" : '/' + stripped + '/';
    }
}
