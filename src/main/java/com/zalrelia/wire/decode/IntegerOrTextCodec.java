package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.IntegerCodec;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for '<i>integer-value | text-value</i>' header fields.
 *
 */

public final class
IntegerOrTextCodec
{
    /**
     * Decodes header fields that may be encoded as either <code>integer-value</code>
     * or <code>text-value</code>.
     *
     * @param input     The input stream.
     * @param field     The destination for the decoded field.
     * @exception IOException
     *                      Thrown when a binary decoding error occurs in the
     *                      stream, or when an IO error occurs in the stream.
     */

    public static void decodeIntegerOrText (final InputStream input, final HeaderField field)
        throws IOException
    {
        // Mark with limit 1 so a non-integer first byte can be un-read.
        input.mark (1);

        final int one = input.read();

        // An integer is read whole from its first byte and stored as decimal text, so 0x85 gives
        // "5", the value that encodeIntegerOrText wrote.
        if (IntegerCodec.isInteger (one))
        {
            input.reset();
            field.setValue (Integer.toString (IntegerCodec.readInteger (input)));
        }
        else
        {
            // Rewind so ValueStreamCodec reads the value from its first byte.
            input.reset();

            field.setValue (ValueStreamCodec.readValue (input));
        }

    } // decodeIntegerOrText (InputStream, HeaderField)

    /**
     * Encodes header fields as <code>integer-value</code> when the value
     * parses as an integer, else as <code>text-value</code>.
     *
     * @param output    The output stream.
     * @param field     The source of the field to encode.
     * @exception IOException
     *                      Thrown when an IO error occurs in the stream.
     */

    public static void
    encodeIntegerOrText (final OutputStream output, final HeaderField field)
        throws IOException
    {
        // The form is chosen by whether the value parses as an int. "12" is written by
        // writeInteger, while "12a", " 12" or null fall to the text form, because parseInt throws
        // NumberFormatException for each of them.
        try
        {
            IntegerCodec.writeInteger (output, Integer.parseInt (field.getValue()));
        }
        catch (final NumberFormatException nfe)
        {
            ValueStreamCodec.writeValue (output, field.getValue());
        }

    } // encodeIntegerOrText (OutputStream, HeaderField)

} // class IntegerOrTextCodec
