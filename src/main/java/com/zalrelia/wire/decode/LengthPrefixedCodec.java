package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.auth.UserPasswordCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Length-prefixed user/password header fields, read and written as a
 * sub-stream.
 *
 */

public final class
LengthPrefixedCodec
{
    /**
     * Decodes a length-prefixed user/password value.
     *
     * @param input	The input stream.
     * @param placement	The destination for the decoded data.
     */

    public static void
    decodeLengthPrefixed (final InputStream input, final HeaderMap placement)
    throws IOException
    {
	// this can be a string with parameters, or a no-value and two values

	final int length = LengthCodec.readLength (input);

	// A negative length is rejected before any buffer is allocated.
	if (length < 0)		// shouldn't normally happen
	{
	    throw new IOException ("invalid value length(" + length + ")");
	}
	else
	{
	    // The bounded copy keeps decodeUserPassword within this value and supplies the mark/reset
	    // support it needs.
	    final byte[] value = SerialUtil.readBytes (input, length);

	    final ByteArrayInputStream bais = new ByteArrayInputStream (value);

	    UserPasswordCodec.decodeUserPassword (bais, placement);

	    bais.close();
	}

    } // decodeLengthPrefixed (InputStream, HeaderMap)

    /**
     * Encodes a length-prefixed header field.
     *
     * @param output	The output stream.
     * @param source	The source of the data.
     */

    public static void encodeLengthPrefixed
			(final OutputStream output, final HeaderMap source)
    throws IOException
    {
	// The body is encoded into a buffer first, because the length prefix must precede it and is
	// unknown until the body is written.
	final ByteArrayOutputStream baos = new ByteArrayOutputStream();

	UserPasswordCodec.encodeUserPassword (baos, source);

	baos.close();

	final byte[] value = baos.toByteArray();

	// The length counts only the body bytes, not the prefix itself.
	LengthCodec.writeLength (output, value.length);

	output.write (value);

    } // encodeLengthPrefixed (OutputStream, HeaderMap)

} // class LengthPrefixedCodec
