/*
 * A stand-in for the central logging service, the outside server that HttpPostJavaUrlAppender and
 * OAuthHttpPostJavaUrlAppender post to at .../logging/{category}. It is not the service: it only
 * checks each request's OAuth signature with this project's own OAuthSignature, prints what arrives
 * and answers 204.
 */
package com.evtetec.tss.stubs;

import com.evtetec.tss.oauth.exception.OAuthException;
import com.evtetec.tss.oauth.exception.OAuthServletExceptionHandler;
import com.evtetec.tss.oauth.exception.OAuthUnauthorizedException;
import com.evtetec.tss.oauth.model.OAuthSignature;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.IO;

/**
 * Serves POST /logging/* on localhost. Started with a port, a consumer key and a consumer secret,
 * it takes only requests signed with them; started with the port alone, it takes unsigned posts.
 */
public class LoggingServiceStub extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private final String consumerKey;
  private final String consumerSecret;

  public LoggingServiceStub(String consumerKey, String consumerSecret) {
    this.consumerKey = consumerKey;
    this.consumerSecret = consumerSecret;
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    try {
      if (consumerSecret != null) {
        OAuthSignature signature = OAuthSignature.parse(request, System.currentTimeMillis());
        if (!consumerKey.equals(signature.getConsumerKey())) {
          throw new OAuthUnauthorizedException("unknown consumer key [" + signature.getConsumerKey() + "]");
        }
        signature.setConsumerSecret(consumerSecret);
        signature.validate();
      }
    } catch (OAuthException e) {
      System.out.println(e.getStatusCode() + " " + e.getMessage());
      e.accept(OAuthServletExceptionHandler.DEFAULT_OAuthServletExceptionHandler, request, response);
      return;
    }
    String category = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
    System.out.println(category + " " + IO.toString(request.getReader()).trim());
    response.setStatus(HttpServletResponse.SC_NO_CONTENT);
  }

  /**
   * Arguments: port [consumerKey consumerSecret].
   */
  public static void main(String[] args) throws Exception {
    boolean signed = args.length >= 3;
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new LoggingServiceStub(signed ? args[1] : null, signed ? args[2] : null)),
        "/logging/*");
    Server server = new Server(new InetSocketAddress("localhost", Integer.parseInt(args[0])));
    server.setHandler(context);
    server.start();
    System.out.println("logging service stand-in on http://localhost:" + args[0] + "/logging/"
        + (signed ? " (OAuth, consumer key " + args[1] + ")" : " (unsigned)"));
    server.join();
  }
}
