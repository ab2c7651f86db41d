/*
 * Sends debug messages to log4j's internal LogLog output; always reports on.
 */
package com.evtetec.tss.logging;

import org.apache.log4j.helpers.LogLog;

public class LogLogDebugLogger implements DebugLogger {

	@Override
	public boolean on() { return true; }

	@Override
	public void debug(String msg) { LogLog.debug(msg); }

}
