package com.evtetec.tss.logging.javaurl;

import com.evtetec.tss.logging.JsonLayout;
import com.evtetec.tss.logging.JsonLayoutDRE;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Sends every event as an HTTP POST on a bounded thread pool, falling back to a daily rolling file
 * when a durable storage folder is set.
 */
public class HttpPostJavaUrlAppender extends AppenderSkeleton {

	public static final int DEFAULT_THREAD_POOL_SIZE = 8;
	public static final int DEFAULT_MAX_QUEUE_SIZE = 100000;
	
	// ----------------------------------------------------------------------
	// Construction
	// ----------------------------------------------------------------------
	
	public HttpPostJavaUrlAppender() { /* noop */ }
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.AppenderSkeleton#activateOptions()
	 */
	@Override
	public void activateOptions() {

		// Each failed check returns early, so the executor is never built and append later sends
		// nothing.
		if(url == null) {
			errorHandler.error("URL is not configured", null, ErrorCode.GENERIC_FAILURE);
			return;
		}

		if (m_Prototype == null) {
			errorHandler.error("No Prototype runner given", null, ErrorCode.GENERIC_FAILURE);
			return;
		}

		// The prototype must get its handler and settings before it is copied per event; copies
		// take these values as they stand.
		m_Prototype.setErrorHandler(getErrorHandler());
		m_Prototype.setContentType(this.m_ContentType);

		// A failed backup setup is reported, but sending still starts without a disk fallback.
		try {
			m_BackupOutput = createBackupAppender();
			m_Prototype.setBackupOutput(m_BackupOutput);
		} catch (IOException exc)
		{
			errorHandler.error("Failed to initialize HADR support! Please check the Log4J properties for valid paths, ACLs/Unix Permissions.",
					exc, ErrorCode.FILE_OPEN_FAILURE);
		}
		if(!buildTarget()) {
			return;
		}
		if(!buildExecutor()) {
			return;
		}
	}

	/**
	 * Point the prototype runner at the configured URL.
	 */
	private boolean buildTarget() {
		try {
			m_Prototype.setTarget(new URL(url));
		} catch (MalformedURLException mue) {
			errorHandler.error("Malformed URL to Logging Service [" + url + "]", mue, ErrorCode.GENERIC_FAILURE);
			return false;
		}
		m_Prototype.setContentType(this.m_ContentType);		
		return true;
	}

