/*
 * Starts a new microsecond timer under the given keyword, timing from this call.
 */
package com.evtetec.tss.logging.messages.timer;

public class Timers {

    public static LoggingTimer start(final String keyword) {
        return new MicrosTimer(keyword);
    }
}
