/*
 * Debug message sink whose on() tells whether output is active; NO_DebugLogger is off and discards
 * messages.
 */
package com.evtetec.tss.logging;

public interface DebugLogger {

	public static DebugLogger NO_DebugLogger = new DebugLogger() {

		@Override
		public boolean on() { return false; }

		@Override
		public void debug(String msg) { /* noop */ }

	};
	
	public boolean on();

	public void debug(String msg);

}
