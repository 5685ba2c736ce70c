package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.NumberCodec;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for the Warning header, which has a short and a
 * length-prefixed form.
 *
 */

public final class
WarningHeaderCodec
{
    /**
     * Decodes the Warning header field, which may be either a number
     * (the warning code), or else a length-prefixed sub-header holding
     * the code, the agent and the text.
     *
     * @param input	The stream containing the encoded data.
     * @param field	The destination for the decoded field.
     * @exception IOException
     *			Error in binary protocol format or IO error in stream.
     */

    public static void
    decodeWarning (final InputStream input, final HeaderMap field)
    throws IOException
    {
	// Peek at one byte to choose the short or the long form.
	input.mark (1);

	final int one = input.read();

	// Rewind before either branch, because both readNumber and readLength need the first byte.
	input.reset();

	// In the short form only the code is stored, so Warn-Agent and Warn-Text stay unset.
	if (NumberCodec.isShortInteger (one))
	{
	    field.setValue (Integer.toString (NumberCodec.readShortInteger (input)));
	}
	else	// it's length-prefix-encoded
	{
	    // In the long form, the sub-stream holds the code, the agent and the text, in that order.
	    final int length = LengthCodec.readLength (input);

	    if (length < 0)		// shouldn't normally happen
	    {
		throw new IOException ("invalid value length(" + length + ")");
	    }
	    else
	    {
		final byte[] value = SerialUtil.readBytes (input, length);

		final ByteArrayInputStream bais = new ByteArrayInputStream (value);

		// The code is stored as a decimal string; for example, a number 199 becomes "199".
		field.setValue (Integer.toString(NumberCodec.readShortInteger (bais)));

		field.put ("Warn-Agent", ValueStreamCodec.readValue (bais));
		field.put ("Warn-Text", ValueStreamCodec.readValue (bais));

		bais.close();
	    }

	}

    } // decodeWarning (InputStream, HeaderMap)

} // class WarningHeaderCodec
