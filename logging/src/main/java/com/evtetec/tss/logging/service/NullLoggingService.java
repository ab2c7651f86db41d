/*
 * LoggingService that discards everything: both log methods and flush ignore their arguments and
 * return SUCCESS, so callers always see success.
 */
package com.evtetec.tss.logging.service;

import com.evtetec.tss.logging.LoggingService;

import java.util.List;

public    class   NullLoggingService implements LoggingService {

    @Override    public    MessageProcessorStatus   log(String category, String message)        {          return MessageProcessorStatus.SUCCESS;  }
    @Override    public    MessageProcessorStatus   flush()                                     {          return MessageProcessorStatus.SUCCESS;  }
    @Override    public    MessageProcessorStatus   log(String category, List<String> messages) {          return MessageProcessorStatus.SUCCESS;  }
}
