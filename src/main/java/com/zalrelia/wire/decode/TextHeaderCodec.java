package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logic for the common binary encoding format of text-valued header
 * fields.
 *
 */

public final class
TextHeaderCodec
{
    /**
     * Decode the text-valued fields.
     *
     * @param input	The stream containing the binary data to decode.
     * @param field	The destination to contain the decoded field.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void decodeTextHeader (final InputStream input, final HeaderField field)
    throws IOException
    {
	field.setValue (ValueStreamCodec.readValue (input));

    } // decodeTextHeader (InputStream, HeaderField)

} // class TextHeaderCodec
