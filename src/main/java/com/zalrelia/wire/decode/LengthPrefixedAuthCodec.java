package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.auth.AuthenticationCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a length-prefixed authentication header value.
 *
 */

public final class
LengthPrefixedAuthCodec
{
    public static void decodeLengthPrefixedAuth
			(final InputStream input, final HeaderMap placement)
    throws IOException
    {
	// read the length, then decode the value from its own sub-stream

	final int length = LengthCodec.readLength (input);

	// A negative length is rejected before any bytes are read or buffered.
	if (length < 0)		// shouldn't normally happen
	{
	    throw new IOException ("invalid value length(" + length + ")");
	}
	else
	{
	    // Decoding from a copy of exactly length bytes keeps decodeAuthentication within this
	    // value. That copy also gives it the mark/reset support it relies on.
	    final byte[] value = SerialUtil.readBytes (input, length);

	    final ByteArrayInputStream bais = new ByteArrayInputStream (value);

	    AuthenticationCodec.decodeAuthentication (bais, placement);

	    bais.close();
	}

    } // decodeLengthPrefixedAuth (InputStream, HeaderMap)

} // class LengthPrefixedAuthCodec
