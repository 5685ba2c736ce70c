package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.IntegerCodec;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.TextCodec;
import com.zalrelia.wsp.WspContentTypes;
import com.zalrelia.header.param.ParamCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A binary encoder for the WAP well-known content type codes, or
 * a text value if the value is not a well-known content type.
 *
 */

public final class
WellKnownOrTextEncoder
{
    /**
     * Encode the 'well-known code or text' value field, with parameters,
     * preceded by its length.
     *
     * @param output	The output stream to receive the encoded data.
     * @param source	The source for the field to encode.
     */

    public static void encodeWellKnownOrText
				(final OutputStream output, final HeaderMap source)
    throws IOException
    {
	// write the value

	final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

	// A null value gives code -1 from getContentTypeCode and so takes the text form.
	final String value = source.getValue();

	// Matching ignores case, so "IMAGE/PNG" is written as code 32. A value with parameters
	// attached, such as "text/html; charset=utf-8", matches no code and is written as text.
	if (WspContentTypes.isWellKnownCode
						(WspContentTypes.getContentTypeCode (value)))
	{
	    // encode as WSP well-known code

	    IntegerCodec.writeInteger
						(
						bufferStream,
						WspContentTypes.getContentTypeCode (value)
						);
	}
	else
	{
	    // encode as a text value

	    TextCodec.writeText (bufferStream, value);
	}

	// write the parameters

	ParamCodec.writeParameters (bufferStream, source);

	// finally, now write the length followed by the data

	bufferStream.close();

	final byte[] encodedData = bufferStream.toByteArray();

	// The length counts the code or text together with the parameters, and it is written before
	// them.
	LengthCodec.writeLength (output, encodedData.length);

	output.write (encodedData);

    } // encodeWellKnownOrText (OutputStream, HeaderMap)

} // class WellKnownOrTextEncoder
