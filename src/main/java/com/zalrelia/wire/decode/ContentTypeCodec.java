package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.IntegerCodec;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.NumberCodec;
import com.zalrelia.wsp.TextCodec;
import com.zalrelia.wsp.ValueStreamCodec;
import com.zalrelia.wsp.WspContentTypes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for Content-Type field values, accepting both the short and
 * the length-prefixed forms.
 *
 */

public final class
ContentTypeCodec
{
    /**
     * Decodes a Content-Type field value.
     *
     * @param input	The stream containing the binary data to decode.
     * @param field	The destination to contain the decoded field.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void
    decodeContentType (final InputStream input, final HeaderField field)
    throws IOException
    {
	// Mark before the peek so the first byte can be un-read for the readers below.
	input.mark (1);

	final int one = input.read();

	String value = null;

	if (NoValueCheck2.isNoValueCode (one)) value = "*/*";
	else
	{
	    // Rewind so the length, number or text reader sees the first byte.
	    input.reset();

	    // case 1: a well-known content type number
	    // case 2: a free-text MIME type
	    // case 3: a length-prefixed value

	    if (!LengthCodec.isLength (one))
	    {
		input.mark (1);

		final int oneb = input.read();

		if (NoValueCheck2.isNoValueCode (oneb))
		    value = "*/*";
		else
		{
		    input.reset();

		    if (NumberCodec.isShortInteger (oneb))
		    {
			final int number = NumberCodec.readShortInteger (input);

			value = WspContentTypes.getContentType (number);
		    }
		    else
		    {
			value = TextCodec.readText (input);
		    }
		}
	    }
	    else
	    {
		// Only the leading type is read from the length-bounded buffer. Any bytes after it are
		// dropped along with the buffer.
		final int length = LengthCodec.readLength (input);

		if (length < 0)		// shouldn't normally happen
		{
		    throw new IOException ("invalid value length(" + length + ")");
		}
		else
		{
		    final byte[] data = SerialUtil.readBytes (input, length);

		    final ByteArrayInputStream bais
			= new ByteArrayInputStream (data);

		    bais.mark (1);

		    final int inner = bais.read();

		    bais.reset();

		    if ((inner == 0x80) || IntegerCodec.isInteger (inner))
		    {
			bais.mark (1);

			final int ctype = bais.read();

			if (NoValueCheck2.isNoValueCode (ctype))
			{
			    value = "*/*";
			}
			else
			{
			    bais.reset();

			    final int code = IntegerCodec.readInteger (bais);

			    value = WspContentTypes.getContentType (code);

			    if ((value == null) || (value.length() <= 0))
				value = "*/*";
			}
		    }
		    else
		    {
			value = ValueStreamCodec.readValue (bais);
		    }

		    bais.close();
		}
	    }
	}

	field.setValue (value);

    } // decodeContentType (InputStream, HeaderField)

} // class ContentTypeCodec
