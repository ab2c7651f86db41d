/*
 * Tests OAuthHttpPostJavaUrlAppender against a Jetty servlet that validates the OAuth signature on
 * each post before recording its body. The service knows only key-1 with secret-1, so a post
 * signed with any other secret is refused and reaches the appender's error handler. A missing key
 * or secret is reported as soon as the appender is activated. As in the plain appender test,
 * removing the appender waits for its posts, so the lists can be checked right after.
 */
package com.evtetec.tss.oauth.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.tss.logging.JsonLayout;
import com.evtetec.tss.oauth.exception.OAuthException;
import com.evtetec.tss.oauth.exception.OAuthServletExceptionHandler;
import com.evtetec.tss.oauth.exception.OAuthUnauthorizedException;
import com.evtetec.tss.oauth.model.OAuthSignature;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.OnlyOnceErrorHandler;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.IO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OAuthHttpPostJavaUrlAppenderTest {

	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
	private final Logger logger = Logger.getLogger("oauth.appender.test");
	private Server server;
	private String url;

	/** Takes only posts signed with key-1 and secret-1, as the service does. */
	private class SignedService extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			try {
				// Parsing against the current clock lets the timestamp window check pass for a
				// post signed moments before.
				OAuthSignature signature = OAuthSignature.parse(request, System.currentTimeMillis());
				// An unknown key is refused before any secret is set; the secret has to be set
				// before validate can compare signatures.
				if (!"key-1".equals(signature.getConsumerKey())) {
					throw new OAuthUnauthorizedException("unknown consumer key");
				}
				signature.setConsumerSecret("secret-1");
				signature.validate();
			} catch (OAuthException e) {
				// The default handler writes the exception's status and message to the response;
				// returning here leaves the body unrecorded.
				e.accept(OAuthServletExceptionHandler.DEFAULT_OAuthServletExceptionHandler, request, response);
				return;
			}
			// The body is recorded only after validation has passed.
			received.add(IO.toString(request.getReader()));
			// 204 is the status the appender treats as success.
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		}
	}

	@Before
	public void startService() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new SignedService()), "/logging/*");
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(context);
		server.start();
		// The connector's port is known only after start, since port 0 asks for a free one.
		url = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/logging/test";
		logger.setAdditivity(false);
	}

	@After
	public void stopService() throws Exception {
		logger.removeAllAppenders();
		server.stop();
	}

	private void appender(String consumerKey, String consumerSecret) {
		OAuthHttpPostJavaUrlAppender appender = new OAuthHttpPostJavaUrlAppender();
		appender.setUrl(url);
		appender.setConsumerKey(consumerKey);
		appender.setConsumerSecret(consumerSecret);
		appender.setLayout(new JsonLayout());
		appender.setErrorHandler(new OnlyOnceErrorHandler() {
			@Override
			public void error(String message, Exception e, int errorCode, LoggingEvent event) {
				errors.add(message);
			}
		});
		appender.activateOptions();
		logger.addAppender(appender);
	}

	@Test
	public void signsEachPostSoThatTheServiceAcceptsIt() {
		appender("key-1", "secret-1");
		logger.info("signed");
		logger.removeAllAppenders();

		assertEquals("[]", errors.toString());
		assertEquals(1, received.size());
		assertTrue(received.get(0), received.get(0).startsWith("{\"message\":{\"level\":\"INFO\",\"message\":\"signed\","));
	}

	@Test
	public void reportsARefusedSignatureAndAMissingKeyOrSecret() {
		appender("key-1", "other-secret");
		logger.info("forged");
		logger.removeAllAppenders();
		// The forged post is refused, so nothing is recorded and exactly one error quotes the JSON
		// that was being sent.
		assertEquals("[]", received.toString());
		assertEquals(1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("Exception sending [{\"message\":{\"level\":\"INFO\",\"message\":\"forged\""));

		errors.clear();
		// Each missing value is reported during activateOptions, once each, with no event logged.
		appender(null, "secret-1");
		appender("key-1", null);
		assertEquals("[Consumer key is not configured, Consumer secret is not configured]", errors.toString());
	}
}
