package com.zalrelia.mms.pdu;

import com.zalrelia.mime.ContentTypeParser;
import com.zalrelia.mime.HeaderField;
import com.zalrelia.mime.HeaderMap;
import com.zalrelia.header.parse.WspHeaderCodec;
import com.zalrelia.wire.decode.ValueDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MmsPartHeader extends com.zalrelia.mms.multipart.MultipartHeader 
  {
    public final void readHeaders(InputStream input)
      throws IOException
      {
	final ContentTypeParser cont;
	cont = new ContentTypeParser();
	ValueDecoder.readValue(input, cont);
	setHeader(cont.toHeaderString());
	while ( input.available() > 0 )
	  {
	    final HeaderMap field;
	    field = new HeaderMap();
	    WspHeaderCodec.decodeHeader(input, field);
	    setHeader(field.toHeaderString());
	  }
      }

    public final void writeHeaders(OutputStream output)
      throws IOException
      {
	HeaderField field;
	if ( !(field=getHeader("Content-Type")).isValid() )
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
	final String attrs[] = { "Content-ID", "Content-Location" };
	for ( int cnt = 0; cnt < attrs.length; cnt++ )
	  {
	    if ( !(field=getHeader(attrs[cnt])).isValid() )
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
