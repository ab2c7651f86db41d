/*
 * Accumulates the count, minimum, maximum and total of the values added under one keyword and
 * unit, and writes them as six string fields into a JSON builder when a layout renders the object
 * as a log message.
 */
package com.evtetec.tss.logging.messages;

import com.evtetec.tss.logging.util.JsonBuilder;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Metric aggregated over many values of one keyword: their count, min, max and total.
 */
public class AggregatedMetric implements LoggingMessage {
    private String keyword;
    private String unit;
    private long count;
    private long min;
    private long max;
    private long total;

    public AggregatedMetric(final String theKeyword, final String theUnit) {
        keyword = theKeyword;
        unit = theUnit;
    }

    public void add(final long value) {
        // On the first value (count 0), min and max take it outright because both fields start at
        // zero; for 5, 2, 9 this gives min 2, max 9, total 16, count 3.
        min = (count == 0 || value < min) ? value : min;
        max = (count == 0 || value > max) ? value : max;
        total += value;
        count++;
    }

    @Override
    public void append(JsonBuilder builder, LoggingEvent event) {
        // With nothing added, count, min, max and total are all written as "0".
        builder.append("keyword", keyword)
               .append("count", "" + count)
               .append("min", "" + min)
               .append("max", "" + max)
               .append("total", "" + total)
               .append("unit",  unit);
    }
}
