/*
 * Supplies the current time in milliseconds. SYSTEM_CLOCK reads the wall clock on each call, while
 * FixedTime returns the single value it was built with.
 */
package com.evtetec.tss.oauth.model;

public interface Now {

  public long getMillis();

  public static final Now SYSTEM_CLOCK = new Now() {

    @Override
    public long getMillis() {
      return System.currentTimeMillis();
    }

  };

  public static class FixedTime implements Now {

    public static FixedTime at(long millis) {
      return new FixedTime(millis);
    }

    final long time;

    public FixedTime(long time) {
      this.time = time;
    }

    @Override
    public long getMillis() {
      return time;
    }

  }
}
