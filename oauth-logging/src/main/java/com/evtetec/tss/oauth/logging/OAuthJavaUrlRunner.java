package com.evtetec.tss.oauth.logging;

import com.evtetec.tss.logging.LogLogDebugLogger;
import com.evtetec.tss.logging.javaurl.JavaUrlRunner;
import com.evtetec.tss.oauth.model.OAuthSignature;
import com.evtetec.tss.oauth.model.OAuthToken;

import java.net.HttpURLConnection;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class OAuthJavaUrlRunner extends JavaUrlRunner {
    public static final LogLogDebugLogger DEBUGGER = new LogLogDebugLogger();
    private static final OAuthToken EMPTY_TOKEN = OAuthToken.buildEmptyToken();

    public OAuthJavaUrlRunner() {
        super();
    }

    /**
     * Copies the credentials as well, since the parent copy constructor only knows its own fields.
     */
    public OAuthJavaUrlRunner(OAuthJavaUrlRunner that) {
        super(that);
        this.setConsumerKey(that.getConsumerKey());
        this.setConsumerSecret(that.getConsumerSecret());
    }

    @Override
    public Runnable copy(LoggingEvent event, Layout layout) {
        // Each event gets its own copy so event and layout are not shared between runs of the
        // prototype.
        OAuthJavaUrlRunner r = new OAuthJavaUrlRunner(this);
        r.setEvent(event);
        r.setLayout(layout);
        return r;
    }

    protected void prepare(HttpURLConnection connection) throws Exception {
        OAuthSignature signature = new OAuthSignature();
        signature.setHttpMethod("POST");
        // String concatenation turns a null target into "null" rather than throwing.
        signature.setProviderUrl("" + getTarget());
        signature.setConsumerKey(consumerKey);
        signature.setConsumerSecret(consumerSecret);
        // Two-legged signing: no user token, only consumer credentials.
        signature.setOAuthToken(EMPTY_TOKEN);

        if (isDebug()) {
            signature.setDebugLogger(DEBUGGER);
        }

        // Built per request, since the signature includes a fresh timestamp and nonce.
        String authorizationHeader = signature.buildHeader();

        connection.setRequestProperty("Authorization", authorizationHeader);
        if (isDebug()) {
            // Logs the full header only in debug mode.
            DEBUGGER.debug("Authorization: " + authorizationHeader);
        }
    }

    /**
     * The consumer key to use for constructing the OAuth data for sending a log event.
     *
     *
     * @param consumerKey the consumerKey to set
     */
    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    /**
     * The consumer secret key to use for signing the OAuth data for sending a log event.
     *
     *
     * @param consumerSecret the consumerSecret to set
     */
    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    /**
     * @return the consumerKey
     */
    public String getConsumerKey() {
        return consumerKey;
    }

    /**
     * @return the consumerSecret
     */
    public String getConsumerSecret() {
        return consumerSecret;
    }

    private String consumerKey;
    private String consumerSecret;

}
