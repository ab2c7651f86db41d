package com.evtetec.tss.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.tss.logging.service.MessageProcessorStatus;
import com.evtetec.tss.logging.service.NullLoggingService;
import com.evtetec.tss.logging.util.JsonBuilder;
import com.evtetec.tss.logging.util.Slashifier;
import com.evtetec.tss.logging.util.UtcIso8601Time;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class HelpersTest {

	@Test
	public void jsonBuilderEscapesValuesAndDropsNullPairs() {
		String json = new JsonBuilder().append("{")
				.append("a", "q\"b\\/\n\t\u00e9\u0001")
				.append("skipped", null)
				.append("c", "d")
				.append("}").toString();
		assertEquals("{\"a\":\"q\\\"b\\\\\\/\\n\\t\\u00E9\\u0001\",\"c\":\"d\"}", json);
	}

	@Test
	public void utcIso8601TimeFormatsInUtcWithMillis() {
		UtcIso8601Time time = new UtcIso8601Time();
		assertEquals("1970-01-01T00:00:01.234Z", time.format(1234L));
		assertEquals("2001-09-09T01:46:40.000Z", time.format(new Date(1000000000000L)));
	}

	@Test
	public void slashifierTrimsAndAddsSlashes() {
		assertEquals("a/b", Slashifier.noLeadingOrTrailing("//a/b///"));
		assertEquals("", Slashifier.noLeadingOrTrailing("///"));
		assertEquals("", Slashifier.noLeadingOrTrailing(" "));
		assertEquals("/abc", Slashifier.onlyLeading("abc//"));
		assertEquals("abc/", Slashifier.onlyTrailing("//abc"));
		assertEquals("/abc/", Slashifier.leadingAndTrailing("abc"));
		assertEquals("/", Slashifier.leadingAndTrailing("///"));
		assertEquals("/", Slashifier.onlyLeading(null));
	}

	@Test
	public void flagsAreFoundByTagAndOffPastTheArray() {
		assertSame(Flag.NOWRAP, Flag.getFlag("nowrap"));
		assertNull(Flag.getFlag("unknown"));
		assertTrue(Flag.NOWRAP.in(new boolean[] { false, true }));
		assertFalse(Flag.BATCH.in(new boolean[] { false, true }));
		assertFalse(Flag.ALERT.in(new boolean[] { true, true }));
	}

	@Test
	public void debugLoggersSayWhetherDebugTextGoesAnywhere() {
		StringWriter out = new StringWriter();
		Logger logger = Logger.getLogger("debug.test");
		logger.setLevel(Level.DEBUG);
		logger.addAppender(new WriterAppender(new SimpleLayout(), out));
		DebugLogger log4j = new Log4jDebugLogger("debug.test");
		log4j.debug("details");
		logger.removeAllAppenders();

		assertTrue(log4j.on());
		assertEquals("DEBUG - details\n", out.toString());
		assertTrue(new LogLogDebugLogger().on());
		assertFalse(DebugLogger.NO_DebugLogger.on());
	}

	@Test
	public void onlySuccessAndStartedCountAsSucceeded() {
		assertTrue(MessageProcessorStatus.succeeded(MessageProcessorStatus.SUCCESS));
		assertTrue(MessageProcessorStatus.succeeded(MessageProcessorStatus.STARTED));
		assertTrue(MessageProcessorStatus.failed(MessageProcessorStatus.RETRY));
		assertTrue(MessageProcessorStatus.failed(null));
	}

	@Test
	public void nullLoggingServiceReportsSuccessForEverything() {
		LoggingService service = new NullLoggingService();
		assertSame(MessageProcessorStatus.SUCCESS, service.log("cat", "{}"));
		assertSame(MessageProcessorStatus.SUCCESS, service.log("cat", Collections.singletonList("{}")));
		assertSame(MessageProcessorStatus.SUCCESS, service.flush());
	}
}
