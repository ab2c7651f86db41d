/*
 * Performs one HTTP POST of a formatted log event, and acts as the prototype that creates such
 * runners. A configured instance holds the target URL, error handler, content type and backup
 * appender; copy() clones those settings into a new runner bound to one event and layout, and
 * run() formats, posts and reads the reply. When any step throws, the event goes to the backup
 * appender if one is set, otherwise the failure is reported to LogLog and the error handler. The
 * connection is disconnected at the end in both cases.
 */
package com.evtetec.tss.logging.javaurl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Posts one formatted logging event to the target URL over HTTP.
 */
public class JavaUrlRunner implements Runnable, Prototype<Runnable> {
	public JavaUrlRunner() {
		m_ContentType = "application/json";
	} 

	/**
	 * Copies configuration only; event and layout stay null until copy() sets them.
	 */
	public JavaUrlRunner(JavaUrlRunner _that) {

		debug=_that.debug;
		errorHandler=_that.errorHandler;
		target=_that.target;
		this.m_ContentType=_that.m_ContentType;
		this.m_BackupOutput=_that.m_BackupOutput;
	}
	
	@Override
	public Runnable copy(LoggingEvent event, Layout layout) {
		
		// The prototype itself is never bound to an event; each call yields a separate runner
		// carrying this one's settings.
		JavaUrlRunner r = new JavaUrlRunner(this);
		
		r.setEvent(event);
		r.setLayout(layout);
		
		return r;
	}
	
	@Override
	public void run() {
		String message = null;
		HttpURLConnection connection = null;

		// Make it simple to see what we are about to attempt... through LogLog, since an event
		// logged here would reach this appender again wherever it is attached.
		LogLog.debug("Attempting CLS HTTP POST (Content-Type: "+this.m_ContentType+")");

		
		try {
			// Formatting happens on the worker thread that runs this, not on the thread that
			// logged the event.
			message = m_Layout.format(event);
			connection = startPost();
			setHeaders(connection, message);
			prepare(connection);
			sendContent(message, connection);
			// HttpURLConnection.getInputStream throws for status codes of 400 and above, so such
			// replies go to the catch block and are spooled or reported.
			pullResponse(connection);
			// Reached only for statuses below 400; anything other than 200 or 204 is reported to
			// the error handler without spooling.
			checkResponse(message, connection);

		} catch (Exception excHttpLog) {
			// 	POST failed; spool the event to the backup if one is configured.
			if (null != this.m_BackupOutput) {
				try
				{
					// The backup appender formats the event with its own layout, so the spooled
					// line can differ from the text that was posted.
					m_BackupOutput.doAppend(event);
					LogLog.error("Message spooled to local recovery/durability store as the POST Failed miserably");
				} catch (Exception excBku)
				{	// Rare... but out of alternatives.
					// message is still null here if formatting itself threw.
					LogLog.error("Backup spool write failed as well, message lost:\n----\n"
							+ message
							+"\n----\n", excBku);
				}	
			} else {
				LogLog.error("Send failed and no backup spool for DR configured.", excHttpLog);
				if (connection!=null)
					try
					{	//	Even if the connection died, the response status might still be readable.
						// getResponseCode can throw in its own right, hence the nested try.
						LogLog.error( connection.getResponseCode() + " " + connection.getResponseMessage());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				errorHandler.error(
					"Exception sending ["+message+"]",
					null, ErrorCode.WRITE_FAILURE
				);
			} 
		} finally {
			if (connection!=null) {
				// Releases the connection after success and failure alike.
				connection.disconnect();
			}
		}
	}

	/**
	 * Hook for subclasses to adjust the connection before the content is sent.
	 */
	protected void prepare(HttpURLConnection connection) throws Exception {
		
	}
	
	private HttpURLConnection startPost() throws IOException, ProtocolException {
		// openConnection does not connect yet; the cast requires an http or https URL.
		HttpURLConnection connection = (HttpURLConnection)target.openConnection();
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		// Output is enabled for the request body and input for reading the reply.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		return connection;		
	}

	private void sendContent(String message, HttpURLConnection connection)
			throws IOException, UnsupportedEncodingException {
		OutputStream out = connection.getOutputStream();
		// The body is encoded as UTF-8 before it is written.
		out.write(message.getBytes("UTF-8"));
		out.flush();
		out.close();
	}

	public static final String USER_AGENT = "tss-log4j-HttpPostJavaUrlAppender/1.0";
	
	private void setHeaders(HttpURLConnection connection, String message) {
		connection.setRequestProperty("User-Agent", USER_AGENT);
		connection.setRequestProperty("Accept","*/*");
		connection.setRequestProperty("Content-Type", this.getContentType());
		connection.setRequestProperty("Content-Length", ""+message.length());
	}
	/**
	 * Reads the whole response body.
	 */
	private byte[] pullResponse(HttpURLConnection connection)
			throws IOException, UnsupportedEncodingException {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		int n=0;
		// read returns -1 at end of stream, which ends the loop.
		while ((n=in.read(buffer))>0) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		// The caller does not use the response body.
		return out.toByteArray();
	}

	private void checkResponse(String message, HttpURLConnection connection)
			throws IOException {
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
			errorHandler.error(
				"bad response code [" + connection.getResponseCode() + "] ["+connection.getResponseMessage()+"] for ["+message+"]", 
				null, ErrorCode.WRITE_FAILURE);
		}
	}

	private URL target;
	private ErrorHandler errorHandler;

	public void setTarget(URL target) {
		this.target = target;
	}
	
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public URL getTarget() {
		return target;
	}
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}
	public boolean isDebug() {
		return debug;
	}

	private boolean debug = false;
	private LoggingEvent event;
	private Layout m_Layout;
	private String m_ContentType;	

	public LoggingEvent getEvent() {
		return this.event;
	}
	public void setEvent(LoggingEvent event) {
		this.event = event;
	}

	public Layout getLayout() {
		return this.m_Layout;
	}
	public void setLayout(Layout _layout) {
		this.m_Layout = _layout;
	}

	public String getContentType()		{ return m_ContentType; }
	public void setContentType(String _val)	{ this.m_ContentType = _val; }

	// Receives the event when the POST fails.
	private AppenderSkeleton m_BackupOutput = null; 
	
	/**
	 * A null backup is accepted with a warning; run() then reports failures instead of spooling
	 * them.
	 */
	public void setBackupOutput(AppenderSkeleton _bko) {
		if (null==_bko) LogLog.warn("Backup appender for DR set to NIL.");
		this.m_BackupOutput = _bko;
	}
	
	public AppenderSkeleton getBackupOutput() {
		return this.m_BackupOutput;
	}
}
