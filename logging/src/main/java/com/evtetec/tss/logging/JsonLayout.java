/*
 * A log4j layout that renders each event as one line of JSON. format() opens an outer object,
 * writes a key naming the message kind (metric, aggregated_metric, alert or message) and opens an
 * inner object, which the message object or the level and text fill; the shared time, logger,
 * grid, application, appliance, NDC and thread fields and optional file and line then go into that
 * same inner object, and a closing pair of braces ends both objects. Three protected no-op hooks
 * let subclasses add text before the outer object, inside the inner object and after it. The grid,
 * application, appliance and location settings come from bean setters.
 */
package com.evtetec.tss.logging;

import com.evtetec.tss.logging.messages.AggregatedMetric;
import com.evtetec.tss.logging.messages.Alert;
import com.evtetec.tss.logging.messages.Metric;
import com.evtetec.tss.logging.util.JsonBuilder;
import com.evtetec.tss.logging.util.UtcIso8601Time;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

public class JsonLayout extends Layout {

	public static final UtcIso8601Time DATE_FORMAT = new UtcIso8601Time();

	private boolean includeLocation = true;
	private boolean includeThrowable = false;
	private String grid;
	private String application;
	private String appliance;
	
	// ----------------------------------------------------------------------
	// Initialization
	// ----------------------------------------------------------------------
	
	@Override
	public void activateOptions() { /* noop */ }
	
	// ----------------------------------------------------------------------
	// Simple Getters
	// ----------------------------------------------------------------------
	
	@Override
    public String getContentType()	{ return "application/json"; }
    
    @Override
    public String getHeader()		{ return ""; }
    
    @Override
    public String getFooter() 		{ return ""; }

    
	// ----------------------------------------------------------------------
    // Output Generation
    // ----------------------------------------------------------------------

    @Override
    public String format(LoggingEvent event) {
    	// A fresh builder per call, so format keeps no state between events apart from the
    	// configured fields.
    	JsonBuilder builder = new JsonBuilder();

    	// Runs before the opening brace, so anything written here sits outside the JSON object.
    	generateExtensionPreamble(event, builder);

    	builder.append("{");

    	// The first matching type wins; anything else, a plain string included, is written as
    	// level plus rendered message.
    	Object message = event.getMessage();
    	if (message instanceof Metric) {
    		appendMetric(builder, event, (Metric)message);
    	} else if (message instanceof AggregatedMetric) {
    		appendAggregatedMetric(builder, event, (AggregatedMetric)message);
    	} else if (message instanceof Alert) {
    		appendAlert(builder, event, (Alert)message);
    	} else {
        	appendStringMessage(event, builder);
    	}

		// Appended after the kind-specific fields, so these land inside the inner object too;
		// start_time is the same for every event because it comes from log4j's class-wide start
		// time.
		builder.append("time", DATE_FORMAT.format(event.timeStamp))
	        .append("start_time", DATE_FORMAT.format(LoggingEvent.getStartTime()))
	        .append("logger", event.getLoggerName())
	        .append("grid", grid)
	        .append("application", application)
	        .append("appliance", appliance)
	        .append("ndc", event.getNDC())
	        .append("thread", event.getThreadName());

		LocationInfo loc = event.getLocationInformation();
		// Both conditions are needed: location may be switched off, and log4j may not supply it.
		if ( isIncludeLocation() && loc != null )  {
			builder
				.append("file", loc.getFileName())
				.append("line", loc.getLineNumber());
		}

    	// Runs after the shared fields and before the closing braces, so extension properties end
    	// up inside the inner object.
    	generateInlineSchemaExtension(event, builder);

    	// The first brace closes the inner object opened by the append helpers, the second the
    	// outer one.
    	builder.append("}}");
    	generateExtensionPostamble(event, builder);
    	// The trailing newline keeps one event per output line.
    	builder.append("\n");
    	
        return builder.toString();
    }

    /**
     * Derived log format might want to add to head of the JSON message 
     */
	protected void generateExtensionPreamble(LoggingEvent _event, JsonBuilder _builder) { /* noop */ }

	/**
	 * Derived log format might want to add to tail of the JSON message
	 */
	protected void generateExtensionPostamble(LoggingEvent _event, JsonBuilder _builder) { /* noop */ }
	
	/**
	 * Point by which a derived class can append properties to the inner object of the
	 *  JSON message.  It must stay valid JSON wrt. the commas between properties.
	 */
	protected void generateInlineSchemaExtension(LoggingEvent _event, JsonBuilder _builder) { /* noop */ }

	/**
	 * The level is turned into its text name; the message is the event's rendered form, not the
	 * raw object.
	 */
	private void appendStringMessage(LoggingEvent event, JsonBuilder builder) {
		builder.append("\"message\":{")
            	.append("level", event.getLevel().toString())
            	.append("message", event.getRenderedMessage());
    }

    /**
     * Opens the inner object and leaves its contents to the Metric itself; format writes the
     * shared fields and closes it.
     */
    private void appendMetric(JsonBuilder builder, LoggingEvent event, Metric metric) {
    	builder.append("\"metric\":{");
		metric.append(builder, event);
    }

    /**
     * Same pattern as appendMetric, under the aggregated_metric key.
     */
    private void appendAggregatedMetric(JsonBuilder builder, LoggingEvent event, AggregatedMetric metric) {
    	builder.append("\"aggregated_metric\":{");
    	metric.append(builder, event);
    }

    /**
     * Same pattern again, under the alert key.
     */
    private void appendAlert(JsonBuilder builder, LoggingEvent event, Alert alert) {
    	builder.append("\"alert\":{");
    	alert.append(builder, event);
    }
    
    // ----------------------------------------------------------------------
    // Simple Metadata
    // ----------------------------------------------------------------------

	@Override
	public boolean ignoresThrowable() { return true; }

	// ----------------------------------------------------------------------
	// Overridable SimpleInJSON
	// ----------------------------------------------------------------------
	
	public boolean 	isIncludeLocation() 			{ return includeLocation; }
	/**
	 * The HTTP appender also reads this flag to decide whether to capture location on the logging
	 * thread.
	 */
	public void 	setIncludeLocation(boolean yesno) { this.includeLocation = yesno; }

	public boolean 	isIncludeThrowable() 			{ return includeThrowable; }
	public void 	setIncludeThrowable(boolean includeThrowable) { this.includeThrowable = includeThrowable; }
	
	public String 	getGrid()						{ return grid; }
	/**
	 * The grid, application and appliance values are written into every event and copied into the
	 * backup layout the appender builds.
	 */
	public void 	setGrid(String grid) 			{ this.grid = grid; }

	public String	getApplication() 				{ return application; }
	public void 	setApplication(String application) 	{ this.application = application; }

	public String 	getAppliance() 					{ return appliance; }
	public void 	setAppliance(String appliance) 	{ this.appliance = appliance; }
}
