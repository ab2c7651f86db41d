package com.evtetec.tss.example;

import com.evtetec.tss.logging.messages.AggregatedMetric;
import com.evtetec.tss.logging.messages.Alert;
import com.evtetec.tss.logging.messages.Metrics;
import com.evtetec.tss.logging.messages.timer.LoggingTimer;
import com.evtetec.tss.logging.messages.timer.Timers;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Logs one of each kind of message through log4j, configured by log4j.properties.
 */
public class Example {

	private static final Logger LOG = Logger.getLogger(Example.class);

	public static void main(String[] args) throws InterruptedException {
		LOG.info("Hello from the example");
		LOG.info(Metrics.build("orders", 42, "COUNT"));

		LoggingTimer timer = Timers.start("checkout");
		Thread.sleep(25);
		LOG.info(timer.stop());

		// JsonLayout writes an Alert message under the "alert" key rather than as level plus
		// rendered text.
		LOG.warn(new Alert(2, 3, "example-grid", "example-app", "example-box", "Disk almost full", "/data is 91% full"));

		AggregatedMetric latency = new AggregatedMetric("latency", "MILLIS");
		// After these three values the metric holds count 3, min 7, max 30 and total 49.
		for (long millis : new long[] { 12, 7, 30 }) {
			latency.add(millis);
		}
		LOG.info(latency);

		// Closes the appenders, which wait for the posts still under way.
		LogManager.shutdown();
	}
}
