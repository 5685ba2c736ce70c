package com.zalrelia.http;

import com.zalrelia.message.http.ExtendedMessage;
import com.zalrelia.message.http.RecordFields;
import com.zalrelia.protocol.packet.Packet;

/**
 * Exposes HTTP header fields kept on the record head of the message packet. Every accessor casts
 * the packet to ExtendedMessage, so a subclass's createPacket must return one, or a non-null
 * packet throws ClassCastException.
 */
public class MessageWrapper
	extends com.zalrelia.protocol.core.AbstractWrapper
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
	 * Returns null both when there is no packet and when the packet has no record head, so a null
	 * result does not tell the two apart.
	 */
	public final String getMethod() 
	{
		ExtendedMessage messagePacket;

		// A null packet passes the cast, so only a non-null packet of another type throws here.
		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.method : null;
		}
	}
	
	/**
	 * Setters do nothing when there is no packet or no record head, and nothing signals that the
	 * value was dropped.
	 */
	public final void setMethod(String method) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.method = method;	
			}
		}
	}	
	
	// ---------------------------------------------------------------------------------------------
	public final String getContentType() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.contentType : null;
		}
	}
	
	public final void setContentType(String contentType) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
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
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.version : null;
		}
	}
	
	/**
	 * Same null rules as getMethod: no packet or no record head gives null.
	 */
	public final String getPath() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.path : null;
		}
	}	

	public final String getHost() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.host : null;
		}
	}
	
	public final void setHost(String host) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.host = host;	
			}
		}
	}	

	/**
	 * The remaining getter and setter pairs follow the same pattern: null on read and a silent
	 * skip on write when the packet or the record head is absent.
	 */
	public final String getAccept() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.accept : null;
		}
	}
	
	public final void setAccept(String accept) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.accept = accept;	
			}
		}
	}	
	
	public final String getUserAgent() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.userAgent : null;
		}
	}
	
	public final void setUserAgent(String userAgent) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.userAgent = userAgent;	
			}
		}
	}	
	
	public final String getConnection() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.connection : null;
		}
	}
	
	public final void setConnection(String connection) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.connection = connection;	
			}
		}
	}	
	
	public final String getCookie() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.cookie : null;
		}
	}
	
	public final void setCookie(String cookie) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.cookie = cookie;	
			}
		}
	}	

	public final String getReferer() 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return null;	
		} else {
			RecordFields header;
			
			return ((header = messagePacket.getRecordMessageHead()) != null) ? header.referer : null;
		}
	}
	
	public final void setReferer(String referer) 
	{
		ExtendedMessage messagePacket;

		if ((messagePacket = (ExtendedMessage)getMessagePacket()) == null) {
			return;	
		} else {
			RecordFields header;

			if ((header = messagePacket.getRecordMessageHead()) != null) {
				header.referer = referer;	
			}
		}
	}
	
}
