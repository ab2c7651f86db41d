/*
 * Tests JsonLayout by logging through a real log4j logger into a StringWriter. Each message kind
 * becomes one JSON line, wrapped in an outer key named for its kind: "message", "metric",
 * "aggregated_metric" or "alert". Other tests cover the layout with location off, the DRE layout's
 * service fields, timers rendered as metrics, and the copy rules of Alert and Metric.
 */
package com.evtetec.tss.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.tss.logging.messages.AggregatedMetric;
import com.evtetec.tss.logging.messages.Alert;
import com.evtetec.tss.logging.messages.Metric;
import com.evtetec.tss.logging.messages.Metrics;
import com.evtetec.tss.logging.messages.timer.LoggingTimer;
import com.evtetec.tss.logging.messages.timer.Timers;

import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;

import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

public class JsonLayoutTest {

	/**
	 * One logger is shared by every test; detach strips its appenders afterwards so that a
	 * finished test's writer gets no more lines.
	 */
	private final Logger logger = Logger.getLogger("json.test");

	@After
	public void detach() {
		logger.removeAllAppenders();
	}

	/** Logs each message through a log4j Logger whose appender has the layout; returns the lines. */
	private String[] log(Layout layout, Object... messages) {
		StringWriter out = new StringWriter();
		logger.removeAllAppenders();
		// Without this, events would also reach the root logger's appenders.
		logger.setAdditivity(false);
		logger.addAppender(new WriterAppender(layout, out));
		// Gives the layout's "ndc" field a value; NDC.remove afterwards clears this thread's
		// context so that later tests don't inherit it.
		NDC.push("req-7");
		for (Object message : messages) {
			logger.info(message);
		}
		NDC.remove();
		// Splitting on newlines only works because each event renders as exactly one line.
		return out.toString().split("\n");
	}

	@Test
	public void rendersEachKindAsOneJsonLineWithTheSharedFields() {
		JsonLayout layout = new JsonLayout();
		layout.setGrid("g1");
		layout.setApplication("app");
		layout.setAppliance("box");
		AggregatedMetric latency = new AggregatedMetric("latency", "MILLIS");
		latency.add(5);
		latency.add(2);
		latency.add(9);

		// Four messages of four kinds give four lines, in logging order.
		String[] lines = log(layout, "say \"hi\"", Metrics.build("hits", 3, "COUNT"), latency, new Alert(2, 3, "disk full"));

		assertEquals(4, lines.length);
		assertTrue(lines[0], lines[0].startsWith("{\"message\":{\"level\":\"INFO\",\"message\":\"say \\\"hi\\\"\",\"time\":\""));
		assertTrue(lines[0], lines[0].contains("\",\"start_time\":\""));
		// The file and line are those of the logger.info call in log, because log4j takes the
		// location from where the logger was called.
		assertTrue(lines[0], lines[0].contains("\",\"logger\":\"json.test\",\"grid\":\"g1\",\"application\":\"app\","
				+ "\"appliance\":\"box\",\"ndc\":\"req-7\",\"thread\":\"" + Thread.currentThread().getName()
				+ "\",\"file\":\"JsonLayoutTest.java\",\"line\":\""));
		assertTrue(lines[1], lines[1].startsWith("{\"metric\":{\"keyword\":\"hits\",\"value\":\"3\",\"unit\":\"COUNT\",\"time\":"));
		// Traced from the adds above: 5, 2 and 9 give min 2, max 9 and total 16.
		assertTrue(lines[2], lines[2].startsWith("{\"aggregated_metric\":{\"keyword\":\"latency\",\"count\":\"3\","
				+ "\"min\":\"2\",\"max\":\"9\",\"total\":\"16\",\"unit\":\"MILLIS\",\"time\":"));
		assertTrue(lines[3], lines[3].startsWith("{\"alert\":{\"impact\":\"2\",\"priority\":\"3\",\"summary\":\"disk full\",\"time\":"));
		for (String line : lines) {
			// Every line ends with a string value that closes both the inner and the outer object.
			assertTrue(line, line.endsWith("\"}}"));
		}
	}

