/*
 * Contract for processing a batch of messages for a category and token, returning a status.
 */
package com.evtetec.tss.logging.service;

public interface MessageProcessor {

     MessageProcessorStatus process(String category, String token, String messages, boolean[] clearFlushFlag);

}
