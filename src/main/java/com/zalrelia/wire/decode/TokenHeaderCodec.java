package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logic for the common binary encoding format of simple string-valued
 * header fields.
 *
 */

public final class
TokenHeaderCodec
{
    /**
     * Decodes the simple string-valued header fields.
     *
     * @param input	The stream containing the binary data to decode.
     * @param field	The destination to contain the decoded field.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void decodeTokenHeader (final InputStream input, final HeaderField field)
    throws IOException
    {
	// Reads a single value through ValueStreamCodec as the field value. Any bytes that follow are
	// left for the next decoder.
	field.setValue (ValueStreamCodec.readValue (input));

    } // decodeTokenHeader (InputStream, HeaderField)

} // class TokenHeaderCodec