	@Test
	public void leavesOutFileAndLineWhileIncludeLocationIsOff() {
		JsonLayout layout = new JsonLayout();
		layout.setIncludeLocation(false);
		String line = log(layout, "here")[0];
		// With location off, thread is the last field and no file or line follows it.
		assertTrue(line, line.endsWith("\"thread\":\"" + Thread.currentThread().getName() + "\"}}"));
	}

	@Test
	public void dreLayoutAddsTheServiceFieldsWithTheHostResolvedOnActivation() throws Exception {
		JsonLayoutDRE layout = new JsonLayoutDRE();
		layout.setCategory("BU-APP-PROD");
		layout.setConsumerKey("key-1");
		// activateOptions resolves the host, which the test computes the same way through the
		// canonical host name; the slash in the media type comes out escaped as "\/".
		layout.activateOptions();
		String line = log(layout, "dre")[0];
		assertTrue(line, line.endsWith(",\"category\":\"BU-APP-PROD\",\"mediaType\":\"application\\/json\",\"host\":\""
				+ InetAddress.getLocalHost().getCanonicalHostName() + "\",\"oauthkey\":\"key-1\"}}"));
	}

	@Test
	public void timerIsLoggedAsAMetricInMicros() throws Exception {
		LoggingTimer timer = Timers.start("work");
		Thread.sleep(3);
		long elapsed = timer.stop().elapsed();
		// Elapsed time is in microseconds: a 3 ms sleep gives at least 3000, and the upper bound
		// allows up to 3 seconds.
		assertTrue("" + elapsed, elapsed >= 3000 && elapsed < 3000000);
		// The copy is taken after stop, and the stopped timer keeps its value through the
		// following sleep.
		LoggingTimer copy = timer.copy("copied");
		Thread.sleep(2);
		assertEquals(elapsed, timer.elapsed());

		String line = log(new JsonLayout(), timer)[0];
		assertTrue(line, line.startsWith("{\"metric\":{\"keyword\":\"work\",\"value\":\"" + elapsed + "\",\"unit\":\"MICROS\","));

		// The copy measures from the same start and keeps running; keepGoing restarts the stopped timer.
		assertTrue(copy.elapsed() > elapsed);
		assertTrue(copy.toString(), copy.toString().startsWith("{\"metric\":{\"keyword\":\"copied\","));
		// rename returns the timer itself, so keepGoing can be chained onto it.
		timer.rename("renamed").keepGoing();
		assertTrue(timer.elapsed() > elapsed);
		assertTrue(timer.toString(), timer.toString().startsWith("{\"metric\":{\"keyword\":\"renamed\","));
	}

	@Test
	public void alertLeavesOutZerosAndEmptiesAndCopiesEqual() {
		// Impact 0, the empty application and the null detail are all left out of the JSON, while
		// priority 2 is kept.
		Alert alert = new Alert(0, 2, "grid", "", "box", "summary", null);
		alert.setIncidentType("disk");
		alert.setProperty("zone", "b");
		assertEquals("{\"alert\":{\"priority\":\"2\",\"alertingGrid\":\"grid\",\"alertingAppliance\":\"box\","
				+ "\"summary\":\"summary\",\"incidentType\":\"disk\",\"zone\":\"b\"}}", alert.toString());

		Alert copy = alert.copy();
		assertEquals(alert, copy);
		// The copy is equal and hashes the same, so a set holding the original finds the copy.
		assertTrue(new HashSet<Alert>(Collections.singleton(alert)).contains(copy));
		copy.setProperty("zone", "c");
		// The copy's properties map is separate: changing its zone leaves the original at "b".
		assertEquals("b", alert.getProperties().get("zone"));
		copy.setImpact(4);
		assertFalse(alert.equals(copy));
	}

	@Test
	public void metricCopyDropsInfo() {
		Metric metric = Metrics.build("hits", 3, "COUNT");
		metric.setInfo("cold");
		assertEquals("{\"metric\":{\"keyword\":\"hits\",\"value\":\"3\",\"unit\":\"COUNT\",\"info\":\"cold\"}}", metric.toString());
		// The copy keeps keyword, value and unit but not info.
		assertEquals("{\"metric\":{\"keyword\":\"hits\",\"value\":\"3\",\"unit\":\"COUNT\"}}", metric.copy().toString());
	}
}
