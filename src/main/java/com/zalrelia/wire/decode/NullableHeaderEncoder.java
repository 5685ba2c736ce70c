package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder for header fields that may carry the special 'no-value'
 * token.
 *
 */

public final class
NullableHeaderEncoder
{
    /**
     * Encodes the field, writing the 'no-value' token when the field
     * has no value, else an integer or text value.
     *
     * @param output	The stream to receive the encoded data.
     * @param field	The source of data.
     * @exception IOException
     *			Thrown when an IO error occurs in the stream.
     */

    public static void encodeNullable (final OutputStream output, final HeaderField field)
    throws IOException
    {
	// The no-value case writes the single byte 0x80 and nothing after it. Otherwise,
	// encodeIntegerOrText chooses between the integer and text forms.
	if (field.isEmpty())
	{
	    output.write (0x80);
	}
	else
	{
	    IntegerOrTextCodec.encodeIntegerOrText (output, field);
	}

    } // encodeNullable (OutputStream, HeaderField)

} // class NullableHeaderEncoder
