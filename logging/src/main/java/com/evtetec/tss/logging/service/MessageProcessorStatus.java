/*
 * Outcome codes for processing: only SUCCESS and STARTED count as succeeded, and any other code,
 * or null, counts as failed.
 */
package com.evtetec.tss.logging.service;

public   enum   MessageProcessorStatus {
    
    SUCCESS, STARTED, RETRY, MALFORMED_MESSAGE, UNAUTHORIZED, SERVICE_NOT_AVAILABLE, SERVICE_ERROR; 
        
    public static boolean succeeded(MessageProcessorStatus _code)  { 
        return SUCCESS == _code || STARTED == _code; 
    }
    public static boolean failed   (MessageProcessorStatus _code)  { 
        return ! succeeded(_code); 
    }
}
