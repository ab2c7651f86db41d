/*
 * Tests HttpPostJavaUrlAppender against a local JDK HttpServer that records each post's
 * Content-Type and body in a queue. Each test can change the response status and add a delay
 * before the server answers. The appender helper wires in JsonLayout and routes every
 * error-handler message into a list. Removing the appender from the logger closes it, and closing
 * waits for posts still under way, so the assertions that follow see every post and every error.
 */
package com.evtetec.tss.logging.javaurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtetec.tss.logging.JsonLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.OnlyOnceErrorHandler;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpPostJavaUrlAppenderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
	private final Logger logger = Logger.getLogger("appender.test");
	/**
	 * Volatile because the server threads read these values while the test thread sets them; 204
	 * is the status the appender accepts without error.
	 */
	private volatile int status = 204;
	private volatile long delayMillis;
	/**
	 * Tests lower this before calling appender to force the queue to fill.
	 */
	private int maxQueueSize = HttpPostJavaUrlAppender.DEFAULT_MAX_QUEUE_SIZE;
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the actual port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/logging/", exchange -> {
			// The "\A" delimiter makes next() return the whole body as one token.
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching the exception cleared.
				Thread.currentThread().interrupt();
			}
			received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.next());
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/logging/";
		logger.setAdditivity(false);
	}

	@After
	public void stopServer() {
		logger.removeAllAppenders();
		server.stop(0);
	}

	/** Adds the appender to the logger; removing it from the logger closes it, which waits for the posts. */
	private HttpPostJavaUrlAppender appender(String url, String durableStorageFolder) {
		HttpPostJavaUrlAppender appender = new HttpPostJavaUrlAppender();
		appender.setUrl(url);
		appender.setMaxQueueSize(maxQueueSize);
		appender.setLayout(new JsonLayout());
		if (durableStorageFolder != null) {
			appender.setDurableStorageFolder(durableStorageFolder);
		}
		// Overriding error records every message, not only the first one that OnlyOnceErrorHandler
		// would pass on.
		appender.setErrorHandler(new OnlyOnceErrorHandler() {
			@Override
			public void error(String message, Exception e, int errorCode, LoggingEvent event) {
				errors.add(message);
			}
		});
		appender.activateOptions();
		logger.addAppender(appender);
		return appender;
	}

	@Test
	public void postsEachEventWithTheLoggingThreadsNameNdcAndLocation() throws Exception {
		appender(base + "test", null);
		NDC.push("req-42");
		logger.info("shipped");
		NDC.remove();
		// Closing waits for the post, and the 5-second poll bounds the wait if it never arrives.
		logger.removeAllAppenders();

		String post = received.poll(5, TimeUnit.SECONDS);
		assertTrue(post, post.startsWith("application/json {\"message\":{\"level\":\"INFO\",\"message\":\"shipped\""));
		assertTrue(post, post.contains("\"ndc\":\"req-42\",\"thread\":\"" + Thread.currentThread().getName()
				+ "\",\"file\":\"HttpPostJavaUrlAppenderTest.java\",\"line\":\""));
		assertEquals("[]", errors.toString());
	}

	@Test
	public void postsOnlyTheEventItselfFromTheRootLogger() throws Exception {
		HttpPostJavaUrlAppender appender = appender(base + "test", null);
		logger.removeAppender(appender);
		Logger.getRootLogger().addAppender(appender);
		try {
			Logger.getRootLogger().info("once");
			String post = received.poll(5, TimeUnit.SECONDS);
			assertTrue(post, post.contains("\"message\":\"once\""));
			// A second poll that stays empty for 500 ms shows the event was posted only once.
			assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			Logger.getRootLogger().removeAllAppenders();
		}
	}

	@Test
	public void sendsOnTheLoggingThreadOnceThePoolAndQueueAreFull() throws Exception {
		// With a queue of one and a 100 ms delay per post, the pool threads are busy and the queue
		// is full, so the extra events are sent on the logging thread; all pool size plus 2 events
		// still arrive.
		maxQueueSize = 1;
		delayMillis = 100;
		appender(base + "test", null);
		int events = HttpPostJavaUrlAppender.DEFAULT_THREAD_POOL_SIZE + 2;
		for (int i = 0; i < events; i++) {
			logger.info("busy " + i);
		}
		logger.removeAllAppenders();
		// No poll is needed here, because closing has already waited for every post.
		assertEquals(events, received.size());
		assertEquals("[]", errors.toString());
	}

	@Test
	public void reportsMissingAndMalformedUrlsAndRefusedPostsToTheErrorHandler() throws Exception {
		appender(null, null);
		logger.info("nowhere");
		// By the time one event has been logged, a null URL has produced these two messages.
		assertEquals("[URL is not configured, target url is not configured]", errors.toString());
		logger.removeAllAppenders();
		errors.clear();

		appender("no url", null);
		// A malformed URL is reported by activateOptions itself, before any event is logged.
		assertTrue(errors.toString(), errors.get(0).startsWith("Malformed URL to Logging Service [no url]"));
		logger.removeAllAppenders();
		errors.clear();

		status = 202;
		appender(base + "test", null);
		logger.info("accepted");
		logger.removeAllAppenders();
		status = 500;
		appender(base + "test", null);
		logger.info("failed");
		logger.removeAllAppenders();
		assertEquals(2, errors.size());
		// Only 204 counts as success: 202 is reported as a bad response code, and 500 as an
		// exception that quotes the JSON it was sending.
		assertTrue(errors.toString(), errors.get(0).startsWith("bad response code [202]"));
		assertTrue(errors.toString(), errors.get(1).startsWith("Exception sending [{\"message\""));
	}

	@Test
	public void spoolsFailedPostsToTheDurableStorageFile() throws Exception {
		status = 500;
		// A 500 with a storage folder set spools the event instead of reporting it, as the empty
		// error list at the end shows.
		appender(base + "ops/", folder.getRoot().getPath());
		NDC.push("req-43");
		logger.info("kept");
		NDC.remove();
		logger.removeAllAppenders();

		File spool = new File(folder.getRoot(), "CLS-DR_" + InetAddress.getLocalHost().getHostName() + ".log");
		String line = new String(Files.readAllBytes(spool.toPath()), StandardCharsets.UTF_8);
		assertTrue(line, line.startsWith("{\"message\":{\"level\":\"INFO\",\"message\":\"kept\""));
		assertTrue(line, line.contains("\"ndc\":\"req-43\",\"thread\":\"" + Thread.currentThread().getName()
				+ "\",\"file\":\"HttpPostJavaUrlAppenderTest.java\""));
		// The spooled line carries service fields: the category comes from the URL's last path
		// segment, "ops/" giving "ops", and the host is the canonical local host name.
		assertTrue(line, line.endsWith(",\"category\":\"ops\",\"mediaType\":\"application\\/json\",\"host\":\""
				+ InetAddress.getLocalHost().getCanonicalHostName() + "\",\"oauthkey\":\"12345678-aaaa-bbbb-cccc-111122223333\"}}\n"));
		assertEquals("[]", errors.toString());
	}

	@Test
	public void refusesBlankMissingAndNonFolderStoragePaths() throws Exception {
		HttpPostJavaUrlAppender appender = new HttpPostJavaUrlAppender();
		// A blank path, a folder that does not exist and a regular file are each refused at once
		// with IllegalArgumentException.
		String[] refused = { " ", new File(folder.getRoot(), "missing").getPath(), folder.newFile().getPath() };
		for (String path : refused) {
			try {
				appender.setDurableStorageFolder(path);
				fail("accepted [" + path + "]");
			} catch (IllegalArgumentException expected) {
				// refused at once
			}
		}
		// After every refusal the folder is still empty.
		assertEquals("", appender.getDurableStorageFolder());
	}
}
