/*
 * Gives AbstractWrapper a set of HTTP header accessors, declared by HttpHeaders, that are backed
 * by the envelope's RecordFields. Every getter and setter takes the same path: fetch
 * getEnvelope(), call getRecordFields() on it, then read or assign one public field. A missing
 * envelope or missing record fields make a getter return null and a setter do nothing, so neither
 * case throws here. Each setter writes the same field its paired getter reads.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.RecordFields;
import com.zalrelia.soap.common.SoapEnvelopeBase;

/**
 * Exposes HTTP header fields kept on the record fields of the envelope that a subclass's
 * createEnvelope returns.
 */
public class MessageWrapper
	extends com.zalrelia.http.soap.AbstractWrapper
	implements HttpHeaders
{
	
	// ---------------------------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public MessageWrapper() 
	{
		super();
	}

	/**
	 * 构造函数
	 */
	public MessageWrapper(int maxSize) 
	{
		super(maxSize);
	}	

	/**
	 * 构造函数
	 */
	public MessageWrapper(Packet packet) 
	{
		super(packet);
	}		

	/**
	 * Final, like every accessor here, so subclasses change behaviour only through the envelope
	 * they supply, not by overriding accessors.
	 */
	public final String getMethod() 
	{
		SoapEnvelopeBase messagePacket;

		// The assignment inside the condition keeps the envelope in a local, so getEnvelope is
		// called once per access.
		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			// The same pattern one level down: the record fields are fetched once and tested
			// before the field is read.
			return ((header = messagePacket.getRecordFields()) != null) ? header.method : null;
		}
	}
	
	/**
	 * A call made before an envelope or record fields exist is silently dropped; the value is kept
	 * nowhere else and is lost.
	 */
	public final void setMethod(String method) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.method = method;	
			}
		}
	}	
	
	// ---------------------------------------------------------------------------------------------
	public final String getContentType() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			// Example: if the record fields hold contentType "text/xml", this returns "text/xml";
			// with no envelope it returns null.
			return ((header = messagePacket.getRecordFields()) != null) ? header.contentType : null;
		}
	}
	
	/**
	 * Passing null clears the stored value, because the field is assigned exactly as given.
	 */
	public final void setContentType(String contentType) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.contentType = contentType;	
			}
		}		
	}
	
	// ---------------------------------------------------------------------------------------------
	/**
	 * get http version
	 */
	public final String getVersion()
	{
		// Read-only in this class: it has no matching setter, so the value comes from whatever
		// filled the record fields.
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.password : null;
		}
	}
	
	/**
	 * Also read-only in this class, with the same null handling as the other getters.
	 */
	public final String getPath() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.timeStamp : null;
		}
	}	

	public final String getHost() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.productId : null;
		}
	}
	
	/**
	 * Writes the field getHost reads, so setHost("h") followed by getHost() gives "h" on the same
	 * envelope.
	 */
	public final void setHost(String host) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.productId = host;	
			}
		}
	}	

	public final String getAccept() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.accept : null;
		}
	}
	
	/**
	 * Like every setter here, this does no validation or trimming; the string is stored as passed.
	 */
	public final void setAccept(String accept) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.accept = accept;	
			}
		}
	}	
	
	public final String getUserAgent() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.userAgent : null;
		}
	}
	
	public final void setUserAgent(String userAgent) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.userAgent = userAgent;	
			}
		}
	}	
	
	public final String getConnection() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.connection : null;
		}
	}
	
	/**
	 * Has no effect when the record fields are absent, even if an envelope exists.
	 */
	public final void setConnection(String connection) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.connection = connection;	
			}
		}
	}	
	
	/**
	 * Returns the single stored string; it is not split into separate cookies here.
	 */
	public final String getCookie() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.cookie : null;
		}
	}
	
	public final void setCookie(String cookie) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.cookie = cookie;	
			}
		}
	}	

	public final String getReferer() 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordFields()) != null) ? header.spId : null;
		}
	}
	
	/**
	 * Writes the field getReferer reads, which keeps this pair consistent like the other getter
	 * and setter pairs.
	 */
	public final void setReferer(String referer) 
	{
		SoapEnvelopeBase messagePacket;

		if ((messagePacket = getEnvelope()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordFields()) != null) {
				header.spId = referer;	
			}
		}
	}
	
}