	private boolean buildExecutor() {
		// Sending is mostly I/O wait; the queue is bounded by maxQueueSize.
		BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(maxQueueSize);
		// Core and max sizes are equal, so the pool stays at threadPoolSize threads; extra work
		// waits in the bounded queue, and once that is full the logging thread sends it itself.
		executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 5, TimeUnit.SECONDS,
				queue, THREAD_FACTORY, new ThreadPoolExecutor.CallerRunsPolicy());
		return true;
	}
	
	private AppenderSkeleton createBackupAppender() throws IOException {
		// An empty folder means no backup, and the runner is handed null.
		if (StringUtils.isEmpty(this.getDurableStorageFolder())) return null;
		DailyRollingFileAppender app = new DailyRollingFileAppender();
		app.setFile(getDurableStorageFolder() + File.separatorChar + getDurableStorageFileStem());
		// Rolls every minute; e.g. the file gets the suffix ".20240101_1230".
		app.setDatePattern("'.'yyyyMMdd_HHmm");
		// We want to cram it into the format worked out for DRE
		JsonLayoutDRE jf= new JsonLayoutDRE();
		// Copies service fields only from a JsonLayout; other layouts leave the backup with
		// JsonLayoutDRE defaults.
		Layout unkLayout = this.getLayout();
		if (unkLayout instanceof JsonLayout)
		{	//	Use the service values of the source layout to populate
			//	the derived JSON format wrapper for DRE
			JsonLayout origJF = (JsonLayout)unkLayout;
			jf.setAppliance(origJF.getAppliance());
			jf.setApplication(origJF.getApplication());
			jf.setGrid(origJF.getGrid());
			jf.setIncludeLocation(origJF.isIncludeLocation());
			jf.setIncludeThrowable(origJF.isIncludeThrowable());
		}
		//	The backup spooler takes these values from the appender config.
		jf.setMediaType(getContentType());
		jf.setConsumerKey(getConsumerKey());
		jf.setCategory(this.grokCategoryFromURI());
		// Must run before use so the host identifier is resolved.
		jf.activateOptions();

		app.setLayout(jf);
		app.activateOptions();
		return app;
	}

	// File name for the disk logging.
	//		NOTE:  If we have multiple instances of the app/appender on a single
	//			host... we're bumping up against a potential collision issue.
	private String getDurableStorageFileStem() {
		String localName;
		try {
			localName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException exc) {
			// Last resort when the local host lookup fails.
			localName= UUID.randomUUID().toString();
		}
		// Every appender on one host shares this name, e.g. "CLS-DR_web01.log".
		return "CLS-DR_" + localName + ".log";
	}

	// The category is whatever follows the last "/logging/" in the URL.
	private String grokCategoryFromURI() {
		String prefix = "/logging/";
		//	Default out:
		String cat = "UNKNOWN";
		String theUrl = this.getUrl();
		int pfxBeg = theUrl.lastIndexOf(prefix);
		if (pfxBeg >= 0) {
			pfxBeg += prefix.length();
			try
			{
				cat = theUrl.substring(pfxBeg);
				if (cat.endsWith("/"))
					cat = cat.substring(0, cat.length() - 1);
			} catch (IndexOutOfBoundsException exBounds)
			{
				cat = "UNKNOWN";
			}
		}
		return cat;
	}
	
	// ----------------------------------------------------------------------
	// Message Processing
	// ----------------------------------------------------------------------
	
	@Override
	protected void append(LoggingEvent event) {
		// Target stays null when activateOptions failed on the URL.
		if(m_Prototype.getTarget() == null) {
			errorHandler.error("target url is not configured", null, ErrorCode.GENERIC_FAILURE);
			return;
		}
		if(executor!=null) {
			// log4j fills these lazily from whichever thread asks first: ask here, on the logging
			// thread, before the worker formats the event.
			event.getThreadName();
			event.getNDC();
			if (layout instanceof JsonLayout && ((JsonLayout)layout).isIncludeLocation()) {
				event.getLocationInformation();
			}
			// Each event gets its own runner copy, so the worker threads share no event state.
			Runnable send = m_Prototype.copy(event, layout);
			// When the pool and its queue are full, this thread runs the send itself.
			executor.execute(send);
		}
	}

	// ----------------------------------------------------------------------
	// Clean Up!
	// ----------------------------------------------------------------------
	
	@Override
	public void close() {
		this.closed = true;
		if(executor!=null) {
			executor.shutdown();
			try {
				// Waits at most three seconds; tasks still running may finish after the backup
				// file is closed, or be cut off.
				executor.awaitTermination(3, TimeUnit.SECONDS);
			} catch (InterruptedException ignored) {}
		}
		if (null != m_BackupOutput) {
			m_BackupOutput.close();
		}
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}
	
	private String m_ContentType = "application/json";
	
	public String getContentType()						{ return m_ContentType; }
	public void setContentType(String _contentType)		{ this.m_ContentType = _contentType; }

	public String getConsumerKey() { return this.m_ConsumerKey; }
	public void setConsumerKey(String _key) { this.m_ConsumerKey= _key; }

	// ----------------------------------------------------------------------
	// I/O Context
	// ----------------------------------------------------------------------
	
	private String url;
	private String m_ConsumerKey = "12345678-aaaa-bbbb-cccc-111122223333";
	private boolean debug = false;

	public boolean isDebug()					{ return debug; }
	/**
	 * Also passed to the prototype so that later copies inherit it.
	 */
	public void setDebug(boolean debug)			{
		this.debug = debug;
		m_Prototype.setDebug(debug);
	}

	// ----------------------------------------------------------------------
	// Thread Pooling
	// ----------------------------------------------------------------------
	
	private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
	private int maxQueueSize = DEFAULT_MAX_QUEUE_SIZE;
	private ExecutorService executor;
	private String m_StorePath = "";
	
	public int getThreadPoolSize() 					{ return threadPoolSize; }
	public void setThreadPoolSize(int threadPoolSize) { this.threadPoolSize = threadPoolSize; }
	
	public int getMaxQueueSize() 					{ return maxQueueSize; }
	public void setMaxQueueSize(int maxQueueSize) 	{ this.maxQueueSize = maxQueueSize; }
	
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		@Override
		public synchronized Thread newThread(Runnable r) {
			// count is shared by all instances so thread names stay distinct, e.g. CLS_MSG_0,
			// CLS_MSG_1.
			String name = "CLS_MSG_"+(count++);
			Thread t = new Thread(Thread.currentThread().getThreadGroup(), r, name);
			// Lowest priority keeps sending from competing with application threads.
			t.setPriority(Thread.MIN_PRIORITY);
			return t;
		}
	};

	// ----------------------------------------------------------------------
	// Message Preparation
	// ----------------------------------------------------------------------
	
	private JavaUrlRunner m_Prototype = new JavaUrlRunner();
	
	public void setPrototype(JavaUrlRunner prototype) {
		this.m_Prototype = prototype;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return this.url;
	}

  /**
   * The path of a folder to collect any log messages that
   *  failed to write to the destination.  Used for disaster recovery.
   *  An {@link IllegalArgumentException} will occur if this is an invalid path or
   *  option (A common example is an invalid folder name or path permissions).
   *  
   * @param _folder path to an existing, writable folder.
   *  
   */
    public void setDurableStorageFolder(String _folder) {
    	// Checked on set, so a bad folder fails the configuration at once rather than at the first
    	// failed POST.
    	if (StringUtils.isBlank(_folder))
  			throw new IllegalArgumentException("The durable storage folder property cannot be empty");
        File storeFolder = new File(_folder);
    	if (!storeFolder.isDirectory())
        {
    		String msg = String.format("Path for durable storage:  '%s' does not exist or is not a directory.", _folder);
    		throw new IllegalArgumentException(msg);
        }
    	if (!storeFolder.canWrite())
        {
    		String msg = String.format("Path for durable storage:  '%s' is not writable.", _folder);
    		throw new IllegalArgumentException(msg);
        }
    	this.m_StorePath = _folder;
    }
    
    public String getDurableStorageFolder() { return this.m_StorePath; }
    
	// Need this static... make sure our threads have a unique identifier for debugging
	// purposes
	private static int count=0;

	// Receives the messages whose POST failed, for disaster recovery.
	private AppenderSkeleton m_BackupOutput = null;
}
