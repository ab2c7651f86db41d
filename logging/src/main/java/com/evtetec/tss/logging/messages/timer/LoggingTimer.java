/*
 * Stopwatch contract: a timer can be copied, stopped, resumed, renamed and asked for its elapsed
 * time, and carries an info string. NO_LoggingTimer returns itself from both copy methods, returns
 * null from getInfo and ignores setInfo. It throws UnsupportedOperationException from elapsed,
 * keepGoing, stop and rename, so nothing can be timed with it.
 */
package com.evtetec.tss.logging.messages.timer;

public interface LoggingTimer   {
    
    public final static LoggingTimer NO_LoggingTimer = new LoggingTimer() {
        @Override public LoggingTimer    copy                 ()                          { return this; }
        @Override public LoggingTimer    copy                 (final String keyword)      { return this; }
        @Override public long            elapsed              ()                          { throw new UnsupportedOperationException("elapsed not supported in NO_LoggingTimer"); }
        @Override public LoggingTimer    keepGoing            ()                          { throw new UnsupportedOperationException("elapsed not supported in NO_LoggingTimer"); }
        @Override public LoggingTimer    stop                 ()                          { throw new UnsupportedOperationException("elapsed not supported in NO_LoggingTimer"); }
        @Override public LoggingTimer    rename               (final String keyword)      { throw new UnsupportedOperationException("elapsed not supported in NO_LoggingTimer"); }
        @Override public String          getInfo              ()                          { return null;}
        @Override public void            setInfo              (final String theInfo)      {}
    };
	
    
    public         LoggingTimer     copy                 ();
    public         LoggingTimer     copy                 (final String keyword);
    /**
     * The mutating methods return a LoggingTimer so calls can be chained, as in
     * Timers.start("x").stop().
     */
    public         LoggingTimer     stop                 ();
    public         LoggingTimer     keepGoing            (); 
	/**
	 * The interface fixes no unit; MicrosTimer returns microseconds.
	 */
	public         long             elapsed              (); 	
	public         LoggingTimer     rename               (final String keyword); 
    public         String           getInfo              ();
    public         void             setInfo              (final String theInfo);
}
