/*
 * Exposes a SOAP envelope's header record through HTTP-style header accessors, and turns the
 * message into an HTTP request when onDecoded runs. Each accessor asks getEnvelope() for the
 * envelope, then asks the envelope for its RecordFields, and reads or writes one public field of
 * that record. onDecoded builds the request line from getUrl(), writes either a multipart body
 * whose root part holds the envelope or a plain XML body, and then sets Accept and User-Agent.
 * Subclasses override createEnvelope to supply a concrete envelope type.
 */
package com.zalrelia.http;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.soap.AbstractMessage;
import com.zalrelia.soap.common.RecordFields;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.RandomUtil;
import com.zalrelia.SimpleTime;

/**
 * Header accessors read and write fields of the envelope's record. With no envelope or no record,
 * getters return null and setters silently do nothing.
 */
public class HttpRequest extends AbstractMessage implements HttpHeaders 
{
	public HttpRequest() {}
	public HttpRequest(Packet proxy) { super(proxy); }	
	
	/**
	 * Passes the record to the envelope's setHeader, and does nothing while getEnvelope() returns
	 * null.
	 */
	public final void setRecord(RecordFields record)
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) != null)
		{
			envelope.setHeader(record);
		}
	}
	
	/**
	 * Returns null when the envelope is missing, when the record is missing, and when the field
	 * itself is null, so callers cannot tell these cases apart.
	 */
	public final String getMethod() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.method;
		}
		
		return null;
	}

	public final void setMethod(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.method = value;
		}
	}
	
	public final String getContentType() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.contentType;
		}
		
		return null;
	}

	public final void setContentType(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.contentType = value;
		}
	}

	/**
	 * Reads the record's password field, not a protocol version; setVersion below writes the same
	 * field.
	 */
	public final String getVersion() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.password;
		}
		
		return null;
	}

	/**
	 * Like the other setters, it is silently ignored when there is no envelope or no record.
	 */
	public final void setVersion(String version) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.password = version;
		}
	}

	/**
	 * Returns the raw timeStamp text unconverted; getTimestamp turns it into milliseconds.
	 */
	public final String getPath() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.timeStamp;
		}
		
		return null;
	}

	public final String getHost() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.productId;
		}
		
		return null;
	}

	public final void setHost(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.productId = value;
		}
	}

	public final String getAccept() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.accept;
		}
		
		return null;
	}

	public final void setAccept(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.accept = value;
		}
	}
	

	public final String getUserAgent() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.userAgent;
		}
		
		return null;
	}

	public final void setUserAgent(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.userAgent = value;
		}
	}

	public final String getConnection() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.connection;
		}
		
		return null;
	}

	public final void setConnection(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.connection = value;
		}
	}
	

	public final String getCookie() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.cookie;
		}
		
		return null;
	}

	public final void setCookie(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.cookie = value;
		}
	}
	

	public final String getReferer() 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return null;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			return record.spId;
		}
		
		return null;
	}

	public final void setReferer(String value) 
	{
		SoapEnvelopeBase envelope;
		
		if ((envelope = getEnvelope()) == null)
		{
			return;
		}
		
		RecordFields record;
		
		if ((record = envelope.getRecordFields()) != null)
		{
			record.spId = value;
		}
	}
	
	/**
	 * The TimeStamp of the SOAP header (as getPath: MMddHHmmss of this year, or yyyyMMddHHmmss) in
	 * milliseconds; the current time when the header has none.
	 */
	public final long getTimestamp()
	{
		// Example: a 10-character value such as 0315120000 gets the first four characters of the
		// current compact time prepended, which gives the 14 characters that parseCompact expects.
		String text = getPath();
		if (text != null && text.length() == 10)
		{
			text = SimpleTime.formatCompact(System.currentTimeMillis()).substring(0, 4) + text;
		}
		// After that step, a null value or any length other than 14, such as 8 or 12, falls back
		// to the current time instead of failing.
		return (text != null && text.length() == 14) ? SimpleTime.parseCompact(text) : System.currentTimeMillis();
	}

	/**
	 * True when the SOAP header's sessionEnd is 1: the peer ends the session with this request.
	 */
	public final boolean isDone()
	{
		// Uses getRecordFields() directly rather than going through getEnvelope(); a missing
		// record or any sessionEnd other than exactly "1" (for example "0", " 1" or null) gives
		// false.
		RecordFields record = getRecordFields();
		return (record != null) && "1".equals(record.sessionEnd);
	}
	
	@Override
	public final void onDecoded() throws ProtocolException 
	{		
		// The request line comes first, built from this message and getUrl(), and is stored in the
		// inherited line field.
		line = Packet.buildRequestLine(this, getUrl());
		
		// On the multipart path the envelope goes into a root part, and sb supplies both its
		// content id and the start parameter, so the two always hold the same text.
		if (hasMultipart())
		{
			StringBuffer sb;
			
			// random content id for the root part
			(sb = new StringBuffer())
				.append('<')
				.append("ExampleVendor")
				.append(RandomUtil.randomString(8))
				.append('>');
			
			FilePart part;
			
			(part = new FilePart())
				.setContentId(sb.toString());
			
			// 8bit marks the root part's envelope XML as carried without further transfer
			// encoding.
			part.setTransferEncoding("8bit");
			
			// The envelope is written into the part before the part is registered as the start
			// part and before writeMultipart writes the parts out.
			writeEnvelope(part);
			addStartPart(part);
			
			// sb is not changed after the content id was taken, so this toString gives the same
			// id.
			setStart(sb.toString());
			writeMultipart();
		}
		else
		{
			// Without multipart, the envelope is written straight as the XML body.
			writeXmlBody();
		}

		// Both headers are set after the body on either path, with fixed values; the User-Agent
		// here is a constant string, not the record's userAgent field.
		setHeader("Accept", "*/*");
		setHeader("User-Agent", "All rights reserved by www.examplevendor.example. Copyright (c) 2004 ~ 2012");
	}	
	
}
