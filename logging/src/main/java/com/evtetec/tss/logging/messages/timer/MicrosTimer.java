/*
 * Timer that is also a Metric with unit MICROS. The start time is fixed at construction from
 * System.nanoTime divided by 1000. An end of 0 means the timer is running: stop records the end
 * time and keepGoing clears it. Each append first stores the current elapsed time as the metric
 * value and then writes the fields.
 */
package com.evtetec.tss.logging.messages.timer;

import com.evtetec.tss.logging.messages.Metric;
import com.evtetec.tss.logging.util.JsonBuilder;

import org.apache.log4j.spi.LoggingEvent;

public class MicrosTimer extends Metric implements LoggingTimer  {
    public final static String UNIT = "MICROS";
    
    final long start;
    long end;
    
    protected MicrosTimer(final String keyword)  {
        setKeyword(keyword);
        setUnit(UNIT);
        start = now();
    }
    
    /**
     * The end time is not copied, so a copy is always running; info is not copied either, because
     * Metric's copy constructor skips it.
     */
    public MicrosTimer(final MicrosTimer that) {
        super(that);
        setUnit(UNIT);
        start = that.start;
    }

    
    @Override
    public MicrosTimer copy() {
        return new MicrosTimer(this);
    }
    
    @Override
    public MicrosTimer copy(final String keyword) {
        MicrosTimer newOne = new MicrosTimer(this);
        newOne.setKeyword(keyword);
        return newOne;
    }

    @Override
    public void append(JsonBuilder builder, LoggingEvent event) {
        // Writing the timer overwrites its value each time, so two appends of a running timer
        // write different values.
        setValue(elapsed());
        super.append(builder, event);
    }
    @Override
    public LoggingTimer rename(final String keyword) { 
        setKeyword(keyword);
        return this;
    }
    @Override
    public LoggingTimer stop() {
        end = now();
        return this;
    }
    @Override
    public LoggingTimer keepGoing() {
        end = 0;
        return this;
    }
    /**
     * System.nanoTime has no fixed origin, so these readings can only be compared within one JVM;
     * integer division drops any part below one microsecond.
     */
    protected long now() { return System.nanoTime()/1000; }
    @Override
    public long elapsed()  {
        // A timer started at 1000 and stopped at 1500 returns 500; while running, it returns now
        // minus start.
        return (end == 0 ? now() : end) - start;
    }
}
