/*
 * Reads and writes the headers of one multipart body part in binary WSP form, passing each decoded
 * header through the base class's text parser and encoding the text headers that buildHeader
 * returns. On the wire the content type comes first as a bare value with no header name, followed
 * by the other encoded headers.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.header.parse.WspHeaderCodec;
import com.zalrelia.wire.decode.ValueDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MmsPartHeader extends com.zalrelia.multipart.MultipartHeader 
  {
    public final void readHeaders(InputStream input)
      throws IOException
      {
	final HeaderMap cont;
	// The first value has no name on the wire, so it is decoded into a map already named
	// Content-Type.
	cont = new HeaderMap("Content-Type", null);
	ValueDecoder.readValue(input, cont);
	parseHeader(cont.toHeaderString());
	// Relies on available() reaching zero at the end of the headers, so the input must be bounded
	// to the header bytes, as the byte array stream from MultipartPdu is.
	while ( input.available() > 0 )
	  {
	    final HeaderMap field;
	    field = new HeaderMap();
	    WspHeaderCodec.decodeHeader(input, field);
	    parseHeader(field.toHeaderString());
	  }
      }

    public final void writeHeaders(OutputStream output)
      throws IOException
      {
	HeaderField field;
	if ( !(field=buildHeader("Content-Type")).isValid() )
	      throw new IOException("fail to build header(Content-Type)");
	String value;
	if ( (value=field.getValue()) == null || value.length() <= 0 )
	      throw new IOException("fail to get value of header(Content-Type)");
	if ( !(field instanceof HeaderMap) )
	  {
	    final String text;
	    text = field.toHeaderString();
	    field = new HeaderMap();
	    ((HeaderMap)field).setHeaderString(text);
	  }
	ValueDecoder.writeValue(output, (HeaderMap)field);
	// Content-Type is mandatory and throws when empty, while these two are written only when they
	// have a value.
	final String attrs[] = { "Content-ID", "Content-Location" };
	for ( int cnt = 0; cnt < attrs.length; cnt++ )
	  {
	    if ( !(field=buildHeader(attrs[cnt])).isValid() )
		  throw new IOException("fail to build header("+attrs[cnt]+")");
	    if ( (value=field.getValue()) == null || value.length() <= 0 )
		  continue;
	    if ( !(field instanceof HeaderMap) )
	      {
		final String text;
		text = field.toHeaderString();
		field = new HeaderMap();
		((HeaderMap)field).setHeaderString(text);
	      }
	    WspHeaderCodec.encodeHeader(output, (HeaderMap)field);
	  }
      }
  }
