/*
 * Sends log events as HTTP POSTs that carry OAuth credentials, by giving the base appender an
 * OAuth runner as its prototype. The key and secret setters fill that prototype, and
 * activateOptions reports through the error handler when either is unset.
 */
package com.evtetec.tss.oauth.logging;

import com.evtetec.tss.logging.javaurl.HttpPostJavaUrlAppender;

import org.apache.log4j.spi.ErrorCode;

public class OAuthHttpPostJavaUrlAppender extends HttpPostJavaUrlAppender {
    public OAuthHttpPostJavaUrlAppender() {
        super();
        // The field initializer has already run after super(), so a non-null prototype is
        // installed.
        this.setPrototype(oauthPrototype);
    }

    @Override
    public void activateOptions() {
        super.activateOptions();

        // Only the first missing credential is reported.
        if (oauthPrototype.getConsumerKey() == null) {
            errorHandler.error("Consumer key is not configured", null, ErrorCode.GENERIC_FAILURE);
            return;
        }
        if (oauthPrototype.getConsumerSecret() == null) {
            errorHandler.error("Consumer secret is not configured", null, ErrorCode.GENERIC_FAILURE);
            return;
        }

    }

    @Override
    public void setConsumerKey(String _consumerKey) {
        super.setConsumerKey(_consumerKey);
        this.oauthPrototype.setConsumerKey(_consumerKey);
    }

    public void setConsumerSecret(String _consumerSecret) {
        this.oauthPrototype.setConsumerSecret(_consumerSecret);
    }

    private OAuthJavaUrlRunner oauthPrototype = new OAuthJavaUrlRunner();

}
