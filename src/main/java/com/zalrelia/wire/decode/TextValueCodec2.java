package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logic for the common binary encoding format of string-valued fields,
 * treated as text values.  Twin of TextValueCodec.
 *
 */

public final class
TextValueCodec2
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
    decodeTextValue (final InputStream input, final HeaderField field)
    throws IOException
    {
	// Same wire format as TextValueCodec.decodeStringValue. One value is read through
	// ValueStreamCodec and stored as the field value, and nothing else is consumed.
	field.setValue (ValueStreamCodec.readValue (input));

    } // decodeTextValue (InputStream, HeaderField)

} // class TextValueCodec2
