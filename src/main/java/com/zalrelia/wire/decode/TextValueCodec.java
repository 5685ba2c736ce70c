package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logic for the common binary encoding format of string-valued fields,
 * treated as text values.
 *
 */

public final class
TextValueCodec
{
    /**
     * Decodes text-valued fields.
     *
     * @param input	The stream containing the binary data to decode.
     * @param field	The destination to contain the decoded field.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void
    decodeStringValue (final InputStream input, final HeaderField field)
    throws IOException
    {
	// Reads exactly one value through ValueStreamCodec and stores it whole. No parameters are
	// parsed, and no other field entries are set.
	field.setValue (ValueStreamCodec.readValue (input));

    } // decodeStringValue (InputStream, HeaderField)

} // class TextValueCodec
