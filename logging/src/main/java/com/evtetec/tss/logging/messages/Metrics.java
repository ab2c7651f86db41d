/*
 * Builds a Metric through its protected three-argument constructor.
 */
package com.evtetec.tss.logging.messages;

public class Metrics {
    
    public static final Metric build (String keyword, long value, String unit) {
        return new Metric(keyword, value, unit);
    }
}
