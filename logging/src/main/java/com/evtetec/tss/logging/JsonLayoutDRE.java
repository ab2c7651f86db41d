/*
 * A JsonLayout that adds category, mediaType, host and oauthkey to the inner object of each
 * message through the inline extension hook. The host name is resolved once in activateOptions, so
 * that must run before formatting for the real name to appear; until then the preset default is
 * written. If the lookup fails, a random UUID suffix keeps the identifier distinct per instance.
 */
package com.evtetec.tss.logging;

import com.evtetec.tss.logging.util.JsonBuilder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import org.apache.log4j.spi.LoggingEvent;

public class JsonLayoutDRE extends JsonLayout
{
	public JsonLayoutDRE() { /* default ctor */ }

	public String getCategory() { return m_Category; }
	public void setCategory(String _category) { m_Category = _category; }

	public String getMediaType() { return m_MediaType; }
	public void setMediaType(String _mediaType) { m_MediaType = _mediaType; }

	public String getConsumerKey() { return m_ConsumerKey; }
	public void setConsumerKey(String _consumerKey) { m_ConsumerKey = _consumerKey; }

	@Override
	public void activateOptions() {
		super.activateOptions();
		try {
			// The canonical name may need a name-service lookup, so it is done once here rather
			// than per event.
			m_HostId = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException exNoEgo) {
			m_HostId = "localhost-" + UUID.randomUUID();
		}
	}

	@Override
	protected void generateInlineSchemaExtension(LoggingEvent _event,
			JsonBuilder _builder) {
		// Augments the inner object of the message with the DRE properties.
		_builder.append("category", this.getCategory())
				.append("mediaType", this.getMediaType())
				.append("host", this.getHostIdentifier())
				.append("oauthkey", this.getConsumerKey());
	}

	private String getHostIdentifier() {

		return m_HostId;
	}

	private String m_Category = "BU-APP-ENV";
	private String m_MediaType = "application/json";
	private String m_ConsumerKey = "12345678-aaaa-bbbb-cccc-111122223333";
	private String m_HostId = "localhost.localdomain";
}
