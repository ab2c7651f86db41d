/*
 * Formats epoch milliseconds or Dates as UTC ISO-8601 timestamps with millisecond precision and a
 * literal Z suffix.
 */
package com.evtetec.tss.logging.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UtcIso8601Time
{
    public static final SimpleDateFormat UTC_ISO_8601_FORMAT;

    static {
        UTC_ISO_8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        UTC_ISO_8601_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String now()
    {
        return format(System.currentTimeMillis());
    }

    public String format(Date now)
    {
        // SimpleDateFormat keeps mutable state, so each call formats with its own clone of the
        // shared instance.
        SimpleDateFormat format = (SimpleDateFormat) UTC_ISO_8601_FORMAT.clone();
        return format.format(now);
    }

    public String format(long now)
    {
        SimpleDateFormat format = (SimpleDateFormat) UTC_ISO_8601_FORMAT.clone();
        return format.format(now);
    }
}
