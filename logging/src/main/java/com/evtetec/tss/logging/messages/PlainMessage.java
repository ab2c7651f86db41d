/*
 * Wraps one text line: toString returns the bare text, and append writes the event's level and the
 * text.
 */
package com.evtetec.tss.logging.messages;

import com.evtetec.tss.logging.util.JsonBuilder;

import org.apache.log4j.spi.LoggingEvent;

public class PlainMessage implements LoggingMessage {
    private String text;

    public PlainMessage() {} 
    
	public PlainMessage(final String theText) {
		text = theText;
	}
	
	public String toString() {
		return text;
	}

    @Override
    public void append(JsonBuilder builder, LoggingEvent event) {
        // Needs a non-null event because it reads the event's level; with a null event this throws
        // NullPointerException, unlike Alert and Metric.
        builder
        .append("level", event.getLevel().toString())
        .append("message", text);
    }

	public String getText() {
	    return text;
	}

	public void setText(String text) {
	    this.text = text;
	}
}
