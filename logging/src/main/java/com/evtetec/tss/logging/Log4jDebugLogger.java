/*
 * Forwards debug messages to a log4j logger named by a category or class; on() reports true
 * whatever that logger's level.
 */
package com.evtetec.tss.logging;

import org.apache.log4j.Logger;

public class Log4jDebugLogger implements DebugLogger {

	final private Logger log;
	
	public Log4jDebugLogger(String category) { log = Logger.getLogger(category); }

	public Log4jDebugLogger(Class<?> clazz) { log = Logger.getLogger(clazz.getName()); }

	@Override
	public void debug(String msg) { log.debug(msg); }

	@Override
	public boolean on() { return true; }

}
