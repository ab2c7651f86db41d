/*
 * Normalizes slashes at the ends of a path string. noLeadingOrTrailing strips every leading and
 * trailing '/', and the other three methods add back exactly one slash where asked. For example,
 * "//a/b//" gives "a/b", "/a/b", "a/b/" or "/a/b/". Null or empty input gives "" from the
 * stripping method and "/" from the others.
 */
package com.evtetec.tss.oauth.util;

public class Slashifier {

    public String noLeadingOrTrailing(String in) {
        if (null == in || in.isEmpty()) {
            return "";
        }
        final int length = in.length();

        int start = 0;
        while (start < length) {
            char ch = in.charAt(start);
            if (ch != '/') {
                break;
            }
            start++;
        }
        // Stops at start, so for an all-slash string end stays at length-1 and substring(start,
        // end+1) is empty.
        int end = length - 1;
        while (end > start) {
            char ch = in.charAt(end);
            if (ch != '/') {
                break;
            }
            end--;
        }

        return in.substring(start, end + 1);
    }

    public String onlyLeading(String in) {
        if (null == in || in.isEmpty()) {
            return "/";
        }
        StringBuilder out = new StringBuilder();
        out.append('/');
        out.append(noLeadingOrTrailing(in));
        return out.toString();
    }

    public String onlyTrailing(String in) {
        if (null == in || in.isEmpty()) {
            return "/";
        }
        StringBuilder out = new StringBuilder();
        out.append(noLeadingOrTrailing(in));
        out.append('/');
        return out.toString();
    }

    public String leadingAndTrailing(String in) {
        if (null == in || in.isEmpty()) {
            return "/";
        }
        String mid = noLeadingOrTrailing(in);
        // An all-slash input strips to empty, so this returns a single "/" rather than "//".
        if (mid.isEmpty()) {
            return "/";
        }
        StringBuilder out = new StringBuilder();
        out.append('/');
        out.append(mid);
        out.append('/');
        return out.toString();
    }

}
