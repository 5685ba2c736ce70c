package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;

import java.io.IOException;
import java.io.InputStream;

/**
 * Delegates to the integer-or-text codec.
 *
 */

public final class
DelegatingHeaderCodec
{
    /**
     * Delegates to the integer-or-text decoder.
     *
     * @param input	The stream containing the binary data to decode.
     * @param field	The destination to contain the decoded field.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void decodeDelegate (final InputStream input, final HeaderField field)
    throws IOException
    {
	// The wire format is IntegerOrTextCodec's, so any change to that decoder changes this one too.
	IntegerOrTextCodec.decodeIntegerOrText (input, field);

    } // decodeDelegate (InputStream, HeaderField)

} // class DelegatingHeaderCodec
