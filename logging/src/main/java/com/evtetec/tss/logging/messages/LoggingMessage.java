/*
 * Contract for objects that write their fields into a JsonBuilder for a log4j event;
 * NO_LoggingMessage writes nothing at all.
 */
package com.evtetec.tss.logging.messages;

import com.evtetec.tss.logging.util.JsonBuilder;

import org.apache.log4j.spi.LoggingEvent;

public interface LoggingMessage {
    
    public final static LoggingMessage NO_LoggingMessage = new LoggingMessage() {
        @Override public void append(JsonBuilder builder, LoggingEvent event) {}
    };
    
    public void append(JsonBuilder builder, LoggingEvent event);
}
