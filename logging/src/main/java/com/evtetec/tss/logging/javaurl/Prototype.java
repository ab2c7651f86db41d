/*
 * Factory contract for per-event copies made from a configured template.
 */
package com.evtetec.tss.logging.javaurl;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public interface Prototype<T> {
	public T copy(LoggingEvent event, Layout layout);
}
