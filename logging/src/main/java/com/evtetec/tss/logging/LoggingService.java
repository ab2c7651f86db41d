package com.evtetec.tss.logging;

import com.evtetec.tss.logging.service.MessageProcessorStatus;

import java.util.List;

import javax.ws.rs.PathParam;

/**
 * Sink that accepts JSON log messages by category and reports a MessageProcessorStatus for each
 * call.
 */
public interface LoggingService {
	
	/**
	 * Placeholder whose every method throws UnsupportedOperationException; callers must not log
	 * through it.
	 */
	public static LoggingService NO_LoggingService = new LoggingService() {

		@Override
		public MessageProcessorStatus log(String category, String json) {
			throw new UnsupportedOperationException("log is unsupported in NO_LoggingService");
		}

		@Override
		public MessageProcessorStatus log(String category, List<String> json) {
			throw new UnsupportedOperationException("log(List) is unsupported in NO_BatchLoggingService");
		}

		@Override
		public MessageProcessorStatus flush() {
			throw new UnsupportedOperationException("flush is unsupported in NO_BatchLoggingService");
		}

	};
	
  /**
   * Log 1 log message.
   *  
   * @param category     the designated message category
   * @param json         the json formatted message
   * 
   * @returns The MessageProcessorStatus object, an image of the state of the logging service at log message processing time.
   */
	MessageProcessorStatus log(@PathParam("category") String category, String json);
  
  /**
   * Log 1 or more log messages.
   *   
   * @param category     the designated message category
   * @param json         the json formatted messages
   * 
   * @returns The MessageProcessorStatus object, an image of the state of the logging service at log message processing time.
   */
	public abstract MessageProcessorStatus log(String category, List<String> json);

/**
 * Flush any remaining log messages.
 * 
 * @returns The MessageProcessorStatus object, an image of the state of the logging service at log message processing time.
 */
  public abstract MessageProcessorStatus flush();
}
