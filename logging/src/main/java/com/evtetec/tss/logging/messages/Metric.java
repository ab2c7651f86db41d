/*
 * Holds one named measurement, made of keyword, long value, unit and optional info, and writes it
 * as JSON fields; toString wraps them in a "metric" object.
 */
package com.evtetec.tss.logging.messages;

import com.evtetec.tss.logging.util.JsonBuilder;

import org.apache.log4j.spi.LoggingEvent;

public class Metric implements LoggingMessage {
    private String keyword;
    private long value;
    private String unit;
    private String info;
    
    
    /**
     * The constructors are protected, so code outside this package and its subclasses creates
     * metrics through Metrics.build.
     */
    protected Metric() { }
    protected Metric(final String theKeyword, final long theValue, final String theUnit)  {
        keyword = theKeyword;
        value = theValue;
        unit = theUnit;    
    }

    /**
     * Copies keyword, value and unit but not info, so the copy's info is null and its append
     * leaves info out.
     */
    public Metric(final Metric that) {
        this.keyword = that.keyword;
        this.value = that.value;
        this.unit = that.unit;
    }
    public Metric copy() {
        return new Metric(this);
    }
    

    public String toString() {
        JsonBuilder builder = new JsonBuilder();
        builder.append("{\"metric\":{");            
        // A null event is passed because Metric's append never reads it.
        append(builder, null);
        builder.append("}}");
        return builder.toString();
    }
    
    public void append(JsonBuilder builder, LoggingEvent event) {
        // Keyword and unit are written even when null, unlike info; the value is written as its
        // decimal string, so 42 becomes "42".
        builder.append("keyword", keyword)
               .append("value", "" + value)
               .append("unit",  unit);
        if (info != null) { builder.append("info", info); }
    }
    
    public String getKeyword() {
	    return keyword;
	}
	public void setKeyword(String keyword) {
	    this.keyword = keyword;
	}
	public long getValue() {
	    return value;
	}
	public void setValue(long value) {
	    this.value = value;
	}
	public String getUnit() {
	    return unit;
	}
	public void setUnit(String unit) {
	    this.unit = unit;
	}
	public String getInfo() {
	    return info;
	}
	public void setInfo(String info) {
	    this.info = info;
	}
}
