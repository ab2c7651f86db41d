/*
 * Holds one alert's impact, priority, source names, texts and extra string properties, and writes
 * them as JSON fields through append. The toString method wraps that output in an "alert" object.
 * The append method leaves out zero numbers and null or empty strings, then writes each property.
 * The equals and hashCode methods cover the same ten fields, so two alerts that differ only in one
 * property are unequal.
 */
package com.evtetec.tss.logging.messages;

import com.evtetec.tss.logging.util.JsonBuilder;
import com.evtetec.tss.logging.util.UtcIso8601Time;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.spi.LoggingEvent;

public class Alert implements LoggingMessage {
    public final static UtcIso8601Time DATE_FORMAT = new UtcIso8601Time(); 
    private int impact;
    private int priority;
    private String incidentArea;
    private String alertingGrid;
    private String alertingApplication;
    private String alertingAppliance;
    private String summary;
    private String message;
    private String incidentType;
    /**
     * A TreeMap keeps keys in natural String order, so append writes properties sorted by key:
     * with keys "zone" and "app", "app" is written first. The map is created here so every
     * constructor except the copy constructor starts with an empty map rather than null.
     */
    private Map <String, String> properties = new TreeMap<String, String>();

    
    /**
     * Numbers stay 0 and strings stay null, so append writes no fields until setters or
     * setProperty fill them.
     */
    public Alert() {}
    /**
     * All other strings stay null and are left out by append.
     */
    public Alert(final int impact, final int priority, final String summary) {
        this.impact = impact;
        this.priority = priority;
        this.summary = summary;
    }

    public Alert(final int impact, final int priority, final String alertingApplication, final String alertingAppliance, final String summary, final String message) {
        this.impact = impact;
        this.priority = priority;
        this.summary = summary;
        this.alertingApplication = alertingApplication;
        this.alertingAppliance = alertingAppliance;
        this.message = message;
    }
    
    /**
     * The incidentArea and incidentType fields stay null here; set them through their setters.
     */
    public Alert(final int impact, final int priority, final String alertingGrid, String alertingApplication, final String alertingAppliance, final String summary, final String message) {
        this.impact = impact;
        this.priority = priority;
        this.summary = summary;
        this.alertingGrid = alertingGrid;
        this.alertingApplication = alertingApplication;
        this.alertingAppliance = alertingAppliance;
        this.message = message;
    }
    
    /**
     * Copies every field, the properties into a map of the copy's own, so setProperty on either
     * alert leaves the other as it was.
     */
    public Alert (Alert that) {
        this.impact = that.impact;
        this.priority = that.priority;
        this.incidentArea = that.incidentArea;
        this.alertingGrid = that.alertingGrid;
        this.alertingApplication = that.alertingApplication;
        this.alertingAppliance = that.alertingAppliance;
        this.summary = that.summary;
        this.message = that.message;
        this.incidentType = that.incidentType;
        this.properties = new TreeMap<String, String>(that.properties);
    }
    
    public Alert copy() {
        return new Alert(this);
    }
    
	@Override
	public boolean equals(final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain Alert, which keeps equals symmetric.
        if (obj.getClass() != getClass()) { return false; }
        Alert rhs = (Alert) obj;
        // Compares every field including properties; hashCode hashes the same fields.
        return new EqualsBuilder().append(impact, rhs.impact).append(priority, rhs.priority)
                .append(incidentArea, rhs.incidentArea).append(alertingGrid, rhs.alertingGrid)
                .append(alertingApplication, rhs.alertingApplication).append(alertingAppliance, rhs.alertingAppliance)
                .append(summary, rhs.summary).append(message, rhs.message).append(incidentType, rhs.incidentType)
                .append(properties, rhs.properties).isEquals();
    }

	@Override
	public int hashCode() {
        // The properties map is mutable and part of the hash, so changing a property of an alert
        // already held in a HashSet or used as a HashMap key changes its hash.
        return new HashCodeBuilder().append(impact).append(priority).append(incidentArea).append(alertingGrid)
                .append(alertingApplication).append(alertingAppliance).append(summary).append(message)
                .append(incidentType).append(properties).toHashCode();
    }

    @Override
	public String toString() {
        JsonBuilder builder = new JsonBuilder();
        builder.append("{\"alert\":{");            
        // A null event is passed because Alert's append never reads the event.
        append(builder, null);
        builder.append("}}");
        return builder.toString();
    }
    

    @Override
    public void append(JsonBuilder builder, LoggingEvent event) {
        // Zero means unset, so an impact or priority of 0 is never written; impact 0 with priority
        // 3 writes only priority, as the string "3".
        if (impact != 0) builder.append("impact", "" + impact);
        if (priority != 0) builder.append("priority",  "" + priority);
        // StringUtils.isEmpty is true for both null and "", so both are skipped; a string of
        // spaces is still written.
        if (! StringUtils.isEmpty(incidentArea)) builder.append("incidentArea", incidentArea);
        if (! StringUtils.isEmpty(alertingGrid)) builder.append("alertingGrid", alertingGrid);
        if (! StringUtils.isEmpty(alertingApplication)) builder.append("alertingApplication", alertingApplication);
        if (! StringUtils.isEmpty(alertingAppliance)) builder.append("alertingAppliance", alertingAppliance);
        if (! StringUtils.isEmpty(summary)) builder.append("summary", summary);
        if (! StringUtils.isEmpty(message)) builder.append("message", message);
        if (! StringUtils.isEmpty(incidentType)) builder.append("incidentType", incidentType);

        // Properties come after the fixed fields, in the map's own iteration order.
        for (String key : properties.keySet()) {
            builder.append(key, properties.get(key));
        }
    }

	public int getImpact() {
	    return impact;
	}

	public void setImpact(int impact) {
	    this.impact = impact;
	}

	public int getPriority() {
	    return priority;
	}

	public void setPriority(int priority) {
	    this.priority = priority;
	}

	public String getIncidentArea() {
	    return incidentArea;
	}

	public void setIncidentArea(String incidentArea) {
	    this.incidentArea = incidentArea;
	}

	public String getAlertingGrid() {
	    return alertingGrid;
	}

	public void setAlertingGrid(String alertingGrid) {
	    this.alertingGrid = alertingGrid;
	}

	public String getAlertingApplication() {
	    return alertingApplication;
	}

	public void setAlertingApplication(String alertingApplication) {
	    this.alertingApplication = alertingApplication;
	}

	public String getAlertingAppliance() {
	    return alertingAppliance;
	}

	public void setAlertingAppliance(String alertingAppliance) {
	    this.alertingAppliance = alertingAppliance;
	}

	public String getSummary() {
	    return summary;
	}

	public void setSummary(String summary) {
	    this.summary = summary;
	}

	public String getMessage() {
	    return message;
	}

	public void setMessage(String message) {
	    this.message = message;
	}

	public String getIncidentType() {
	    return incidentType;
	}

	public void setIncidentType(String incidentType) {
	    this.incidentType = incidentType;
	}

	/**
	 * Returns the live map, so changes made through it show up in append, equals and hashCode.
	 */
	public Map <String, String> getProperties() {
	    return properties;
	}

	/**
	 * Returns the value the key held before, or null if it had none, as Map.put does.
	 */
	public String setProperty (String key, String value) {
	    return properties.put(key, value);
	}
	/**
	 * Keeps the given map itself rather than a copy, so later changes by the caller show in this
	 * alert; with a non-sorted map such as a HashMap, append writes properties in that map's
	 * iteration order.
	 */
	public void setProperties(Map <String, String> properties) {
	    this.properties = properties;
	}

}
