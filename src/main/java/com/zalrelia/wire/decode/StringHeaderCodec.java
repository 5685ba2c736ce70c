package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logic for the common binary encoding format of string-valued header
 * fields.
 *
 */

public final class
StringHeaderCodec
{
    /**
     * Decodes the string-valued header fields.
     *
     * @param input	The stream containing the binary data to decode.
     * @param field	The destination to contain the decoded field.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void decodeStringHeader (final InputStream input, final HeaderField field)
    throws IOException
    {
	// Reads one value through ValueStreamCodec and stores it unchanged as the field value. No
	// parameter list is read after it.
	field.setValue (ValueStreamCodec.readValue (input));

    } // decodeStringHeader (InputStream, HeaderField)

} // class StringHeaderCodec
